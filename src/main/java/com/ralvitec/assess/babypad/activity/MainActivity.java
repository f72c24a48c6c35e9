/*
 * Hosts the question flow: it opens the first cached question, then reacts to EventBus commands to
 * go back, go forward, finish the test or return to the welcome screen. On "next", it reads the
 * answers from the question activity at the top of the activity stack (a ClickActivity or
 * DragActivity) and stores them per question id in answersByQuestion. It then advances through
 * clickNextQuestion. When the next id is the "end" marker, submitResults builds one result record
 * from AppConfig values, the session role and the stored answers, and posts it as JSON on a
 * background task whose reply reaches resultHandler. The EventBus registration made in
 * loadQuestions is undone in onDestroy.
 */
package com.ralvitec.assess.babypad.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralvitec.assess.babypad.R;
import com.ralvitec.assess.babypad.bean.ResultOtherBeanPad;
import com.ralvitec.assess.babypad.bean.ResultPad;
import com.ralvitec.assess.babypad.bean.ResultPadRootBean;
import com.ralvitec.assess.babypad.bean.RseultAnswerBeanPad;
import com.ralvitec.assess.babypad.network.HttpPostTask;
import com.ralvitec.assess.babypad.support.QuestionNavigator;
import com.ralvitec.assess.babypad.support.StemCache;
import com.ralvitec.assess.babypad.support2.ChatManager;
import com.ralvitec.assess.babypad.support2.StemUtils;
import com.ralvitec.assess.bean.babypadBean.BaseEvent;
import com.ralvitec.assess.bean.babypadBean.Command;
import com.ralvitec.assess.bean.babypadBean.CommandEvent;
import com.ralvitec.assess.bean.babypadBean.Data;
import com.ralvitec.assess.bean.babypadBean.SendMsgEvent;
import com.ralvitec.assess.bean.resultBean.EvaluatorBean;
import com.ralvitec.assess.bean.resultBean.ResultKidBean;
import com.ralvitec.assess.bean.resultBean.ResultPaperBean;
import com.ralvitec.assess.bean.servicebean.OAuthBean;
import com.ralvitec.assess.bean.servicebean.RoleType;
import com.ralvitec.assess.bean.servicebean.UserRole;
import com.ralvitec.assess.common.config.AppConfig;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.common.util.SpUtils;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.toast.UserSession;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主Activity,负责题目切换和结果的提交;
 */
public class MainActivity extends BaseActivity {
    /**
     * Set only by finishTest. clickNextQuestion checks it, so the results for the "end" marker are
     * posted and the test finished at most once per instance.
     */
    private boolean finished = false;
    /**题目跳转类id*/
    private QuestionNavigator questionNavigator;

    /**答案对象集合*/
    private ArrayList<RseultAnswerBeanPad> answerList;

    /**客户端命令收发类id;*/
    private ChatManager chatManager;

    /**题目缓存Id*/
    private StemCache questionStore;
    /**存放答案（按题目）*/
    public Map<String, List<List<String>>> answersByQuestion = new HashMap<String, List<List<String>>>();
    /**上一题id*/
    private String lastQuestionId="";

