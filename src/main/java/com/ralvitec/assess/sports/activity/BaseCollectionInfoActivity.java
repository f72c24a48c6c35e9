/*
 * Shared base for the screens that record one sports test score per child. It reads the question
 * and the child list from the launching intent, builds a list view with three header views plus a
 * pinned copy of the title row, and turns the collected entries into a submit request. Subclasses
 * call initViews first, then fill collectionInfos, add headers, bind clicks and load the header,
 * because the later steps use the views and question data set up there. Clicks go to a listener
 * the subclass passes in, and the media screen is started for a result with the shared entry list.
 * Before posting JSON, submit counts the empty scores, and after a successful submit the screen
 * finishes with an isFinish result.
 */
package com.ralvitec.assess.sports.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.bean.sports.SportCommitBean;
import com.ralvitec.assess.bean.sports.SportCommitKidAnswerBean;
import com.ralvitec.assess.bean.sports.SportCommitMediaBean;
import com.ralvitec.assess.bean.sports.SportCommitQuestionBean;
import com.ralvitec.assess.bean.sports.SportProjectBean;
import com.ralvitec.assess.bean.sports.SportQuestionDetailBean;
import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.framework.question.view.MyListView;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.callback.OnViewClickListener;
import com.ralvitec.assess.service.dialog.CustomDialog;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.image.ImageDisplayHelper;
import com.ralvitec.assess.service.loading.DialogHelper;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.loading.TitleBar;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.service.toast.UserSession;
import com.ralvitec.assess.service.view.ChoseOptionGroup;
import com.ralvitec.assess.sports.R;
import com.ralvitec.assess.sports.bean.ActivityInfoBean;
import com.ralvitec.assess.sports.bean.CollectionInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the list scroll listener only to show or hide the pinned title row.
 */
public abstract class BaseCollectionInfoActivity extends Activity implements AbsListView.OnScrollListener {

    /**
     * 请求码
     */
    protected static final int REQUEST_CODE_SEND = 1;

    /**
     * listview
     */
    protected MyListView listView;
    /**
     * 标题栏
     */
    private TitleBar titleBar;

    /**
     * Header picture; loadHeaderImage casts it to ImageView, so the root of the inflated layout
     * must be one.
     */
    private View headPicView;
    private View headTitlesView;
    /**
     * Third header, the title row inside the list; onScroll reads its top to decide when the
     * pinned copy appears.
     */
    private View headTitleView;
    private ChoseOptionGroup headTitleOptions;

    /**
     * Pinned copy of the title row outside the list, holding stickyTitleOptions; it starts GONE
     * and onScroll toggles it.
     */
    private View headTitleRoot;
    private ChoseOptionGroup stickyTitleOptions;


    /**
     * Defaults to -1 when the intent has no question_id; it is sent as question_id in the submit
     * JSON.
     */
    protected int questionId;

    /**
     * Left at 0 here; each subclass sets it before submit can run, and it is sent as
     * question_type.
     */
    protected int questionType;

    private TextView nextButton;

    /**
     * Children passed in the intent under baby; subclasses build one entry per child from this
     * list.
     */
    protected List<MyBabyBean> babies;

    /**
     * One entry per child, holding the typed score, the media and the like flag; it is checked
     * before submit or exit and serialised by buildCommitJson. Subclasses replace its contents in
     * place, so their adapter keeps seeing the same list.
     */
    protected ArrayList<CollectionInfoBean> collectionInfos;

    /**
     * 器材内容
     */
    protected final int typeEquipment = 1;
    /**
     * 方法内容
     */
    protected final int typeMethod = 2;
    /**
     * 注意事项内容
     */
    protected final int typeNotice = 3;

    /**
     * 提交请求的标签
     */
    protected String commitTag = "commitCancelTag";

    /**
     * 题目信息
     */
    protected SportQuestionDetailBean questionDetail;

