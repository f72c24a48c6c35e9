/*
 * Runs a session in which each question of a paper is answered for a group of children, one
 * question page at a time, and then uploads the recorded answers. The intent supplies the paper,
 * the child list and the first question's detail as JSON. One QuestionCache holds the questions,
 * the children and each child's answers, and every question fragment is built with it. Advancing
 * checks each child's stored answer for the previous question and may ask for confirmation. It
 * then either requests the next question's detail, whose callback swaps in a new fragment, or
 * builds and posts the results. Children marked isForbitOperate are left out of the upload.
 */
package com.ralvitec.assess.earlyeducation.activity;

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
import com.ralvitec.assess.earlyeducation.R;
import com.ralvitec.assess.earlyeducation.fragment.EChoseQuestionFragment;
import com.ralvitec.assess.earlyeducation.fragment.EFillQuestionFragment;
import com.ralvitec.assess.framework.question.control.QuestionCache;
import com.ralvitec.assess.framework.question.fragment.BaseQuestionFragment;
import com.ralvitec.assess.framework.request.QuestionApi;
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
 * 题目作答页面
 */

public class EExamDetailActivity extends FragmentActivity {
    /**
     * Request tag passed to QuestionApi and to sendJsonRequest; onDestroy cancels NetworkManager
     * requests registered under it.
     */
    private final String tag = "ExamDetaileActivityTag";
    private QuestionApi requestClient;
    private View rootView;
    private QuestionTotalBean questionTotal;
    private List<QuestionBean> questions;
    private List<MyBabyBean> babies;
    /**
     * The one cache handed to every question fragment; answers are read back from it per kid id
     * and question id in goNextQuestion, the dialog listeners and buildResultJson.
     */
    private QuestionCache questionManager;
    /**
     * Set again on each showQuestion; it stays null when the question type has no fragment, which
     * handleBack checks.
     */
    private BaseQuestionFragment questionFragment;// 当前的问题显示Fragment

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved fragment is restored: a question page holds the answer cache and question that
        // initViews builds anew, and it then shows the first question again.
        super.onCreate(null);
        String model = SystemUtil.getSystemName();// 判断是否是MIUI
        // On MIUI the window resizes for the keyboard, and elsewhere it pans; in both cases the
        // keyboard starts hidden.
        if (model.equals("sys_miui")) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        setContentView(R.layout.e_activity_detail);
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        requestClient = new QuestionApi(this, tag);
        questionManager = new QuestionCache();
        rootView = findViewById(R.id.rl_exam_detaile_root);
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        // The intent must carry "question", because its questions list is read on the next line;
        // the questions and children go into the cache before any fragment is built.
        babies = (List<MyBabyBean>) getIntent().getSerializableExtra("baby_list");
        questionTotal = (QuestionTotalBean) getIntent().getSerializableExtra("question");
        questions = questionTotal.questions;
        questionManager.setQuestions(questions);
        questionManager.setBabies(babies);
        String firstQuestionDetail = getIntent().getStringExtra("first_question_detail");
        // With no first-question JSON, no fragment is shown and questionFragment stays null.
        if (!TextUtils.isEmpty(firstQuestionDetail)) {// 显示第一道题目
            BaseQuestionDetailed questionDetail = JsonParser.getInstance().fromJson(firstQuestionDetail,
                    BaseQuestionDetailed.class);
            showQuestion(questionDetail);
        }
    }


    /**
     * Handles a question-detail load: only the first element of DataBean.data is parsed and shown.
     * An empty list just closes the loading dialog, and any other data type shows the no-data
     * toast.
     */
    private ResponseListener questionListener = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder response) {
            LoadingDialogHelper.dismiss();
            if (response.getData() instanceof DataBean) {
                DataBean bean = (DataBean) response.getData();
                if (bean != null && bean.data != null && bean.data.size() > 0) {
                    BaseQuestionDetailed question = JsonParser.getInstance().fromJson(bean.data.get(0),
                            BaseQuestionDetailed.class);
                    showQuestion(question);
                }
            } else {
                ToastUtil.show(EExamDetailActivity.this, EExamDetailActivity.this.getString(R.string.no_data).trim());
            }
        }

        @Override
        public void onFailure(ResponseBuilder response) {
            LoadingDialogHelper.dismiss();
            ToastUtil.show(EExamDetailActivity.this, response.getContent());
        }
    };

    /**
     * Stops with a toast while offline; otherwise it runs the answer checks in goNextQuestion.
     */
    public void clickNextQuestion() {
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            ToastUtil.show(this, getString(R.string.network_unconnection).trim());
            return;
        }
        goNextQuestion();
    }

    /**
     * 显示题目
     *
     * @param question 题目实体
     */
    private void showQuestion(BaseQuestionDetailed question) {
        if (question == null || question.context == null) {
            ToastUtil.show(this, getString(R.string.no_question).trim());
            return;
        }
        questionFragment = null;
        // The codes come from question_type. For any other code no replace runs, so the fragment
        // already on screen stays in the container while the field is null.
        switch (question.question_type) {
            case 1000:// 选择题
                questionFragment = new EChoseQuestionFragment(questionManager, question);
                break;
            case 1100:// 填空题
                questionFragment = new EFillQuestionFragment(questionManager, question);
                break;
            default:
                break;
        }
        // 显示题目Fragment
        if (questionFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_exam_detaile_fg, questionFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * In landscape with a fragment, back is handed to that fragment's loadData instead of leaving.
     * Otherwise a confirmation dialog appears unless this is question position 0 with a fragment
     * that is not answered. Only that case finishes at once, with no result set. Example: position
     * 0 with an answered fragment still shows the dialog.
     */
    public void handleBack() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                questionFragment != null) {
            questionFragment.loadData();
        } else {
            int pos = questionManager.getQuestionCount();
            Log.v("evaluation", "=" + pos);
            if (pos != 0 || questionFragment == null || questionFragment.isAnswered()) {
                CustomDialog dialog = DialogHelper.getInstance().createMessageDialog(this,
                        getString(R.string.prompt).trim(), getString(R.string.no_recored_result).trim());
                dialog.setOkListener(exitListener);
                dialog.show();
            } else {
                finish();
            }
        }
    }

    /**
     * Confirmed exit: result code 1 with isFinish true, then finish.
     */
    private OnViewClickListener exitListener = new OnViewClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("isFinish", true);
            setResult(1, intent);
            finish();
        }
    };

    /**
     * Tallies the previous question for each child. count adds children already locked by
     * isForbitOperate plus unlocked children with no stored answer, and isAllMissBaby turns true
     * if any unlocked child lacks an answer. Example with 3 children (one locked, one unanswered,
     * one answered): count is 2 and isAllMissBaby is true. Unless this is the last question, that
     * opens the continue dialog; with no missing answers the next question is fetched directly.
     */
    public void goNextQuestion() {
        int count = 0;
        boolean isAllMissBaby = false;
        // Answers are looked up under the cache's previous question id, as a string.
        String id = "" + questionManager.getPreviousQuestion().question_id;
        for (int i = 0; i < babies.size(); i++) {
            MyBabyBean baby = babies.get(i);
            SaveResultBean result = questionManager.getResult(baby.kid_id, id);
            if (baby != null && baby.isForbitOperate) {
                count++;
            } else {//当本地记录结果为空的时候，才算到彻底弃答的个数中
                if (result == null || result.answer == null || result.answer.size() <= 0) {
                    count++;
                    isAllMissBaby = true;
                }
            }
        }
        // The cache is on the last question when its count equals size minus 1; with any missing
        // answer there, the commit dialog is offered.
        if (questions != null && questionManager.getQuestionCount() ==
                (questions.size() - 1) && isAllMissBaby) {// 最后一道题
            CustomDialog dialog = DialogHelper.getInstance().createMessageDialog(this,
                    getString(R.string.prompt).trim(), getString(R.string.sure_commit).trim());
            dialog.setOkListener(commitListener);
            dialog.show();
        } else {
            // Reached when every child is either locked or unanswered, so no one has an answer to
            // keep; the offer is to interrupt the session.
            if (count == babies.size()) {
                CustomDialog dialog = DialogHelper.getInstance().createMessageDialog(this,
                        getString(R.string.prompt).trim(), getString(R.string.interrupt_evaluation).trim());
                dialog.setOkListener(interruptListener);
                dialog.show();
            } else {
                if (isAllMissBaby) {
                    CustomDialog dialog = DialogHelper.getInstance().createMessageDialog(this,
                            getString(R.string.prompt).trim(), getString(R.string.sure_continue).trim());
                    dialog.setOkListener(continueListener);
                    dialog.show();
                } else {
                    fetchQuestion();
                }
            }
        }
    }

    /**
     * Locks every unlocked child with no answer for the previous question. If that leaves every
     * child locked, it ends with result code 1 and uploads nothing; otherwise commitResults sends
     * the rest. Example: 2 children, one unanswered, leads to an upload for one child.
     */
    private OnViewClickListener commitListener = new OnViewClickListener() {
        @Override
        public void onClick(View v) {
            int count = 0;
            String id = "" + questionManager.getPreviousQuestion().question_id;
            for (int i = 0; i < babies.size(); i++) {
                MyBabyBean baby = babies.get(i);
                SaveResultBean result = questionManager.getResult(baby.kid_id, id);
                if (baby != null && baby.isForbitOperate) {
                    count++;
                } else {//当本地记录结果为空的时候，才算到彻底弃答的个数中
                    if (result == null || result.answer == null || result.answer.size() <= 0) {
                        count++;
                        baby.isForbitOperate = true;
                    }
                }
            }
            if (count >= babies.size()) {
                Intent intent = new Intent();
                intent.putExtra("isFinish", true);
                setResult(1, intent);
                finish();
            } else {
                commitResults();
            }
        }
    };

    /**
     * Ends the session like exitListener, without uploading.
     */
    private OnViewClickListener interruptListener = new OnViewClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("isFinish", true);
            setResult(1, intent);
            finish();
        }
    };

    /**
     * Locks each unlocked child still missing an answer, so later tallies count them as locked and
     * buildResultJson skips them; then it loads the next question.
     */
    private OnViewClickListener continueListener = new OnViewClickListener() {
        @Override
        public void onClick(View v) {
            String id = "" + questionManager.getPreviousQuestion().question_id;
            for (int i = 0; i < babies.size(); i++) {
                MyBabyBean baby = babies.get(i);
                SaveResultBean result = questionManager.getResult(baby.kid_id, id);
                if (baby != null && baby.isForbitOperate) {
                    continue;
                } else {//当本地记录结果为空的时候，才算到彻底弃答的个数中
                    if (result == null || result.answer == null || result.answer.size() <= 0) {
                        baby.isForbitOperate = true;
                    }
                }
            }
            fetchQuestion();
        }
    };

    /**
     * If this is not the last question, or questions is null, it requests the detail of the
     * cache's current question, and nothing happens when that is null. On the last question it
     * uploads instead.
     */
    private void fetchQuestion() {
        if (questions == null || questionManager.getQuestionCount() != (questions.size() - 1)) {// 不是最后一道题
            QuestionBean bean = questionManager.getCurrentQuestion();
            if (bean != null) {
                requestClient.loadQuestionDetail(1, bean.question_id, questionListener);
            }
        } else {// 提交结果
            commitResults();
        }
    }

    /**
     * Upload callbacks. Success toasts, returns result code 1 with isFinish true and finishes.
     * Failure only toasts, so the page stays and the upload can be tried again.
     */
    private ResponseListener submitListener = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder response) {
            if (response != null) {
                Log.v("evaluation", "提交生成结果返回：response=" + response.getContent());
            }
            LoadingDialogHelper.dismiss();
            ToastUtil.show(EExamDetailActivity.this, EExamDetailActivity.this.getString(R.string.commit_success).trim());
            Intent intent = new Intent();
            intent.putExtra("isFinish", true);
            setResult(1, intent);// 当答题结束的时候，通知上个页面销毁
            finish();
        }

        @Override
        public void onFailure(ResponseBuilder response) {
            LoadingDialogHelper.dismiss();
            ToastUtil.show(EExamDetailActivity.this, EExamDetailActivity.this.getString(R.string.commit_failure).trim());
        }
    };

    /**
     * While offline it returns before the loading dialog is shown. buildResultJson may return an
     * empty string, which JSONObject rejects; the exception is printed and jsonObject stays null
     * when it is passed to the request.
     */
    private void commitResults() {// 提交结果
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            ToastUtil.show(this, getString(R.string.network_unconnection).trim());
            return;
        }
        LoadingDialogHelper.show(this);
        String result = buildResultJson();
        Log.v("evaluation", "题目上传结果格式：result=" + result);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = String.format("%s/api/v1/evaluation/record", ApiUrls.getLarvaUrl());
        NetworkManager.getInstance().sendJsonRequest(url, null, jsonObject, 0, tag, null, submitListener);
    }

    /**
     * 生成评估结果json串
     *
     * @return json串
     */
    private String buildResultJson() {
        // Builds one ResultBean for each child not marked isForbitOperate. All of them share one
        // evaluator and the paper fields from questionTotal. It returns an empty string at once if
        // such a child has no answer map in the cache.
        List<ResultBean> results = new ArrayList<>();
        ResultBeans resultBeans = new ResultBeans();
        EvaluatorBean evaluatorBean = new EvaluatorBean();
        OAuthBean oAuthBean = UserSession.getOAuth(this);
        if (oAuthBean != null) {
            try {
                // The user id string is parsed to a long; if parsing fails, evaluator_id keeps its
                // default.
                evaluatorBean.evaluator_id = Long.valueOf(oAuthBean.getUserId());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            evaluatorBean.evaluator_name = oAuthBean.mUserNickName;
        }
        // Director only when the session role code equals the director type; every other role is
        // sent as teacher.
        evaluatorBean.role = UserSession.getRoleTypeCode() == UserRole.DIRECTOR.getType() ?
                UserRole.DIRECTOR.getType() : UserRole.TEACHER.getType();

        for (int i = 0; i < babies.size(); i++) {
            MyBabyBean baby = babies.get(i);
            if (baby != null && !baby.isForbitOperate) {
                // The kid id is trimmed to match the cache key, and a null id looks up "".
                Map<String, SaveResultBean> map = questionManager.getResultsForKey(baby.kid_id == null ? "" : baby.kid_id.trim());
                if (map == null || map.keySet() == null) {
                    return "";
                }
                ResultBean resultBean = new ResultBean();
                resultBean.paper = new ResultPaperBean();
                resultBean.others = new ResultOtherBean();
                resultBean.others.answers = new ArrayList<>();
                resultBean.paper.paper_id = questionTotal.paper_id;
                resultBean.paper.eval_type = 1;// 固定写死
                resultBean.paper.semester = questionTotal.semester;
                resultBean.paper.age_stage = questionTotal.age_stage;
                resultBean.kid = new ResultKidBean();
                resultBean.kid.kid_id = baby.kid_id;
                resultBean.kid.kid_name = baby.name;
                resultBean.kid.klass_id = baby.klass;
                resultBean.kid.age_month = baby.age_month;
                resultBean.kid.birth_date = baby.birth_date;
                // The role type is read from SharedPreferences under bean_user_role_type for every
                // child; its default kindergarten id fills kindergarten_id.
                RoleType roleType = SpUtils.getObject(getApplicationContext
                        (), "bean_user_role_type", RoleType.class);
                resultBean.kid.kindergarten_id = roleType.defaultKindergartenId();
                resultBean.others.env_type = "1";// 固定1;
                // Each map key is a question id string. A key that does not parse leaves
                // question_id at its default, while the answer is still added.
                for (String key : map.keySet()) {
                    ResultAnswerBean ra = new ResultAnswerBean();
                    try {
                        ra.question_id = Integer.parseInt(key);
                    } catch (Exception ex) {
                    }
                    ra.answer = map.get(key.trim()).answer;
                    resultBean.others.answers.add(ra);
                }
                resultBean.evaluator = evaluatorBean;
                results.add(resultBean);
            }
        }
        resultBeans.answers = results;
        // The whole list is serialized under the answers field of ResultBeans.
        return JsonParser.getInstance().toJson(resultBeans);
    }

    @Override
    protected void onDestroy() {
        // Cancels NetworkManager requests registered under tag before the activity goes away.
        NetworkManager.getInstance().cancel(tag);
        super.onDestroy();
    }
}
