/*
 * Runs one assessment session for a list of children. The questions and children arrive as intent
 * extras. Each question's detail is shown in a choice or fill-in fragment that gets the shared
 * QuestionCache, and the collected answers are posted as one JSON body at the end. Moving on goes
 * from clickNextQuestion to goNext, which checks each child's saved result for the previous
 * question and picks a dialog. The dialog callbacks mark children without an answer as skipped
 * (isForbitOperate), then either fetch the next question through requestHelper or submit. Requests
 * share the tag field so onDestroy can cancel them.
 */
package com.ralvitec.assess.general.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.ralvitec.assess.bean.questionBean.BaseQuestionDetailed;
import com.ralvitec.assess.bean.questionBean.DataBean;
import com.ralvitec.assess.bean.questionBean.QuestionBean;
import com.ralvitec.assess.bean.questionBean.QuestionTotalBean;
import com.ralvitec.assess.bean.resultBean.EvaluatorBean;
import com.ralvitec.assess.bean.resultBean.ResultAnswerBean;
import com.ralvitec.assess.bean.resultBean.ResultBean;
import com.ralvitec.assess.bean.resultBean.ResultBeans;
import com.ralvitec.assess.bean.resultBean.ResultKidBean;
import com.ralvitec.assess.bean.resultBean.ResultOtherBean;
import com.ralvitec.assess.bean.resultBean.ResultPaperBean;
import com.ralvitec.assess.bean.resultBean.SaveResultBean;
import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.bean.servicebean.OAuthBean;
import com.ralvitec.assess.bean.servicebean.RoleType;
import com.ralvitec.assess.bean.servicebean.UserRole;
import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.common.util.SpUtils;
import com.ralvitec.assess.common.util.SystemUtil;
import com.ralvitec.assess.framework.question.control.QuestionCache;
import com.ralvitec.assess.framework.question.fragment.BaseQuestionFragment;
import com.ralvitec.assess.framework.request.QuestionApi;
import com.ralvitec.assess.general.R;
import com.ralvitec.assess.general.fragment.ChoseQuestionFragment;
import com.ralvitec.assess.general.fragment.FillQuestionFragment;
import com.ralvitec.assess.service.callback.OnViewClickListener;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.dialog.CustomDialog;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.loading.DialogHelper;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.service.toast.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 评测页面详细布局
 */
public class ExamDetaileActivity extends FragmentActivity {
	private View rootView;
	/**
	 * Children being assessed, from the baby_list extra. isForbitOperate on an entry marks that
	 * child as skipped: goNext and submitCallback count it, and buildResultJson leaves it out.
	 */
	private List<MyBabyBean> babyList;
	private List<QuestionBean> questions;
	/**
	 * Supplies paper_id, semester and age_stage for every child's result paper.
	 */
	private QuestionTotalBean questionTotal;
	private BaseQuestionFragment currentFragment;

	/**
	 * Request tag given to QuestionApi and NetworkManager, so onDestroy can cancel the requests
	 * made under it.
	 */
	private final String tag = "ExamDetaileActivityTag";
	private QuestionApi requestHelper;

	/**
	 * Handed to each question fragment. It holds the question list, the children and per-child,
	 * per-question SaveResultBean answers, and its question count decides when the last question
	 * has been reached.
	 */
	private QuestionCache answerStore;

	/**
	 * Evaluation type from the activityidType extra, -1 when absent; written to both
	 * paper.eval_type and others.env_type.
	 */
	private int activityType = -1;

	/**
	 * 本类的 Api接口请求 回调监听器
	 */
	private ResponseListener requestCallback = new ResponseListener() {

		// Shown in requestCallback: only a DataBean reply with at least one data entry shows a
		// question, parsed from the first entry. A DataBean with empty data changes nothing on
		// screen, while any other extra shows the no-data toast.
		@Override
		public void onSuccess(ResponseBuilder response) {

			// Dismissed before any branch, so the loading dialog closes whatever the reply holds.
			LoadingDialogHelper.dismiss();

			if (response.getExtra() instanceof DataBean) {
				// 解析返回的参数
				DataBean dataBean = (DataBean) response.getExtra();
				// 将解析到的结果 数据集 显示到界面上
				if (dataBean != null && dataBean.data != null && dataBean.data.size() > 0) {
					BaseQuestionDetailed question = JsonParser.getInstance().fromJson(dataBean.data.get(0),
							BaseQuestionDetailed.class);
					showQuestion(question);
				}
			} else {
				ToastUtil.show(ExamDetaileActivity.this, getString(R.string.no_data).trim());
			}
		}

		@Override
		public void onFailure(ResponseBuilder response) {
			LoadingDialogHelper.dismiss();
			// 未获取到数据
			ToastUtil.show(ExamDetaileActivity.this, response.getResponseText());
		}
	};

