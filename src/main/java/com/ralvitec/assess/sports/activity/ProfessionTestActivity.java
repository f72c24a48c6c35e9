/*
 * Lists the profession test items for one of three class levels, fetched from the sport server's
 * major/questions endpoint by a numeric gid. Tapping one of the three level tabs restyles the
 * tabs, records the level and calls loadQuestions, and the response arrives in dataCallback. That
 * handler replaces the contents of dataList, which the RecyclerView adapter displays. onCreate
 * issues the first request, for level 100, before initViews runs, while the response handler uses
 * dataAdapter and recyclerView, which initViews assigns. gradeCallback parses a grade list and
 * loads the first grade's questions through the same path.
 */
package com.ralvitec.assess.sports.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.sports.R;
import com.ralvitec.assess.sports.adapter.ProfessionAdapter;
import com.ralvitec.assess.sports.adapter.ProfessionTestAdapter;
import com.ralvitec.assess.sports.bean.ProfessionDataBean;
import com.ralvitec.assess.sports.bean.ProfessionGradeBean;
import com.ralvitec.assess.sports.bean.ProfessionTestBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProfessionTestActivity extends Activity implements View.OnClickListener {

    private ArrayList<ProfessionTestBean.ProfessionTestClassBean> testClasses = new ArrayList<>();
    private ArrayList<ProfessionGradeBean> grades = new ArrayList<>();
    private ProfessionTestAdapter gridAdapter;
    /**
     * Backing list handed to ProfessionAdapter; dataCallback clears and refills it in place, so it
     * holds only the items of the most recent response.
     */
    private ArrayList<ProfessionDataBean.DataBean> dataList = new ArrayList<>();
    private ProfessionGradeBean gradeBean;
    private String tag = "ProfessionTestActivity";

    private TextView tvTitle;
    private TextView tvTitleFunction;
    private ImageView imgBack;
    private TextView tvSmallClass;
    private TextView tvCenterClass;
    private TextView tvBigClass;
    private ProfessionTestBean testBean;
    private RecyclerView recyclerView;
    private ProfessionAdapter dataAdapter;
    /**
     * Gid values sent as the gid request parameter: 100 for the small class tab, 200 for the
     * center tab and 300 for the big tab. The small class level is the default both here and in
     * onCreate.
     */
    public final int smallClassGid = 100;
    public final int centerClassGid = 200;
    public final int bigClassGid = 300;
    /**
     * Level of the tab last tapped; it is set before the request starts, so it reflects the choice
     * even if the request fails or is skipped for lack of network.
     */
    public int selectedLevel = smallClassGid;
    private GridView gridView;
    private String[] titles;
    private int[] colors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews looks up its children; loadDefaultData
        // runs in between and only checks the network and starts the request.
        setContentView(R.layout.activity_sports_profession);
        loadDefaultData();
        initViews();
        initListeners();
    }

    private void initViews() {
        tvTitle = (TextView) findViewById(R.id.tv_base_title);
        tvTitleFunction = (TextView) findViewById(R.id.tv_base_title_function);
        imgBack = (ImageView) findViewById(R.id.img_base_title_back);
        recyclerView = (RecyclerView) findViewById(R.id.profession_listview);
        tvTitle.setText(getString(R.string.title_profession_sports));

        tvSmallClass = (TextView) findViewById(R.id.tv_small_class);
        tvCenterClass = (TextView) findViewById(R.id.tv_center_class);
        tvBigClass = (TextView) findViewById(R.id.tv_big_class);
        // The small class tab starts in the checked style to match the level 100 requested in
        // onCreate.
        tvSmallClass.setBackgroundResource(R.drawable.radiobutton_background_checked);
        tvSmallClass.setTextColor(Color.WHITE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // The adapter is built around dataList itself, so refilling that list in dataCallback is
        // what changes the rows.
        dataAdapter = new ProfessionAdapter(this, dataList);
        recyclerView.setAdapter(dataAdapter);
    }

    private void initListeners() {
        tvSmallClass.setOnClickListener(this);
        tvCenterClass.setOnClickListener(this);
        tvBigClass.setOnClickListener(this);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadDefaultData() {
        loadQuestions(smallClassGid);
    }

    @Override
    public void onClick(View v) {
        // Each branch handles one tab: it stores the level, requests that level's questions, then
        // gives the tapped tab the checked background with white text and the other two the
        // unchecked background with #fedd38 text. The view ids differ, so at most one branch runs
        // per tap.
        int i = v.getId();
        if (i == R.id.tv_small_class) {// 小班
            selectedLevel = smallClassGid;
            loadQuestions(smallClassGid);
            tvSmallClass.setBackgroundResource(R.drawable.radiobutton_background_checked);
            tvSmallClass.setTextColor(Color.WHITE);

            tvCenterClass.setBackgroundResource(R.drawable.radiobutton_background_unchecked);
            tvCenterClass.setTextColor(Color.parseColor("#fedd38"));

            tvBigClass.setBackgroundResource(R.drawable.radiobutton_background_unchecked);
            tvBigClass.setTextColor(Color.parseColor("#fedd38"));

        }
        if (i == R.id.tv_center_class) {// 中班
            selectedLevel = centerClassGid;
            loadQuestions(centerClassGid);
            tvCenterClass.setBackgroundResource(R.drawable.radiobutton_background_checked);
            tvCenterClass.setTextColor(Color.WHITE);

            tvSmallClass.setBackgroundResource(R.drawable.radiobutton_background_unchecked);
            tvSmallClass.setTextColor(Color.parseColor("#fedd38"));

            tvBigClass.setBackgroundResource(R.drawable.radiobutton_background_unchecked);
            tvBigClass.setTextColor(Color.parseColor("#fedd38"));
        }
        if (i == R.id.tv_big_class) {// 大班
            selectedLevel = bigClassGid;
            loadQuestions(bigClassGid);
            tvBigClass.setBackgroundResource(R.drawable.radiobutton_background_checked);
            tvBigClass.setTextColor(Color.WHITE);
            tvCenterClass.setBackgroundResource(R.drawable.radiobutton_background_unchecked);
            tvCenterClass.setTextColor(Color.parseColor("#fedd38"));
            tvSmallClass.setBackgroundResource(R.drawable.radiobutton_background_unchecked);
            tvSmallClass.setTextColor(Color.parseColor("#fedd38"));

        }
    }

    private void loadQuestions(int gradeid) {
        // Without a connection only a toast is shown; no loading dialog opens and the current list
        // stays as it is.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.show(this, getString(R.string.network_unconnection).trim());
            return;
        }
        // The dialog is dismissed by dataCallback on both success and failure.
        LoadingDialogHelper.show(this);
        String url = String.format("%s/pool/api/v1/major/questions", ApiUrls.getSportUrl());
        Map<String, String> params = new HashMap<String, String>();
        // The gid is sent as its decimal string, for example 200 becomes "200".
        params.put("gid", gradeid + "");
        // ProfessionDataBean.class is passed so that dataCallback can cast the response extra to
        // that type.
        NetworkManager.getInstance().sendTypedRequest(0, url, null, params,
                1, tag, ProfessionDataBean.class, dataCallback);

    }

    private ResponseListener dataCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder responseData) {
            LoadingDialogHelper.dismiss();
            // A null response or one without a parsed extra leaves the current list untouched.
            if (responseData != null && responseData.getExtra() != null) {
                ProfessionDataBean bean = (ProfessionDataBean) responseData.getExtra();
                // Clearing first means switching tabs replaces the previous level's rows instead
                // of appending to them.
                dataList.clear();
                dataList.addAll(bean.data);
                dataAdapter.setData(dataList);
                recyclerView.setAdapter(dataAdapter);
            }
        }

        @Override
        public void onFailure(ResponseBuilder errorData) {
            LoadingDialogHelper.dismiss();
        }
    };
    private ResponseListener gradeCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder responseData) {
            if (responseData != null && responseData.getExtra() != null) {
                Object object = responseData.getExtra();
                // The extra is turned into text with toString and parsed again as
                // ProfessionGradeBean, unlike dataCallback, which casts its extra directly.
                gradeBean = JsonParser.getInstance().fromJson(object.toString(), ProfessionGradeBean.class);
                Log.d("zhu", "======" + gradeBean.grades.size());
                // Only the first grade in the list is used; its gid drives a question request
                // through loadQuestions, so the result lands in dataCallback.
                ProfessionGradeBean.GradesBean gradesBean = gradeBean.grades.get(0);
                loadQuestions(gradesBean.gid);
            }
        }

        @Override
        public void onFailure(ResponseBuilder errorData) {

        }
    };
}