    /**网络请求回调*/
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // 弹框提示
                if (msg.obj != null && !msg.obj.toString().trim().equals("")) {
                    Log.v("TTTTTT", "提交生成结果返回：response=" + msg.obj);
                } else {
                    ToastUtil.show(MainActivity.this, R.string.gain_data_faile);
                }
            }
        }
    };

    /**
     * Attempts for the question answered last, newest first. The same list object is stored in
     * answersByQuestion, so adding to it also changes the stored value.
     */
    List<List<String>> currentAnswers=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        Log.d("wang", "main oncreate...");
        loadQuestions();
    }

    /**
     * Needs a non-empty StemCache. The first question's sup_id is the start id; if the navigator
     * finds it, that question opens and the method returns, otherwise a toast shows and
     * FinishActivity replaces this screen. EventBus is registered before any question opens, so
     * the first command from it is not missed.
     */
    private void loadQuestions() {
        chatManager=ChatManager.getInstance(getApplication());
        //初始化题目跳转id
        questionNavigator = new QuestionNavigator(MainActivity.this);
        //初始化题目缓存id
        questionStore = StemCache.getInstance();
        //注册事件监听类，接收其他类传递过来的命令id
        EventBus.getDefault().register(MainActivity.this);
        // A null or empty question list falls through to the no-questions path below.
        if (questionStore.getQuestions() != null) {
            if (questionStore.getQuestions().size()>0){
                Log.d("hqm", "sup_id==" + questionStore.getQuestions().get(0).sup_id);
                StemUtils.markLoaded();
                //初始化题目缓存
                questionNavigator.initCache();
                if (questionStore.getQuestions().get(0) != null && ("" + questionStore.getQuestions().get(0).sup_id) != null){
                    // Concatenating with "" turns sup_id into the string id the navigator expects,
                    // e.g. 12 becomes "12".
                    String flagId = "" + questionStore.getQuestions().get(0).sup_id;
                    questionNavigator.findQuestion(flagId.trim());
                    // The question opens only when the navigator resolves the id; an unknown id
                    // ends at FinishActivity.
                    if (flagId != null && questionNavigator.findQuestion(flagId.trim()) != null) {
                        //加载界面
                        questionNavigator.openQuestion(flagId, MainActivity.this);
                        // Returning here skips the fallback that closes this activity.
                        return;
                    }
                }
            }
        }
        //缓存为空，跳转到完成界面
        ToastUtil.show(MainActivity.this, "暂无题目！");
        Log.d("mmmm","MainActivity");
        startActivity(new Intent(MainActivity.this, FinishActivity.class));
        MainActivity.this.finish();
    }
    /**
     * EventBus calls this on the main thread because of the onEventMainThread name. CommandEvent
     * codes: 1 previous, 2 next, 6 finish, 7 back to welcome; other codes are ignored.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof CommandEvent) {
            CommandEvent commandEvent = (CommandEvent) event;
            switch (commandEvent.getMsg().what) {
                case 1:
                    Log.d("hqm", "切换上一道");
                    //不是第一道题才可以跳转上一题
                    if (!questionStore.getPrevId().trim().equals("")) {


                        questionNavigator.openQuestion(questionStore.getPrevId().trim(), MainActivity.this);
                    }
                    break;

                case 2:
                    Log.d("hqm", "切换下一道");
                    // The last entry of the activity stack is taken as the current question
                    // screen; if it is neither a ClickActivity nor a DragActivity, "next" does
                    // nothing.
                    int stackSize = getActivityStack().size();
                    boolean isClickActivity = getActivityStack().get(stackSize - 1) instanceof ClickActivity;
                    boolean isDragActivity = getActivityStack().get(stackSize - 1) instanceof DragActivity;

                    if (isClickActivity) {
                        Log.d("wang", "isClickActivity=="+isClickActivity);

                        final ClickActivity baseClickActivity = (ClickActivity) getActivityStack().get(stackSize - 1);
                        ArrayList answer = baseClickActivity.getAnswers();
                        Log.d("TTTTTT", "finishquestion==" + answer.size());
                        // With no answer, nothing is stored and the question stays open.
                        if (answer != null && answer.size() <= 0) {
                            break;
                        }
                        // Example: two attempts A then B on question "7" give [B, A]; the first
                        // answer on "8" starts a new list. Coming back to "7" after "8" also
                        // starts a new list, and the put below replaces the earlier attempts for
                        // "7".
                        if(currentAnswers==null){
                            currentAnswers =new ArrayList<List<String>>();
                            currentAnswers.add(0,answer);
                        }else {
                            if (lastQuestionId.equals(baseClickActivity.questionId)){
                                currentAnswers.add(0,answer);
                            }else {
                                currentAnswers =new ArrayList<List<String>>();
                                currentAnswers.add(0,answer);
                            }
                        }
                        // Updated only after the comparison above, so the next "next" is compared
                        // with this question.
                        lastQuestionId =baseClickActivity.questionId;
                        Log.v("aasd","answer="+currentAnswers);
                        //记录本次答案
                        answersByQuestion.put(baseClickActivity.questionId, currentAnswers);
                        clickNextQuestion();

                    } else if (isDragActivity) {
                        Log.d("wang", "isDragActivity=="+isDragActivity);
                        final DragActivity dragActivity = (DragActivity) getActivityStack().get(stackSize - 1);
                        ArrayList answer = dragActivity.getAnswers();
                        Log.d("TTTTTT", "finishquestion==" + answer.size());
                        // Same bookkeeping as the click branch; an empty answer just skips storing
                        // and advancing.
                        if (answer != null && answer.size() > 0) {
                            if(currentAnswers==null){
                                currentAnswers =new ArrayList<>();
                                currentAnswers.add(0,answer);
                            }else {
                                if (lastQuestionId.equals(dragActivity.questionId)){
                                    currentAnswers.add(0,answer);
                                }else {
                                    currentAnswers =new ArrayList<>();
                                    currentAnswers.add(0,answer);
                                }
                            }
                            lastQuestionId =dragActivity.questionId;
                            answersByQuestion.put(dragActivity.questionId, currentAnswers);
                            clickNextQuestion();
                        }
                    }
                    break;

                case 6:
                    // Closes the test without submitting any results.
                    finishTest();
                    break;
                case 7:
                    // Drops pending uploads, opens the welcome screen and finishes only this
                    // activity.
                    AppConfig.pendingUploads.clear();
                    MainActivity.this.startActivity(new Intent(MainActivity.this, WelcomeActivity.class));
                    this.finish();
                    break;
                default:
                    break;
            }
        } else if (event instanceof SendMsgEvent){
            // The outcome of a sent message is only logged.
            if (((SendMsgEvent) event).isSuccessed()){
                Log.v("hqm" ,"发送单题成功");
            }else {
                Log.v("hqm" ,"发送单题失败");
            }
        }
    }

    /**
     * 发送单题
     */
    public void sendQuestionId(String msg) {
        Log.d("hqm", "题目msg==" + msg);
        Command command = new Command();
        command.type = 6;//QUESTION_ID
        Data da = new Data();
        da.q_id = msg;
        command.data = da;
        Gson gson = new Gson();
        String cmdStr = gson.toJson(command);
        chatManager.sendMessage(cmdStr);


    }


    /**
     * An empty next id does nothing. "end" submits results and then finishes, and any other id
     * opens that question. submitResults runs first because finishTest closes this activity; when
     * it posts nothing (offline) the test stays on this question, so "next" can submit again.
     */
    public void clickNextQuestion() {
        //如果能够点击时：当前题目有下一题才可以点击
        if (!questionStore.getNextId().trim().equals("")) {
            // After finishTest has set finished, "end" no longer takes the submit branch.
            if (questionStore.getNextId().trim().equals("end")&&!finished) {
                //提交结果
                if (submitResults()) {
                    //本题为终局，跳转到完成界面
                    finishTest();
                }
            } else {
                questionNavigator.openQuestion(questionStore.getNextId().trim(), MainActivity.this);
            }
        }
    }

    /**
     * 提交结果
     */
    private boolean submitResults() {

        //结果集合
        ArrayList<ResultPad> answers = new ArrayList();
        //结果对象
        ResultPad resultPad = new ResultPad();
        //试卷
        resultPad.paper = new ResultPaperBean();
        //其他
        resultPad.others = new ResultOtherBeanPad();
        //答案集合
        resultPad.others.answers = new ArrayList();

        // Paper fields come from AppConfig statics; eval_type is fixed at 5.
        resultPad.paper.paper_id = AppConfig.totalPages;
        resultPad.paper.eval_type = 5;
        //应用学期
        resultPad.paper.semester = AppConfig.pageIndex;
        //测试年龄
        resultPad.paper.age_stage = AppConfig.retryCount;

        //小朋友对象
        resultPad.kid = new ResultKidBean();
        //小朋友id
        resultPad.kid.kid_id = AppConfig.userId;
        //小朋友姓名
        resultPad.kid.kid_name = AppConfig.sessionToken;
        //班级id
        resultPad.kid.klass_id = AppConfig.loadCount;
        // 解析角色
        RoleType bean_role = UserSession.getRoleType(getApplicationContext());
        // The kindergarten comes from the session role, not from AppConfig.
        resultPad.kid.kindergarten_id = bean_role.defaultKindergartenId();

        //环境类型
        resultPad.others.env_type = "5";
        new ArrayList<>();
        // Reverses each question's attempts to oldest first and turns the string keys into ints,
        // e.g. "7" -> [B, A] becomes 7 -> [A, B]. A non-numeric key makes Integer.parseInt throw,
        // which is not caught here.
        Map<Integer, List<List<String>>> tempMap = new HashMap<Integer, List<List<String>>>();
        List<List<String>> list;
        for (String key : answersByQuestion.keySet()) {
            list = new ArrayList<>();
            List<List<String>> tempList=  answersByQuestion.get(key);
            for (int j=tempList.size()-1;j>=0;j--){
                list.add(tempList.get(j));
            }
            tempMap.put(Integer.parseInt(key), list);
        }
        // One answer entry per question. HashMap iteration sets the order, so the entries are not
        // sorted by question id.
        for (Integer key : tempMap.keySet()) {
            Log.d("ZZZZ", "KEY======" + key + "Value====" + tempMap.get(key));

            RseultAnswerBeanPad resultAnswerBeanPad = new RseultAnswerBeanPad();
            //题目ID
            resultAnswerBeanPad.question_id = key;
            //答案
            resultAnswerBeanPad.answer = tempMap.get(key);

            resultPad.others.answers.add(resultAnswerBeanPad);
        }

        //测试人对象
        EvaluatorBean baseEvaluator = new EvaluatorBean();
        OAuthBean oAuthInfo = UserSession.getOAuth(this);
        // Without OAuth data, or when the user id is not a number, evaluator_id keeps its default
        // value.
        if (oAuthInfo != null) {
            try {
                baseEvaluator.evaluator_id = Long.valueOf(oAuthInfo.getUserId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            baseEvaluator.evaluator_name = oAuthInfo.mUserNickName;
        }

        // Any role code other than the director's is reported as teacher.
        baseEvaluator.role = UserSession.getRoleTypeCode() == UserRole.DIRECTOR.getType() ? UserRole.DIRECTOR.getType() : UserRole.TEACHER.getType();
        resultPad.evaluator = baseEvaluator;
        //添加到答案结果集合
        answers.add(resultPad);

        ResultPadRootBean rootResultBean = new ResultPadRootBean();
        rootResultBean.answers = answers;
        String suBirthDate = JsonParser.getInstance().toJson(rootResultBean);
        //以下为提交结果所用
        Log.v("TTTTTT", "RESULT---------" + suBirthDate);
        // When offline, nothing is posted: this sets soundEnabled, shows a toast and returns false.
        // Nothing here retries the post.
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            // This is where the test stays on the current question while offline, as
            // clickNextQuestion expects.
            AppConfig.soundEnabled = true;
            ToastUtil.show(MainActivity.this, R.string.no_network);
            return false;
        }
        // The record URL is the base from ApiUrls plus /api/v1/evaluation/record.
        // THREAD_POOL_EXECUTOR lets the post run in parallel instead of on the serial AsyncTask
        // queue.
        HttpPostTask httpPostTask = new HttpPostTask(resultHandler.obtainMessage(1), String.format("%s/api/v1/evaluation/record", ApiUrls.getFurionUrl()), suBirthDate, getApplicationContext());
        httpPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return true;
    }

    /**
     * Marks the test finished, opens FinishActivity, then finishes every stacked activity that is
     * not a FinishActivity, this one included. With one or zero stack entries, the loop does not
     * run.
     */
    private void finishTest() {
        finished = true;
        startActivity(new Intent(MainActivity.this, FinishActivity.class));
        int stackSize = getActivityStack().size();
        if (stackSize > 1) {
            for (int i = 0; i < stackSize; i++) {
                if (!(getActivityStack().get(i) instanceof FinishActivity)) {
                    getActivityStack().get(i).finish();
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        Log.d("wang", "main class="+getClass().getSimpleName());
        // Pairs with the register call in loadQuestions, so a destroyed activity gets no further
        // events.
        EventBus.getDefault().unregister(MainActivity.this);
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from a child is passed on to this activity's caller, and this activity
        // closes.
        if (resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().unregister(MainActivity.this);
    }
}