	/**
	 * 本类 退出评测页面的 【确定】按钮 的回调
	 */
	private OnViewClickListener backCallback = new OnViewClickListener() {

		// Leaves the session without submitting, returning result code 1 with isFinish=true to the
		// caller.
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("isFinish", true);
			setResult(1, intent);
			finish(); // 结束本页面 的进程
		}
	};

	/**
	 * 本类 结束答题页面的 【确定】按钮 的回调
	 */
	private OnViewClickListener submitCallback = new OnViewClickListener() {

		// Marks every child that has no saved answer for the previous question as skipped, while
		// counting skipped children. If all end up skipped there is nothing to send, so the page
		// closes. Otherwise submitResults uploads for the rest. Example: 3 children, one already
		// skipped, one without an answer, giving a count of 2 < 3, so the results are submitted.
		@Override
		public void onClick(View v) {
			String lastQuestionId = answerStore.getPreviousQuestion().question_id + "";
			int answeredChildrenCount = 0;

			for (int i = 0; i < babyList.size(); i++) {
				MyBabyBean bean = babyList.get(i);
				SaveResultBean saveResultBean = answerStore.getResult(bean.kid_id, lastQuestionId);

				if (bean != null && bean.isForbitOperate) {
					answeredChildrenCount++;
				} else if (saveResultBean == null || saveResultBean.answer == null || saveResultBean.answer.size() <= 0) {
					bean.isForbitOperate = true;
					answeredChildrenCount++;
				}
			}

			if (answeredChildrenCount >= babyList.size()) { // 若所有孩子都被跳过，则关闭本页面
				Intent intent = new Intent();
				intent.putExtra("isFinish", true);
				setResult(1, intent);
				finish(); // 结束本页面 的进程
			} else { // 否则，上传题目结果
				submitResults();
			}
		}
	};
	/**
	 * 本类 打断评测页面的 回调
	 */
	private OnViewClickListener interruptCallback = new OnViewClickListener() {

		// Ends the session from the interrupt dialog with the same result code 1 and isFinish
		// extra, without submitting.
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("isFinish", true);
			setResult(1, intent);
			finish(); // 结束本页面 的进程
		}

	};

	/**
	 * 本类 继续评测页面的 回调
	 */
	private OnViewClickListener continueCallback = new OnViewClickListener() {

		@Override
		public void onClick(View v) {
			// Children left without an answer are marked skipped before the next question loads.
			// Later goNext checks then count them, and buildResultJson drops them.
			String lastQuestionId = answerStore.getPreviousQuestion().question_id + "";

			// 将没有答案的孩子标识成跳过孩子
			for (int i = 0; i < babyList.size(); i++) {
				MyBabyBean bean = babyList.get(i);
				SaveResultBean saveResultBean = answerStore.getResult(bean.kid_id, lastQuestionId);
				if ((bean == null || !bean.isForbitOperate) && (saveResultBean == null || saveResultBean.answer == null || saveResultBean.answer.size() <= 0)) {
					bean.isForbitOperate = true;
				}
			}

			// 加载下一道题
			loadNextQuestion();
		}

	};

	/**
	 * On success the page closes with result code 1. On failure it only toasts, so the page stays
	 * open and the answers remain in answerStore.
	 */
	private ResponseListener commitCallback = new ResponseListener() {

		@Override
		public void onSuccess(ResponseBuilder response) {
			if (null != response) {
				Log.v("devlog", "提交生成结果返回：response=" + response.getResponseText());
			}
			LoadingDialogHelper.dismiss();
			ToastUtil.show(ExamDetaileActivity.this, getString(R.string.commit_success).trim());

			Intent intent = new Intent();
			intent.putExtra("isFinish", true);
			setResult(1, intent);
			finish(); // 结束本页面 的进程
		}

		@Override
		public void onFailure(ResponseBuilder response) {
			LoadingDialogHelper.dismiss();

			ToastUtil.show(ExamDetaileActivity.this, getString(R.string.commit_failure).trim());
		}
	};

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No saved fragment is restored: a question page holds the answer cache and question that
		// initViews builds anew, and it then shows the first question again.
		super.onCreate(null);

		// 判断 是否是小米手机
		if (SystemUtil.getRomType().equals("sys_miui")) {
			// MIUI gets ADJUST_RESIZE and other ROMs ADJUST_PAN; both start with the keyboard
			// hidden.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}

		// 设置布局文件
		setContentView(R.layout.activity_detail);
		ButterKnife.bind(this);

		initViews();

	}

	/**
	 * Description: 初始化数据
	 */
	private void initViews() {
		// requestHelper and answerStore must exist before the first question is shown below,
		// because showQuestion passes answerStore to the fragment.
		requestHelper = new QuestionApi(ExamDetaileActivity.this, tag);
		// 初始化 题目答案缓存管理器
		answerStore = new QuestionCache();

		// 根布局
		rootView = (View) findViewById(R.id.rl_exam_detaile_root);

		rootView.setSystemUiVisibility(0);

		// Both extras are required: questionTotal is dereferenced at once, and babyList is
		// iterated on every next step.
		babyList = (List<MyBabyBean>) getIntent().getSerializableExtra("baby_list");
		questionTotal = (QuestionTotalBean) getIntent().getSerializableExtra("question");
		// 本次测评的问题数据集
		questions = questionTotal.questions;
		// 将本次测评的问题数据集存到答案管理器中
		answerStore.setQuestions(questions);
		// 将本次测评的宝宝数据集存到答案管理器中
		answerStore.setBabies(babyList);
		activityType = getIntent().getIntExtra("activityidType", -1);
		Log.v("devlog0", "*****type=" + activityType);
		// The first question's detail comes as a JSON string; when it is empty, no question
		// fragment is shown.
		String context = getIntent().getStringExtra("first_question_detail");
		if (!TextUtils.isEmpty(context)) {
			showQuestion(JsonParser.getInstance().fromJson(context, BaseQuestionDetailed.class));
		}

	}

	/**
	 * Description: 下一题 按钮 的点击事件
	 */
	public void clickNextQuestion() {
		// 是否连接有网络
		if (!NetworkUtils.isConnected(getApplicationContext())) {
			// Checked before goNext, because the continue and submit paths end in a network
			// request.
			ToastUtil.show(this, getString(R.string.network_unconnection).trim());// 网络未连接的吐司
		} else {
			goNext();
		}
	}

	/**
	 * Description: 显示题目
	 * 
	 * @param question
	 */
	private void showQuestion(BaseQuestionDetailed question) {

		// 如果没有获取到问题的上下文信息，则 吐司提示 没有问题
		if (question == null || question.context == null) {
			ToastUtil.show(this, getString(R.string.no_question).trim());// 没有题目的吐司
			return;
		}

		// 根据不同的问题 类型 置不同的Fragment
		currentFragment = null;
		// Only types 1000 (choice) and 1100 (fill-in) get a fragment. Any other type leaves
		// currentFragment null, and no replace happens, so the previous fragment stays in the
		// container.
		switch (question.question_type) {
		// 选择题
		case 1000:
			currentFragment = new ChoseQuestionFragment(answerStore, question);
			break;
		// 填空题
		case 1100:
			currentFragment = new FillQuestionFragment(answerStore, question);
			break;

		default:
			break;
		}

		// 若有对应类型的Fragment,则将该Fragment 显示到本页面上
		if (null != currentFragment) {
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_exam_detaile_fg, currentFragment).commit();
		}
	}

	@Override
	public void onBackPressed() {
		// Back always goes through handleBack rather than straight to the default finish.
		handleBack();
	}

	/**
	 * Description: 是否退出答题页面
	 */
	public void handleBack() {
		// 若是横屏的，则交给当前题目页面处理
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& null != currentFragment) {
			// In landscape the current question fragment handles back through loadData, and no
			// exit dialog is shown.
			currentFragment.loadData();
		} else {
			// 当前已经回答的问题数量
			int answeredQuestionCount = answerStore.getQuestionCount();
			Log.v("devlog", "=" + answeredQuestionCount);
			// 若还未回答一个问题 且没有选中任何东西
			if (answeredQuestionCount == 0 && currentFragment != null && !currentFragment.isAnswered()) {
				finish(); // 结束本页面 的进程

			} else {

				// 否则，弹窗显示 要退出答题
				CustomDialog dialog = DialogHelper.getInstance().createMessageDialog(ExamDetaileActivity.this,
						getString(R.string.prompt).trim(), getString(R.string.no_recored_result).trim());

				dialog.setOkListener(backCallback); // 设置弹窗的 确认按钮监听
				dialog.show(); // 显示弹出框
			}
		}

	}

	/**
	 * Description: 下一步 响应事件
	 */
	public void goNext() {
		// Skipped children are counted. A non-skipped child with no saved answer is counted too
		// and sets hasChildAnswered, so answeredChildrenCount is skipped plus unanswered.
		String lastQuestionId = answerStore.getPreviousQuestion().question_id + "";
		int answeredChildrenCount = 0;
		boolean hasChildAnswered = false;

		for (int i = 0; i < babyList.size(); i++) {
			MyBabyBean bean = babyList.get(i);
			SaveResultBean saveResultBean = answerStore.getResult(bean.kid_id, lastQuestionId);

			if (bean != null && bean.isForbitOperate) {
				answeredChildrenCount++;
			} else if (saveResultBean == null || saveResultBean.answer == null || saveResultBean.answer.size() <= 0) {
				hasChildAnswered = true;
				answeredChildrenCount++;
			}
		}

		// 若答题完成，则弹窗提示是否 上传答案，然后退出答题
		if (questions != null && answerStore.getQuestionCount() == questions.size() - 1 && hasChildAnswered) { // 若最后一个题目，并且有小孩还没回答，则弹窗提示

			CustomDialog dialog = DialogHelper.getInstance().createMessageDialog(ExamDetaileActivity.this,
					getString(R.string.prompt).trim(), getString(R.string.sure_commit).trim());
			dialog.setOkListener(submitCallback); // 设置弹窗的 确认按钮监听
			dialog.show(); // 显示弹出框
		} else if (answeredChildrenCount == babyList.size()) { // 若所有孩子都被跳过或没有作答，则弹窗 中断评测
			CustomDialog dialog = DialogHelper.getInstance().createMessageDialog(ExamDetaileActivity.this,
					getString(R.string.prompt).trim(), getString(R.string.interrupt_evaluation).trim());
			dialog.setOkListener(interruptCallback); // 设置弹窗的 确认按钮监听
			dialog.show(); // 显示弹出框
		} else {
			if (hasChildAnswered) {// 若还有孩子没回答完，则弹窗 继续下一题
				CustomDialog dialog = DialogHelper.getInstance().createMessageDialog(ExamDetaileActivity.this,
						getString(R.string.prompt).trim(), getString(R.string.sure_continue).trim());
				dialog.setOkListener(continueCallback); // 设置弹窗的 确认按钮监听
				dialog.show(); // 显示弹出框
			} else {// 否则，直接加载下一题
				// Every non-skipped child has an answer, so the next step needs no confirmation.
				loadNextQuestion();
			}
		}
	}

	/**
	 * Description: 加载下一题
	 */
	private void loadNextQuestion() {
		// 若答题完成，则提交结果
		if (questions != null && answerStore.getQuestionCount() == questions.size() - 1) {
			submitResults();
		} else {
			// 获取下一题的数据
			QuestionBean nextQuestion = answerStore.getCurrentQuestion();
			// A null current question fetches nothing and leaves the page as it is. A fetched
			// detail is shown through requestCallback.
			if (nextQuestion != null) {
				requestHelper.loadQuestionDetail(0, nextQuestion.question_id, requestCallback);
			}
		}
	}

	/**
	 * 
	 * Description: 提交生成的结果
	 */
	private void submitResults() {
		// 是否连接有网络
		if (!NetworkUtils.isConnected(getApplicationContext())) {
			ToastUtil.show(this, getString(R.string.network_unconnection).trim());// 网络未连接的吐司
		} else {
			// Shown before building the JSON; commitCallback dismisses it on success or failure.
			LoadingDialogHelper.show(ExamDetaileActivity.this); // 显示 加载图

			String results = buildResultJson();

			Log.v("devlog", "题目上传结果格式：result=" + results);
			// 将生成的结果json数据转换成Json对象，给发送请求
			JSONObject jsonObj = null;
			// A parse failure is only logged; the request below is still sent with whatever
			// jsonObj holds.
			try {
				jsonObj = new JSONObject(results);
			} catch (Exception e1) {
				e1.printStackTrace(); // 转换失败时，jsonObj 为 null
			}

			// 开始发送请求到服务器
			NetworkManager.getInstance()
					.sendJsonRequest(String.format("%s/api/v1/evaluation/record", ApiUrls.getFurionUrl()), null,
							jsonObj, 0, tag, null, commitCallback);
		}
	}

	/**
	 * 
	 * Description: 生成当前已回答问题的，结果集 json数据
	 */
	private String buildResultJson() {
		// Builds one ResultBean per non-skipped child, with paper, kid and answer entries, all
		// sharing one EvaluatorBean, and wraps the list in ResultBeans.answers.
		ResultBeans resultBeans = null; // 所有小朋友的结果集
		List<ResultBean> resultBeanList = null; // 所有小朋友的结果集
		ResultBean resultBean = null; // 单个小朋友的结果集

		// 测评人员的信息数据构建
		EvaluatorBean evaluatorBean = new EvaluatorBean();
		OAuthBean oAuthBean = UserSession.getOAuth(this);
		if (oAuthBean != null) {
			try {
				// A non-numeric user id is only logged and leaves evaluator_id at its default.
				evaluatorBean.evaluator_id = Long.valueOf(oAuthBean.getUserId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Set only when a session exists; the role below reports any role code other than
			// director as teacher.
			evaluatorBean.evaluator_name = oAuthBean.mUserNickName;
		}
		// 用户角色：园长或老师
		evaluatorBean.role = UserSession.getRoleTypeCode() == UserRole.DIRECTOR.getType() ? UserRole.DIRECTOR.getType()
				: UserRole.TEACHER.getType();

		// 孩子结果集 数组
		resultBeanList = new ArrayList<ResultBean>();

		// 遍历所有小朋友
		for (int j = 0; j < babyList.size(); j++) {
			MyBabyBean baby = babyList.get(j);
			// Skipped children get no ResultBean at all.
			if (baby != null && !baby.isForbitOperate) {

				// 获取指定小朋友的结果缓存
				Map<String, SaveResultBean> historyResults = answerStore.getResultsForKey(baby.kid_id != null ? baby.kid_id.trim() : "");
				// A child with no result map ends the whole build with an empty string, so no
				// child's results are returned. The lookup key is the trimmed kid_id, or "" when
				// it is null.
				if (historyResults == null || historyResults.keySet() == null)
					return "";

				// 构建该小孩对象 的答案结果
				resultBean = new ResultBean();
				// Paper 信息设置
				resultBean.paper = new ResultPaperBean();
				resultBean.others = new ResultOtherBean();
				resultBean.others.answers = new ArrayList<ResultAnswerBean>();

				resultBean.paper.paper_id = questionTotal.paper_id;
				resultBean.paper.eval_type = activityType;
				resultBean.paper.semester = questionTotal.semester;
				resultBean.paper.age_stage = questionTotal.age_stage;

				// Kid 信息设置
				resultBean.kid = new ResultKidBean();
				resultBean.kid.kid_id = baby.kid_id;
				resultBean.kid.kid_name = baby.name;
				resultBean.kid.klass_id = baby.klass;
				// The role type is read from SpUtils for each child; the kindergarten comes from
				// its defaultKindergartenId.
				RoleType bean = SpUtils.readObject(getApplicationContext(), "bean_user_role_type", RoleType.class);
				resultBean.kid.kindergarten_id = bean.defaultKindergartenId();
				// Others 信息设置
				resultBean.others.env_type = activityType + "";

				// 遍历已回答的 题目
				for (String questionId : historyResults.keySet()) {
					// Each key in the child's result map becomes one answer entry. A non-numeric
					// key leaves question_id at its default but still adds the answer.
					ResultAnswerBean answerBean = new ResultAnswerBean();
					try {
						String number = questionId;
						int id = Integer.parseInt(number);
						answerBean.question_id = id;
					} catch (Exception e) {
						// 这里防止将题目 解析成 数字出错
					}

					// 获取指定小朋友 以及 指定问题题目 的答案
					SaveResultBean result = historyResults.get(questionId.trim());

					// 答案设置
					answerBean.answer = result.answer;
					resultBean.others.answers.add(answerBean);

				}
				// 设置测评人信息
				resultBean.evaluator = evaluatorBean;

				// 将该小孩的评测结果集 整合加入 结果集数组中
				resultBeanList.add(resultBean);

			}
		}

		// 整合所有小朋友的的结果集
		resultBeans = new ResultBeans();
		resultBeans.answers = resultBeanList;

		// 将结果集转换成Json数据，返回
		return JsonParser.getInstance().toJson(resultBeans);
	}

	@Override
	protected void onDestroy() {
		// 取消网络请求
		NetworkManager.getInstance().cancel(tag);
		// Requests under tag are cancelled before the activity is torn down.
		super.onDestroy();
	}

}