    /**
     * Reads the intent extras and finds or inflates every view the other methods touch, so it must
     * run after setContentView with the collection layout and before any other helper here. The
     * pinned title starts GONE, and the first onScroll callback switches it to INVISIBLE or
     * VISIBLE.
     */
    protected void initViews() {
        questionId = getIntent().getIntExtra("question_id", -1);
        babies = (List<MyBabyBean>) getIntent().getSerializableExtra("baby");
        questionDetail = (SportQuestionDetailBean) getIntent().getSerializableExtra("sport_question_detail");

        // title bar
        titleBar = new TitleBar(this);

        // listview
        listView = (MyListView) findViewById(R.id.collection_info_listview);

        // 头布局
        headPicView = LayoutInflater.from(this).inflate(R.layout.collection_info_head_pic, null);
        // 测试器材，方法，注意事项
        headTitlesView = LayoutInflater.from(this).inflate(R.layout.collection_info_head_titles, null);
        // 标题吸顶布局
        headTitleView = LayoutInflater.from(this).inflate(R.layout.collection_info_head_title_view, null);
        headTitleOptions = (ChoseOptionGroup) headTitleView.findViewById(R.id.collection_info_head_title_view);
        // 吸顶布局（一直显示）
        headTitleRoot = findViewById(R.id.collection_info_head_title_view_root);
        // The same view id exists in both the inflated header and the activity layout, so each
        // lookup is scoped to its own root.
        stickyTitleOptions = (ChoseOptionGroup) headTitleRoot.findViewById(R.id.collection_info_head_title_view);

        nextButton = (TextView) findViewById(R.id.btn_next_question);
        nextButton.setText("提交");

        headTitleRoot.setVisibility(View.GONE);

    }

    /**
     * 加载图片
     */
    protected void loadHeader() {
        // 设置名称
        String name = getIntent().getStringExtra("title");
        // The title extra goes to the title bar even when questionDetail is null; only the image
        // depends on the question data.
        setTitle(name);
        // 图片和选项
        if (questionDetail != null) {
            // 图片
            if (questionDetail.show_images != null && questionDetail.show_images.size() > 0) {
                // Only the first show image is used; with none, loadHeaderImage gets null and
                // shows the failure drawable directly.
                loadHeaderImage(questionDetail.show_images.get(0),
                        R.drawable.sport_load_fail, R.drawable.sport_load_fail);
            } else {
                loadHeaderImage(null,
                        R.drawable.sport_load_fail, R.drawable.sport_load_fail);
            }
        }
    }

    /**
     * 为listView添加头布局
     */
    protected void addHeaderViews() {
        // Order matters: the title row becomes list position 2, which onScroll relies on with its
        // firstVisibleItem < 2 test.
        listView.addHeaderView(headPicView);
        listView.addHeaderView(headTitlesView);
        listView.addHeaderView(headTitleView);
    }

    /**
     * 绑定点击事件
     */
    protected void setClickListeners(View.OnClickListener listener) {

        // 设置listView滑动监听，用于吸顶的控制
        listView.setOnScrollListener(this);
        // 返回事件
        titleBar.setBackClickListener(backListener);
        // 下一题，提交成绩，体测说明，添加成绩等
        nextButton.setOnClickListener(listener);
        // All three info entries share the subclass listener, which tells them apart by view id;
        // the explain id opens the equipment text and the material id opens the method text.
        headTitlesView.findViewById(R.id.collection_info_head_titles_explain).setOnClickListener(listener);
        headTitlesView.findViewById(R.id.collection_info_head_titles_material).setOnClickListener(listener);
        headTitlesView.findViewById(R.id.collection_info_head_titles_notice).setOnClickListener(listener);
        ((ImageView) findViewById(R.id.collection_info_take_photo)).setOnClickListener(listener);
        ((ImageView) findViewById(R.id.collection_info_take_video)).setOnClickListener(listener);

    }

    /**
     * 设置标题栏
     */
    protected void setTitle(String title) {
        titleBar.setTitle(title);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 不需要实现
    }

    /**
     * The pinned title stays hidden while the picture or info header is still the first visible
     * row and the title row inside the list is below the list top. It shows once that row reaches
     * the top, or once the first visible row is the title row or later. Example: firstVisibleItem
     * 1 with the title row top at 120 keeps it hidden; firstVisibleItem 2 shows it whatever the
     * top is.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 当可视的第一个item前面还有就显示吸顶的
        if (headTitleView.getTop() > 0 && firstVisibleItem < 2) {
            headTitleRoot.setVisibility(View.INVISIBLE);
        } else {
            headTitleRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives the same list to both option groups, so the title row in the list and the pinned copy
     * show identical entries; a null list fails the instanceof test and leaves both unchanged.
     */
    protected void setOptions(ArrayList list) {
        if (list instanceof ArrayList) {

            headTitleOptions.setChildsData(list);
            stickyTitleOptions.setChildsData(list);
        }
    }


    /**
     * 加载headerView的图片
     *
     * @param uri      资源话的url
     * @param defResId 默认的图片资源ID
     * @param failId   加载失败的图片资源ID
     */
    protected void loadHeaderImage(String uri, int defResId, int failId) {
        // An empty or null uri skips the image helper and sets the failure drawable at once;
        // otherwise the uri and both resource ids go to the helper.
        if (TextUtils.isEmpty(uri)) {
            ((ImageView) headPicView).setImageResource(failId);
        } else {
            ImageDisplayHelper.getInstance().displayImage(uri, ((ImageView) headPicView), defResId, failId);
        }
    }

