/*
 * Shows the first baby from the intent on a start screen, downloads an assessment paper and its
 * question details, and signals the paired device over the command channel when the paper is ready
 * and when answering starts. Loading runs as a chain: requestPaper sends a GET whose reply reaches
 * onSuccess, parseQuestionBean turns the paper into stemBeans and calls requestQuestionDetails,
 * and that POST's reply returns to messageHandler as what 2. The handler merges the details into
 * StemBean entries, fills AppConfig.pendingUploads with their sup ids and caches the stems. The
 * start button and a what 0 command go on to MainActivity only when the name is shown and
 * pendingUploads is non-empty.
 */
package com.ralvitec.assess.babypad.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitec.assess.babypad.bean.NewQuestionBean;
import com.ralvitec.assess.babypad.bean.NewQuestionDetail;
import com.ralvitec.assess.babypad.bean.PadQuestionData;
import com.ralvitec.assess.babypad.R;
import com.ralvitec.assess.babypad.support.StemCache;
import com.ralvitec.assess.babypad.support2.GsonUtils;
import com.ralvitec.assess.babypad.support2.ChatManager;
import com.ralvitec.assess.babypad.support2.ScreenAdapter;
import com.ralvitec.assess.babypad.support2.ScreenUtils;
import com.ralvitec.assess.babypad.support2.StemUtils;
import com.ralvitec.assess.babypad.network.HttpPostTask;
import com.ralvitec.assess.babypad.view.MyImageView;
import com.ralvitec.assess.bean.babypadBean.BaseEvent;
import com.ralvitec.assess.bean.babypadBean.Command;
import com.ralvitec.assess.bean.babypadBean.CommandBean;
import com.ralvitec.assess.bean.babypadBean.CommandEvent;
import com.ralvitec.assess.bean.babypadBean.Data;
import com.ralvitec.assess.bean.babypadBean.QuesId;
import com.ralvitec.assess.bean.babypadBean.ResolutionBean;
import com.ralvitec.assess.bean.babypadBean.ScreenSize;
import com.ralvitec.assess.bean.babypadBean.StemBean;
import com.ralvitec.assess.bean.servicebean.Baby;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.common.config.AppConfig;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.image.ImageDisplayHelper;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.network.dispatch.HttpDispatcher;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseListener so the HttpDispatcher created in requestPaper reports the paper
 * reply to onSuccess or onFailure on this activity.
 */
public class StartActvity extends HandleDataActivity implements ResponseListener {
    private  CircleImageView avatarView; // 头像
    private  TextView nameView; // 姓名
    private  MyImageView startHeadView;
    private  MyImageView lineImageView;
    private  MyImageView headBgView;
    public static int sessionCount = 0;
    private  LinearLayout loginLayout;
    /**
     * Stem list parsed from the JSON that parseQuestionBean builds; messageHandler reads it when
     * the details arrive, so it must be set before the what 2 message is handled.
     */
    private  List<StemBean> stemBeans;
    private  HttpDispatcher httpRequester;
    private  MyImageView backView;

    Gson gson = new Gson();
    public ArrayList<NewQuestionDetail> questionDetails = new ArrayList<>();
    private   NewQuestionBean questionBean;
    private   StemCache stemManager;
    private   ScreenAdapter resolutionHelper;
    private List<Baby> babyList;
    /**
     * Maps question_id to its detail record from the detail reply. It is never cleared, so a
     * repeated id overwrites the earlier entry.
     */
    private Map<Integer, PadQuestionData.DataBean> dataMap = new HashMap<>();

