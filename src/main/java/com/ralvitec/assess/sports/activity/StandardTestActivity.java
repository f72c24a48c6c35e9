/*
 * Shows the standard sport test questions in a grid and, when one is tapped, fetches its details
 * and opens the baby selection screen with them. onCreate loads the question list from the
 * stand/questions endpoint once, and loadCallback appends the result to questions and builds a
 * fresh adapter. A tap stores the position in selectedPosition and asks QuestionDetailLoader for
 * the detail. detailCallback reads that position back to fill the intent extras and then resets it
 * to -1. Taps are throttled to one per second, and each accepted tap first calls cancelRequests on
 * the loader.
 */
package com.ralvitec.assess.sports.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.bean.sports.SportQuestionDetailBean;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.framework.activity.SelecetorBabyActivity;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.sports.R;
import com.ralvitec.assess.sports.adapter.StandardTestAdapter;
import com.ralvitec.assess.sports.bean.StandardTestBean;
import com.ralvitec.assess.sports.constants.SportsConstants;
import com.ralvitec.assess.sports.question.QuestionDetailLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StandardTestActivity extends Activity implements AdapterView.OnItemClickListener {

    private String TAG = "StandardTestActivity";
    /**
     * Question list shown by the grid; tapped positions index into it.
     */
    private ArrayList<StandardTestBean.QuestionsBean> questions = new ArrayList<>();
    private String[] titles;
    private int[] icons;
    private TextView tvTitle;
    private TextView tvTitleFunction;
    private ImageView imgBack;
    private GridView gridView;
    private QuestionDetailLoader presenter;
    private StandardTestAdapter questionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profession_test);
        initViews();
        initListeners();
        loadQuestions();
        // presenter is assigned after loadQuestions; it is only used in onItemClick, which runs on
        // taps after onCreate has returned.
        initPresenter();
    }

    private void initViews() {
        tvTitle = (TextView) findViewById(R.id.tv_base_title);
        tvTitleFunction = (TextView) findViewById(R.id.tv_base_title_function);
        imgBack = (ImageView) findViewById(R.id.img_base_title_back);
        gridView = (GridView) findViewById(R.id.gv_profession);
        tvTitle.setText(getString(R.string.title_standard_sports));
        tvTitleFunction.setVisibility(View.INVISIBLE);
    }

    private void initListeners() {
        gridView.setOnItemClickListener(this);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initPresenter() {
        presenter = new QuestionDetailLoader();
    }

    private void loadQuestions() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.show(this, getString(R.string.network_unconnection).trim());
            return;
        }
        LoadingDialogHelper.show(this);
        // No query parameters are sent; the empty map is still passed to sendTypedRequest.
        String url = String.format("%s/pool/api/v1/stand/questions", ApiUrls.getSportUrl());
        HashMap<String, String> paramMap = new HashMap<>();
        NetworkManager.getInstance().sendTypedRequest(0, url, null, paramMap,
                1, TAG, StandardTestBean.class, loadCallback);
    }

    private ResponseListener loadCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder responseData) {
            LoadingDialogHelper.dismiss();
            if (responseData != null && responseData.getExtra() != null) {
                StandardTestBean bean = (StandardTestBean) responseData.getExtra();
                // An empty question list leaves the grid without an adapter.
                if (bean != null && bean.questions.size() > 0) {
                    List<StandardTestBean.QuestionsBean> datas = bean.questions;
                    // Results are appended rather than replacing earlier items; loadQuestions runs
                    // once, from onCreate.
                    StandardTestActivity.this.questions.addAll(datas);
                    questionAdapter = new StandardTestAdapter(StandardTestActivity.this, questions);
                    gridView.setAdapter(questionAdapter);
                }
            }
        }

        @Override
        public void onFailure(ResponseBuilder errorData) {
            LoadingDialogHelper.dismiss();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The offline check comes before the throttle, so an offline tap does not update
        // lastClickTime.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.show(this, "暂无网络,稍后重试！");
            return;
        }
        // Taps less than 1000 ms after the last accepted tap are rejected without updating
        // lastClickTime; for example, accepted at 5000 ms, rejected at 5600 ms (600 < 1000),
        // accepted again at 6100 ms (1100 after 5000).
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            ToastUtil.show(this, "点击频繁！");
            return;
        }
        lastClickTime = System.currentTimeMillis();
        presenter.cancelRequests();
        // selectedPosition is stored before the request because detailCallback reads it to build
        // the title and question_id extras.
        selectedPosition = position;
        LoadingDialogHelper.show(this);
        // With an empty question list no detail request is sent.
        if (questions != null && questions.size() > 0) {
            presenter.loadQuestionDetail(questions.get(position).question_id, detailCallback);
        }
    }


    private ResponseListener detailCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder responseData) {
            LoadingDialogHelper.dismiss();
            // Only a SportQuestionDetailBean extra counts as success. Anything else, including a
            // null response, goes to onFailure, which dismisses the dialog and shows the error
            // toast.
            if (responseData != null && responseData.getExtra() instanceof SportQuestionDetailBean) {
                // 跳转到选择宝宝界面
                Intent intent = new Intent(StandardTestActivity.this,
                        SelecetorBabyActivity.class);
                intent.putExtra("title", questions.get(selectedPosition).name);
                SportQuestionDetailBean bean = (SportQuestionDetailBean) responseData.getExtra();
                intent.putExtra("sport_question_detail", bean);
                intent.putExtra("question_id", questions.get(selectedPosition).question_id);
                // The question type picks the screen that SelecetorBabyActivity receives in
                // extra-args-class-activity: choice questions map to ChooseCollectionInfoActivity
                // and input questions to InputCollectionInfoActivity. Any other type leaves that
                // extra unset.
                switch (bean.question_type) {
                    case SportsConstants.QUESTION_TYPE_CHOICE:
                        intent.putExtra("extra-args-class-activity",
                                ChooseCollectionInfoActivity.class);

                        break;
                    case SportsConstants.QUESTION_TYPE_INPUT:
                        /**
                         * 填写界面
                         */
                        intent.putExtra("extra-args-class-activity",
                                InputCollectionInfoActivity.class);
                        break;
                }
                // children, status and sports are fixed values passed on unchanged for every
                // question.
                intent.putExtra("children", 2);
                intent.putExtra("status", 9);
                intent.putExtra("sports", "sports");
                startActivity(intent);
            } else {
                onFailure(responseData);
            }
            // Reset to -1 on both the success and failure paths once the extras have been built.
            selectedPosition = -1;
        }

        @Override
        public void onFailure(ResponseBuilder errorData) {
            LoadingDialogHelper.dismiss();
            ToastUtil.show(StandardTestActivity.this, "加载失败,稍后重试！");
        }
    };

    /**
     * -1 means no tap is waiting on a detail response.
     */
    private int selectedPosition = -1;
    /**
     * Starting at -1 makes the first tap always pass the one-second throttle, since the current
     * time is far above 1000 ms.
     */
    private long lastClickTime = -1;
}