    /**
     * 去拍照界面
     */
    protected void startSendMedias(int inputType, ArrayList<CollectionInfoBean> infos) {
        // Opens the media screen with the input type (the subclasses pass 1 for photo and 2 for
        // video) and the whole entry list; the edited list comes back to the subclass
        // onActivityResult under REQUEST_CODE_SEND.
        Intent intent = new Intent();
        intent.setClass(this, SendMediasActivity.class);
        Bundle bundle = new Bundle();

        bundle.putInt("extra-args-key-type", inputType);
        bundle.putSerializable("data_list_key", infos);

        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_SEND);
    }

    /**
     * 返回事件
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onExitClick();
        }
    };

    /**
     * Called from the title bar back button; both subclasses route it to checkBeforeExit.
     */
    protected abstract void onExitClick();

    /**
     * 根据类型来获取中文说明
     */
    protected String getProjectDescription(int type) {
        // Returns the description of the first project whose project_type equals type. It returns
        // the placeholder text when the question, its project list or a match is missing. Example:
        // type 2 with projects of types 1 and 2 returns the second project's description.
        String discription = "暂无数据";
        if (questionDetail != null && questionDetail.projects != null && questionDetail.projects.size() > 0) {
            List<SportProjectBean> infos = questionDetail.projects;
            for (int i = 0; i < infos.size(); i++) {
                if (type == infos.get(i).project_type) {
                    discription = infos.get(i).description;
                    break;
                }
            }
        }

        return discription;
    }

    /**
     * 提交前验证
     */
    protected void checkBeforeSubmit() {
        // With no entries, nothing happens and no dialog is shown.
        if (collectionInfos == null || collectionInfos.size() <= 0) {
            return;
        }
        // count is the number of children whose score text is empty. If every score is empty, a
        // notice is shown and nothing is sent. If some are empty, a dialog asks for confirmation
        // before submitting; if none are, submit runs at once. Example: 3 entries with 1 blank
        // give count 1, so the confirm dialog appears and its OK button calls submit.
        int count = 0;
        for (int i = 0; i < collectionInfos.size(); i++) {
            if (TextUtils.isEmpty(collectionInfos.get(i).content)) {
                count++;
            }
        }
        if (count == collectionInfos.size()) {
            DialogHelper.getInstance()
                    .createInputDialog(this, "提示", "请录入成绩后再提交！", "确定").show();
        } else if (count > 0 && count < collectionInfos.size()) {
            CustomDialog dialog = DialogHelper.getInstance()
                    .createMessageDialog(this, "提示", "有宝宝未录入成绩，确认提交吗？");
            dialog.setOkListener(submitListener);
            dialog.show();
        } else if (count == 0) {
            submit();
        }
    }

    /**
     * 退出前验证
     */
    protected void checkBeforeExit() {
        // With no entries it returns without finishing, so the screen stays open.
        if (collectionInfos == null || collectionInfos.size() <= 0) {
            return;
        }
        int count = 0;
        for (int i = 0; i < collectionInfos.size(); i++) {
            if (TextUtils.isEmpty(collectionInfos.get(i).content)) {
                count++;
            }
        }
        // If every score is empty, the screen finishes with no result set. If any score was
        // entered, a dialog asks first, and OK finishes with an isFinish result through
        // exitListener.
        if (count == collectionInfos.size()) {
            finish();
        } else if (count >= 0 && count < collectionInfos.size()) {
            CustomDialog dialog = DialogHelper.getInstance()
                    .createMessageDialog(this, "提示", "宝宝的成绩尚未提交，确认要退出测评吗？");
            dialog.setOkListener(exitListener);
            dialog.show();
        }
    }

    /**
     * 提交
     */
    protected void submit() {
        // Without a connection it only shows a toast; the loading dialog is shown after this check
        // and dismissed in both callback branches.
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            ToastUtil.show(BaseCollectionInfoActivity.this,
                    getString(com.ralvitec.assess.framework.R.string.network_unconnection).trim());
            return;
        }
        // 显示dialog
        LoadingDialogHelper.show(this);

        String reqJson = buildCommitJson(collectionInfos);

        // The submit path is appended to the sport base URL from ApiUrls.
        String url = String.format("%s/evaluation/api/v1/submit/question",
                ApiUrls.getSportUrl());

        // commitTag identifies this request, the body comes from buildCommitJson, and the reply
        // arrives in submitCallback.
        NetworkManager.getInstance().sendStringRequest(url, null, reqJson, 0, commitTag, null, submitCallback);
    }

    /**
     * 关闭的提示框点击
     */
    private OnViewClickListener exitListener = new OnViewClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("isFinish", true);
            // The result code is REQUEST_CODE_SEND's value 1, with isFinish true; this is the same
            // result a successful submit sets.
            BaseCollectionInfoActivity.this.setResult(REQUEST_CODE_SEND, intent);
            finish();
        }
    };

    /**
     * 提交的提示框点击
     */
    private OnViewClickListener submitListener = new OnViewClickListener() {

        @Override
        public void onClick(View v) {
            submit();
        }
    };

    /**
     * 提交的结果回调
     */
    private ResponseListener submitCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder response) {
            // 加载完成,关闭dialog
            LoadingDialogHelper.dismiss();

            String jsonStr = "";
            // Success needs a non-empty response extra that parses as JSON with a message field
            // equal to success after trimming. Any other body, a missing message field or a parse
            // error falls through to onFailure.
            if (response != null && response.getExtra() != null && !TextUtils.isEmpty(response.getExtra().toString())) {
                jsonStr = response.getExtra().toString();

                try {
                    // 获得json
                    JSONObject obj = new JSONObject(jsonStr);
                    String code = obj.getString("message");

                    if (code.trim().equals("success")) {
                        // 提交成功
                        ToastUtil.show(BaseCollectionInfoActivity.this, "提交成功");

                        Intent intent = new Intent();
                        intent.putExtra("isFinish", true);
                        BaseCollectionInfoActivity.this.setResult(REQUEST_CODE_SEND, intent);
                        BaseCollectionInfoActivity.this.finish();

                        // Returning here keeps the failure path below from running after finish.
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 操作失败
            onFailure(response);

        }

        @Override
        public void onFailure(ResponseBuilder response) {
            // 加载失败，关闭dialog
            LoadingDialogHelper.dismiss();
            // Reached either from the network layer or from onSuccess when the reply is not a
            // success; on the second path, dismiss is called a second time.
            ToastUtil.show(BaseCollectionInfoActivity.this, "提交失败");
        }
    };

    /**
     * 组装提交的json
     */
    public String buildCommitJson(ArrayList<CollectionInfoBean> data) {
        String reqJson = "";
        // Returns an empty string for null or empty data. All entries share one question header,
        // and its grade is taken from the first entry's child only, so every entry is sent under
        // that grade.
        if (data != null && data.size() > 0) {
            // 组装
            SportCommitBean bean = new SportCommitBean();
            bean.question = new SportCommitQuestionBean();

            bean.question.kindergarten_id = UserSession.getDefaultKindergartenId();
            if (data.get(0).babyBean != null) {
                bean.question.grade = data.get(0).babyBean.grade_id;
            }
            bean.question.question_id = questionId;
            bean.question.question_type = questionType;
            bean.question.kids_answers = new ArrayList<SportCommitKidAnswerBean>();

            for (int i = 0; i < data.size(); i++) {
                CollectionInfoBean collect = data.get(i);

                SportCommitKidAnswerBean answer = new SportCommitKidAnswerBean();
                answer.answer = collect.content;
                answer.kid_id = collect.babyBean.kid_id;
                answer.kid_name = collect.babyBean.name;
                answer.klass_id = collect.babyBean.klass_id;
                // isGood maps to like_type 1, otherwise 0.
                answer.like_type = collect.isGood ? 1 : 0;
                answer.medias = new ArrayList<SportCommitMediaBean>();

                // 添加图片和视频
                if (collect.activityInfoList != null && collect.activityInfoList.size() > 0) {

                    for (int j = 0; j < collect.activityInfoList.size(); j++) {
                        ActivityInfoBean fileBean = collect.activityInfoList.get(j);

                        SportCommitMediaBean mediaBean = new SportCommitMediaBean();
                        // Videos are sent as media_type 3 and everything else as 1; example: two
                        // photos and one video give media types 1, 1, 3 in list order.
                        if (fileBean.isVideoFlag) {
                            mediaBean.media_type = 3;
                        } else {
                            mediaBean.media_type = 1;
                        }
                        mediaBean.media_path = fileBean.fileUrl;

                        answer.medias.add(mediaBean);
                    }
                }

                bean.question.kids_answers.add(answer);
            }
            // Serialised with the shared JsonParser; this string becomes the request body in
            // submit.
            reqJson = JsonParser.getInstance().toJson(bean);
        }
        return reqJson;
    }

}