    /**
     * Age stage of the first baby, set in initViews and sent as the age_stage parameter of the
     * paper request.
     */
    private int ageStage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_pad);
        // Clears sup ids left from an earlier screen so the start command only lists questions
        // from the paper loaded here.
        AppConfig.pendingUploads.clear();
        ImageLoader.getInstance().clearMemoryCache();
        // commandSender is the inherited channel used by every sendMessage call below, so it must
        // be initialised before any command is sent.
        commandSender = ChatManager.getInstance(getApplication());
        commandSender.init();

        // Precondition: the intent must carry "baby_list" with at least one entry, because the
        // next line calls size() and initViews reads get(0).
        babyList = (ArrayList<Baby>) getIntent().getSerializableExtra("baby_list");
        AppConfig.selectedBabyJson = (String) getIntent().getSerializableExtra("uid");
        Log.d("zhu", "babyBeanList" + babyList.size());
        // initViews must run first. It sets nameView for adjustNameLayout, and
        // resolutionHelper and ageStage for requestPaper.
        initViews();
        adjustNameLayout();

        //使用http请求获取试卷
        requestPaper();

        setupBackButton();
        // Starting needs a shown name and at least one sup id. Otherwise a toast asks the user to
        // wait for the questions.
        startHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nameView != null && nameView.getText() != null && !TextUtils.isEmpty(nameView.getText() + "")
                        && AppConfig.pendingUploads.size() > 0) {
                    Command click_ready = new Command();
                    Data paramb = new Data();
                    // Wraps each pending sup id in a QuesId, keeping list order. For example,
                    // pendingUploads [4, 9] gives ids [{q_id 4}, {q_id 9}].
                    int length = AppConfig.pendingUploads.size();
                    List<QuesId> ques_ids = new ArrayList<>();
                    QuesId ques_id;
                    for (int i = 0; i < length; i++) {
                        ques_id = new QuesId();
                        ques_id.q_id = AppConfig.pendingUploads.get(i);
                        ques_ids.add(ques_id);
                    }
                    click_ready.ids = new ArrayList<>();
                    click_ready.ids.addAll(ques_ids);
                    // Type 5 with the id list and an empty Data is the start command sent as Gson
                    // JSON to the paired device.
                    click_ready.type = 5;
                    click_ready.data = paramb;
                    String jsonString = new Gson().toJson(click_ready);
                    commandSender.sendMessage(jsonString);
                    Intent intent = new Intent(StartActvity.this, MainActivity.class);
                    // Request code 1 lets onActivityResult close this screen when MainActivity
                    // returns result code 1.
                    startActivityForResult(intent, 1);
                } else {
                    ToastUtil.show(StartActvity.this, getResources().getString(R.string.bao_question));
                }
            }
        });
    }


    private void setupBackButton() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 1 tells the caller this screen was left, the same code onBackPressed
                // and onActivityResult send.
                setResult(1);
                finish();
            }
        });
    }

    private void requestPaper() {
        Log.d("zhuds", "age_stage" + ageStage);
        String client_type = "";
        ResolutionBean resolution = resolutionHelper.getResolution();
        // Only an exact 1024 x 768 resolution is sent as dev_sys_type "3". Any other size, or a
        // null resolution, sends "2".
        if (resolution != null && resolution.widthPx == 1024 && resolution.heightPx == 768) {
            client_type = "3";
        } else {
            client_type = "2";
        }
        httpRequester = new HttpDispatcher();

        // The dialog stays open until the chain ends: on failure, a non-zero code, a parse error,
        // an empty paper, no network, or the what 2 reply.
        LoadingDialogHelper.show(this);
        httpRequester.dispatchRequest(StartActvity.this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("age_stage", ageStage + "");
        params.put("dev_sys_type", client_type + "");
        // The reply comes back asynchronously to onSuccess or onFailure. The query string is built
        // from params.
        httpRequester.requestKlassesByUrl("get", String.format("%s/api/v1/experience/paper?", ApiUrls.getBaseUrl()), null, params, null, 0);

    }

    /**
     * 初始化基本变量和视图控件
     */
    private void initViews() {
        stemManager = StemCache.getInstance();
        resolutionHelper = new ScreenAdapter(this);
        // 初始化ui view
        avatarView = (CircleImageView)findViewById(R.id.iv_head); //儿童头像
        headBgView = (MyImageView) findViewById(R.id.head_bg);
        loginLayout = (LinearLayout) findViewById(R.id.login_layout);
        lineImageView = (MyImageView) findViewById(R.id.line_imgv);
        nameView = (TextView) findViewById(R.id.tv_name);   //儿童姓名
        startHeadView = (MyImageView) findViewById(R.id.start_head);
        backView = (MyImageView) findViewById(R.id.iv_back);
        Log.d("lyy","baby_id="+AppConfig.token);
        // Only the first baby in the list is shown and copied into AppConfig. Any other entries
        // are ignored here.
        String name=babyList.get(0).name;
        String avatar=babyList.get(0).avatar;
        AppConfig.currentStatus = babyList.get(0).age_stage;
        ageStage = babyList.get(0).age_stage;
        AppConfig.userId = babyList.get(0).kid_id;
        // AppConfig.sessionToken receives the baby's name, not a token value from the list.
        AppConfig.sessionToken=babyList.get(0).name;
        AppConfig.loadCount = babyList.get(0).klass;
        Log.d("BABY_STAGE_ID","---"+babyList.get(0).age_stage+"名字----"+babyList.get(0).name);
        int defaultImageId;
        int gender=babyList.get(0).gender;
        // 判断男女生
        if(gender==0||gender==1){
            defaultImageId= R.drawable.default_avatar_boy_pad;//男孩头像
        }
        else{
            defaultImageId= R.drawable.default_avatar_girl_pad;//女孩头像
        }
        // An empty or null avatar shows the placeholder directly. Otherwise the placeholder is
        // also used while the image loads and if it fails.
        if(TextUtils.isEmpty(avatar)){
            avatarView.setImageResource(defaultImageId);
        }
        else{
            ImageDisplayHelper.getInstance().displayImage(avatar,avatarView,defaultImageId,defaultImageId);
        }
        nameView.setText(name);
    }

    /**
     * 处理收到的命令事件
     */
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof CommandEvent) {
            CommandEvent commandEvent = ((CommandEvent) event);
            CommandBean commandBean = commandEvent.getCommandBean();
            Message message = commandEvent.getMsg();
            switch (message.what) {
                case 0:// 收到开始答题的指令
                    Log.d("zhangming", "PublicConst.sup_ids.size()==" + AppConfig.pendingUploads.size());
                    // Same start check as the button. If it fails, the command is dropped without
                    // a toast.
                    if (!TextUtils.isEmpty(nameView.getText().toString()) && AppConfig.pendingUploads.size() > 0) {
                        Log.d("zhangming", "接收到开始答题指令");
                        Command click_ready = new Command();
                        Data paramb = new Data();
                        int length = AppConfig.pendingUploads.size();
                        List<QuesId> ques_ids = new ArrayList<>();
                        QuesId ques_id;
                        for (int i = 0; i < length; i++) {
                            ques_id = new QuesId();
                            ques_id.q_id = AppConfig.pendingUploads.get(i);
                            ques_ids.add(ques_id);
                        }

                        click_ready.ids = new ArrayList<>();
                        click_ready.ids.addAll(ques_ids);
                        click_ready.type = 5;
                        click_ready.data = paramb;
                        String jsonString = new Gson().toJson(click_ready);
                        commandSender.sendMessage(jsonString);
                        Intent intent = new Intent(StartActvity.this, MainActivity.class);
                        // Unlike the button, this starts MainActivity without a request code and
                        // finishes this screen at once, so no result comes back here.
                        startActivity(intent);
                        Log.d("zhang", "start onfinish...");
                        finish();
                    }
                    break;
                case 5: // 收到重新匹配指令
                    // A re-pick throws away the current sup ids. The what 2 handler later adds the
                    // ids of the newly requested paper.
                    AppConfig.pendingUploads.clear();
                    AppConfig.token = commandBean.data.baby_id.trim();
                    AppConfig.lastWarning = commandBean.data.baby_id.trim();
                    AppConfig.babyId = commandBean.data.baby_name.trim();
                    AppConfig.babyName = commandBean.data.baby_img.trim();
                    AppConfig.babyImage = commandBean.data.age.trim();
                    Log.d("zhangming", "重新匹配:" + AppConfig.babyId);
                    // 更新头像和用户名
                    nameView.setText(AppConfig.babyId);
                    // Looks up a mipmap named "a" followed by AppConfig.lastWarning. If no such
                    // field exists, getResourceIdByName falls back to R.mipmap.head.
                    avatarView.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResourceIdByName("a" + AppConfig.lastWarning)));
                    // Passes a what=1 message from this activity's handler, which hands it to handlePaperResult.
                    requestPaper(messageHandler.obtainMessage(1));
                    break;
                case 7: // 丢弃当前数据,回到欢迎页
                    // Drops the loaded sup ids before returning to WelcomeActivity, so a later
                    // start screen begins empty.
                    AppConfig.pendingUploads.clear();
                    startActivity(new Intent(StartActvity.this, WelcomeActivity.class));
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 调整用户名布局
     */
    private void adjustNameLayout() {
        ScreenSize screenSize = ScreenUtils.getScreenSize(this);
        LinearLayout.LayoutParams nameLayoutParams = (LinearLayout.LayoutParams) nameView.getLayoutParams();
        //1024*768或2048*1536
        if ((screenSize.screenWidth == 2048 && screenSize.screenHeight == 1536) || (screenSize.screenWidth == 1024 && screenSize.screenHeight == 768)) {
            // Integer division. For 2048 wide, width = 2048 / 7 = 292 and height = 292 / 3 - 10 =
            // 87. On another screen 1280 wide, width = 1280 / 9 = 142 and height = 37.
            nameLayoutParams.width = (int) (screenSize.screenWidth / 7);
            nameLayoutParams.height = (int) (nameLayoutParams.width / 3 - 10);
        } else {
            nameLayoutParams.width = (int) (screenSize.screenWidth / 9);
            nameLayoutParams.height = (int) (nameLayoutParams.width / 3 - 10);
        }
        // Text size is set separately from the box size, 24 on large screens and 16 otherwise.
        if (ScreenUtils.isLargeScreen(this)) {
            nameView.setTextSize(24);
        } else {
            nameView.setTextSize(16);
        }

        nameView.setLayoutParams(nameLayoutParams);
    }

    public int getResourceIdByName(String imageName) {
        int resoureId;
        try {
            // Finds the R.mipmap constant by reflection. Because the field is static, the object
            // passed to getInt is ignored.
            Field field = R.mipmap.class.getField(imageName);
            Integer resId = field.getInt(field.getName());
            resoureId = resId;
        } catch (Exception e) {
            // Any lookup failure, such as an unknown name, returns the head image instead of
            // throwing.
            resoureId = R.mipmap.head;
            Log.e("ERROR", "PICTURE NOT　FOUND！");
        }
        return resoureId;
    }


    /**
     * 获取试卷中题目的详细信息
     */
    private synchronized void requestQuestionDetails() {
        // With no network, the chain stops here. It sets soundEnabled, shows a toast and closes
        // the loading dialog, so messageHandler never gets what 2.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            AppConfig.soundEnabled = true;
            ToastUtil.show(this, R.string.no_network);
            LoadingDialogHelper.dismiss();
            return;
        }
        String url = String.format("%s/api/v1/question/detail", ApiUrls.getBaseUrl());
        List<NewQuestionDetail> questions = questionBean.questions;
        // Appends without clearing, so each call adds the paper's questions to questionDetails
        // again.
        questionDetails.addAll(questions);
        JSONObject params = new JSONObject();
        try {
            JSONArray ja = new JSONArray();
            // Request body is {"question_ids": [...]} in paper order, e.g. {"question_ids":[7,9]}.
            for (NewQuestionDetail question : questions) {
                ja.put(question.question_id);
            }
            params.put("question_ids", ja);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs on the thread pool. The task hands back the reply through a what 2 message from
        // messageHandler, so it is handled on the main thread.
        HttpPostTask pastTask = new HttpPostTask(messageHandler.obtainMessage(2), url, params.toString(), getApplicationContext());
        pastTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onBackPressed() {
        // Same as the back button: the caller gets result code 1.
        setResult(1);
        finish();
    }

    /**
     * Runs on the main thread. what 1 continues the re-pick paper request and what 2 carries the
     * detail reply text in msg.obj.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The paper asked for by a re-pick (what 5) goes on as it does in ConnectActivity.
            if (msg.what == 1) {
                handlePaperResult(msg);
            }
            // 获取到服务器返回的所有的题目信息
            if (msg.what == 2) {
                LoadingDialogHelper.dismiss();
                // msg.obj must be non-null here, since toString is called before the empty check.
                String result = msg.obj.toString().trim();
                Log.v("lyy", "从服务器获得的所有题目详情：" + result);
                if (result != null && !TextUtils.isEmpty(result)) {
                    PadQuestionData padData = gson.fromJson(result, PadQuestionData.class);
                    // Details are indexed by question_id so each stem can find its own details by
                    // id in the loop below.
                    if (padData != null && padData.data.size() > 0) {
                        int size = padData.data.size();
                        PadQuestionData.DataBean bean;
                        for (int i = 0; i < size; i++) {
                            bean = padData.data.get(i);
                            dataMap.put(bean.question_id, bean);
                            Log.d("HHHH", "---question_id----" + bean.question_id + "");
                        }
                    }
                    StemBean babyCaseBean;
                    List<StemBean> beans = new ArrayList<>();
                    if (stemBeans != null && stemBeans.size() > 0) {
                        for (int j = 0; j < stemBeans.size(); j++) {
                            babyCaseBean = new StemBean();
                            // A stem's q_num holds the question id as text. It is parsed to an int
                            // to look up its details, e.g. q_num "7" reads dataMap key 7.
                            PadQuestionData.DataBean dataBean = dataMap.get(Integer.parseInt(stemBeans.get(j).q_num));
                            babyCaseBean.title = dataBean.knowledge;
                            if (dataBean.sub_questions != null && dataBean.sub_questions.size() > 0) {
                                // operate comes from the first sub-question's op_type only. With
                                // no sub-questions it stays unset.
                                babyCaseBean.operate = dataBean.sub_questions.get(0).context.op_type + "";
                                Log.d("HHHH", "---title----" + dataBean.knowledge + "op_type=======" + dataBean.sub_questions.get(0).context.op_type);
                            }
                            babyCaseBean.q_num = stemBeans.get(j).q_num;
                            babyCaseBean.qs = stemBeans.get(j).qs;
                            beans.add(babyCaseBean);
                        }
                    }
                    //结构化题目数据，取出所有的sup_id
                    if (beans != null && beans.size() > 0) {
                        // Adds to any ids already pending. The start button and the what 0 command
                        // send these.
                        AppConfig.pendingUploads.addAll(StemUtils.extractSupIds(beans));
                        for (int j = 0; j < AppConfig.pendingUploads.size(); j++) {
                            Log.d("zhu", "sup_id==" + AppConfig.pendingUploads.get(j));
                        }
                        //缓存题目数据
                        stemManager.setStems(beans);
                        Command click_ready = new Command();
                        click_ready.type = 3;
                        String jsonString = new Gson().toJson(click_ready);
                        commandSender.sendMessage(jsonString);
                    }
                }
            }
        }
    };

    @Override
    public void onSuccess(ResponseBuilder response) {
        // Only code 0 is parsed; any other code only closes the loading dialog.
        if (response.getCode() == 0) {
            Log.v("lyy", "从服务器获得的所有题目列表：" + response.getData());
            parseQuestionBean((String) response.getData());
        } else {
            LoadingDialogHelper.dismiss();
        }
    }

    @Override
    public void onFailure(ResponseBuilder response) {
        // A failed paper request ends the chain with only the dialog closed, and pendingUploads
        // stays empty.
        LoadingDialogHelper.dismiss();
    }

    /**
     * 解析题目
     */
    private void parseQuestionBean(String result) {
        try {
            Log.d("zhou", "----------result" + result);
            questionBean = GsonUtils.gson.fromJson(result, NewQuestionBean.class);
            // Copies the paper's age_stage, paper_id and semester into these AppConfig fields, in
            // that order.
            AppConfig.retryCount = questionBean.age_stage;
            AppConfig.totalPages = questionBean.paper_id;
            AppConfig.pageIndex = questionBean.semester;
            List<NewQuestionBean> questionBeans = new ArrayList<>();
            questionBeans.add(questionBean);

            // This conversion is only logged. stemBeans is filled from the JSON text built below.
            List<StemBean> stemBeenlist = StemUtils.toStemBeans(questionBeans);
            Log.d("zhu", "stemBeenlist=====" + stemBeenlist.size());
            /*模拟数据开始*/
            StringBuffer sb = new StringBuffer();
            sb.append("{");
            sb.append("\"code\"");
            sb.append(":");
            sb.append("\"1\"");

            sb.append(",");
            sb.append("\"msg\"");
            sb.append(":");
            sb.append("\"200\"");

            sb.append(",");
            sb.append("\"data\"");
            sb.append(":");
            sb.append("[");
            // The two branches differ only in closing the entry with "}" for the last question and
            // "}," for the others, which keeps the array valid.
            for (int i = 0; i < questionBean.questions.size(); i++) {

                if (i == questionBean.questions.size() - 1) {
                    sb.append("{");
                    sb.append("\"q_num\"");
                    sb.append(":");
                    sb.append("\"" + questionBean.questions.get(i).question_id + "\" ");
                    sb.append(",");
                    sb.append("\"q_id\"");
                    sb.append(":");
                    sb.append("\"87a9a4b7c12749168302fc12\"");
                    sb.append(",");
                    sb.append("\"operate\"");
                    sb.append(":");
                    sb.append("\"3\"");
                    sb.append(",");

                    sb.append("\"title\"");
                    sb.append(":");
                    sb.append("\"hahah\""); //考察点
                    sb.append(",");
                    sb.append("\"care\"");
                    sb.append(":");
                    sb.append("\"care\"");
                    sb.append(",");
                    sb.append("\"age_stage\"");
                    sb.append(":");
                    sb.append("\"55-60\"");
                    sb.append(",");

                    sb.append("\"qs\"");
                    sb.append(":");
                    sb.append("[");
                    NewQuestionDetail newQuestionDetail = questionBean.questions.get(i);
                    // Each sub-question becomes {"sup_id": "<its string form>"}, with commas
                    // between entries. For example, sub_questions [11, 12] gives
                    // [{"sup_id":"11"},{"sup_id":"12"}].
                    for (int j = 0; j < newQuestionDetail.sub_questions.size(); j++) {
                        if (j == newQuestionDetail.sub_questions.size() - 1) {
                            String sup_id = newQuestionDetail.sub_questions.get(j) + "";
                            sb.append(" {\n" +
                                    "\"sup_id\" : \"" + sup_id + "\" }\n");
                        } else {
                            String sup_id = newQuestionDetail.sub_questions.get(j) + "";
                            sb.append(" {\n" +
                                    "\"sup_id\" : \"" + sup_id + "\" },\n");
                        }
                    }
                    sb.append("]");
                    sb.append("}");
                } else {
                    sb.append("{");
                    sb.append("\"q_num\"");
                    sb.append(":");
                    sb.append("\"" + questionBean.questions.get(i).question_id + "\" ");
                    sb.append(",");
                    sb.append("\"q_id\"");
                    sb.append(":");
                    sb.append("\"87a9a4b7c12749168302fc12\"");//ID
                    sb.append(",");
                    sb.append("\"operate\"");
                    sb.append(":");
                    sb.append("\"3\"");//操作类型
                    sb.append(",");

                    sb.append("\"title\"");
                    sb.append(":");
                    sb.append("\"hahah\""); //考察点
                    sb.append(",");
                    sb.append("\"care\"");
                    sb.append(":");
                    sb.append("\"care\"");
                    sb.append(",");
                    sb.append("\"age_stage\"");
                    sb.append(":");
                    sb.append("\"55-60\"");
                    sb.append(",");

                    sb.append("\"qs\"");
                    sb.append(":");
                    sb.append("[");
                    NewQuestionDetail newQuestionDetail = questionBean.questions.get(i);
                    for (int j = 0; j < newQuestionDetail.sub_questions.size(); j++) {
                        if (j == newQuestionDetail.sub_questions.size() - 1) {
                            String sup_id = newQuestionDetail.sub_questions.get(j) + "";
                            sb.append(" {\n" +
                                    "\"sup_id\" : \"" + sup_id + "\" }\n");
                        } else {
                            String sup_id = newQuestionDetail.sub_questions.get(j) + "";
                            sb.append(" {\n" +
                                    "\"sup_id\" : \"" + sup_id + "\" },\n");
                        }
                    }
                    sb.append("]");
                    sb.append("},");
                }
            }
            sb.append("]");
            sb.append("}");
            Log.d("HAHAHAHAH", sb.toString());
            /*模拟数据结束*/
            String data = new JSONObject(sb.toString()).getString("data");
            Log.d("zhu", "result===" + data);

            // Details are requested only when data is a non-empty JSON array. With zero questions
            // the text is "[]" and only the loading dialog is closed.
            if (data != null && !data.trim().equals("") && data.trim().startsWith("[") && !data.trim().equals("[]")) {
                Type type = new TypeToken<List<StemBean>>() {
                }.getType();
                // Parsed as a list of StemBean, so each entry's q_num and qs become the stem
                // fields the what 2 handler copies.
                stemBeans = GsonUtils.gson.fromJson(data, type);
                Log.d("stemBeans", "stemBeans----------===" + GsonUtils.gson.toJson(stemBeans));
                requestQuestionDetails();//获取详情
            } else {
                LoadingDialogHelper.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialogHelper.dismiss();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from MainActivity closes this screen too and passes code 1 on to its own
        // caller.
        if (resultCode == 1) {
            Log.d("TTTTTT", "======main StartActivity " + 1 + "===========");
            setResult(1);
            finish();
        }

    }
}
