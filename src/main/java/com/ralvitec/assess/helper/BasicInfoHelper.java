/*
 * Loads and displays the basic participation statistics of a report screen, according to the
 * user's role. load drops pending requests and stores its parameters. For a director it fetches
 * stats for a gender panel and per-class data for a stacked bar chart; for other roles it fetches
 * one table of boy and girl counts. Each callback records a loaded flag and calls updateViewState,
 * which shows the retry view only when a failure arrives before every request of the current role
 * has loaded. Tapping retry calls load again with the stored parameters. All requests share one
 * tag so that cancelRequests can discard their responses.
 */
package com.ralvitec.assess.helper;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.bean.resultBean.EarlyBasicInfo;
import com.ralvitec.assess.bean.servicebean.KdgEvalStatsBean;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.bean.servicebean.TermBean;
import com.ralvitec.assess.bean.servicebean.UserRole;
import com.ralvitec.assess.chart.ChartHelper;
import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.evaluate.GenderStatsPanel;
import com.ralvitec.assess.fragment.ReportEvaluationFragment;
import com.ralvitec.assess.framework.customradarview.CustomTableLayout;
import com.ralvitec.assess.framework.view2.ViewStyler;
import com.ralvitec.assess.framework.drawable.RoundGradientDrawable;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.toast.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基本参加信息表格帮助
 * @see CustomTableLayout
 */
public class BasicInfoHelper {
    private static final String TAG = "BasicInfoHelper";
    
    private Context context;
    private View rootView;
    private View basicInfoRoot;
    private CustomTableLayout tableLayout;
    /**
     * Receives the director stats as a JSON string and shows them in the panel under rl_root.
     */
    private GenderStatsPanel tableLoadingHelper;
    
    private View klassEvalProgressView;
    private TextView klassEvalTitle;
    private com.ralvitec.assess.framework.charts.extend.widget.StackedBarChart klassEvalChart;
    private ChartHelper chartHelper;
    
    // 数据展示View
    private View dataView;
    
    // 点击刷新
    private View loadFailView;
    
    private ReportEvaluationFragment fragment;
    
    /**
     * Tags every request of one load; it is replaced after each cancel, so the next load's
     * requests get a fresh tag.
     */
    private Object requestTag = new Object();
    
    // 记录是否已经加载过老师参与的数据
    private boolean teacherDataLoaded = false;
    // 记录是否已经加载过klass 多个的数据
    private boolean kdgStatsLoaded = false;
    // 记录是否已加载过园长参与数据
    private boolean basicInfoLoaded = false;
    
    // 用户身份及请求参数
    private int userRole;
    /**
     * term, klass, directorMode and userRole keep the last arguments given to load so the retry
     * listener can repeat the same request.
     */
    private TermBean term;
    private Klass klass;
    private boolean directorMode;
    
    /**
     * Handles the teacher table response. A null response or an extra that is not EarlyBasicInfo
     * is routed to onFailure.
     */
    private ResponseListener teacherCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder responseId) {
            
            if (responseId == null
                || !(responseId.getExtra() instanceof EarlyBasicInfo)) {
                onFailure(responseId);
                return;
            }
            // 宝贝实践人数信息表收到后端返回数据之后
            
            teacherDataLoaded = true;
            EarlyBasicInfo bean = (EarlyBasicInfo) responseId.getExtra();
            // hasEvalData already switches the fragment to the content or empty view; on empty
            // data only the loading dialog still needs dismissing.
            if (!hasEvalData(bean)) {
                LoadingDialogHelper.dismiss();
                return;
            }
            
            List<List<String>> dataList = buildTableData(bean);
            tableLayout.setViewIsTextView(dataList);
            dataList.clear();
            updateViewState(View.GONE);
        }
        @Override
        public void onFailure(ResponseBuilder responseId) {
            // 点击刷新
            teacherDataLoaded = false;
            // The retry view is shown only while the fragment reports a network connection;
            // otherwise the screen is left as it is.
            if (fragment.checkNetWork()) {
                fragment.showContentView();
                updateViewState(View.VISIBLE);
            }
        }
    };
    
    /**
     * Handles the director's overall stats the same way as the teacher callback, but passes the
     * bean to the gender panel as JSON instead of building a table.
     */
    private ResponseListener directorCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder responseId) {
    
            if (responseId == null
                || !(responseId.getExtra() instanceof EarlyBasicInfo)) {
                onFailure(responseId);
                return;
            }
            
            basicInfoLoaded = true;
            EarlyBasicInfo bean = (EarlyBasicInfo) responseId.getExtra();
            if (!hasEvalData(bean)) {
                LoadingDialogHelper.dismiss();
                return;
            }
            // 左部图表数据加载完成
            String json = JsonParser.toJson(bean);
            tableLoadingHelper.setData(json);
            updateViewState(View.GONE);
        }
        
        @Override
        public void onFailure(ResponseBuilder responseId) {
            // 点击刷新
            basicInfoLoaded = false;
            if (fragment.checkNetWork()) {
                fragment.showContentView();
                updateViewState(View.VISIBLE);
            }
        }
    };
    
    /**
     * Handles the per-class chart data. The loaded flag is set first and cleared again in
     * onFailure if the extra has the wrong type.
     */
    private ResponseListener kdgCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder responseId) {
            kdgStatsLoaded = true;
            if (responseId.getExtra() instanceof KdgEvalStatsBean) {
                chartHelper.bindStats(klassEvalChart, (KdgEvalStatsBean) responseId.getExtra());
                updateViewState(View.GONE);
            } else {
                // 数据格式错误 当成失败
                onFailure(responseId);
            }
        }
        
        @Override
        public void onFailure(ResponseBuilder responseId) {
            kdgStatsLoaded = false;
            // Uses the response's description as the chart's empty-state text and clears the chart
            // so that text is shown.
            klassEvalChart.setNoDataText(responseId.getDescription());
            klassEvalChart.clear();
            // 点击刷新
            if (fragment.checkNetWork()) {
                // Unlike the other failure handlers, this one does not call showContentView.
                updateViewState(View.VISIBLE);
            }
        }
    };
    
    // 点击刷新
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 点击刷新
            LoadingDialogHelper.show(context);
            // load resets the flags again; resetting here as well keeps isLoadComplete false until
            // the new responses arrive.
            resetLoadState();
            load(directorMode, userRole, term, klass);
        }
    };
    
    public BasicInfoHelper(Context context, View root, ReportEvaluationFragment fragment) {
        this.context = context;
        this.rootView = root;
        this.fragment = fragment;
        // Views are looked up immediately, so root must already contain every layout id used in
        // initViews.
        initViews();
    }
    
    private void initViews() {
        dataView = rootView.findViewById(R.id.report_basic_info_data_view);
        loadFailView = rootView.findViewById(R.id.report_basic_info_load_fail);
        TextView tv = (TextView) loadFailView.findViewById(R.id.report_load_fail_refresh);
        // Wraps the retry text in HTML underline tags so it looks like a link.
        tv.setText(Html.fromHtml("<u>" + context.getString(R.string.load_fail_click_refresh) + "</u>"));
        tv.setOnClickListener(retryListener);
        
        basicInfoRoot = rootView.findViewById(R.id.basic_info_table_root);
        
        // Blue rectangle drawn as the small vertical marker beside the table title; the same style
        // is used for the chart marker below.
        RoundGradientDrawable drawable = new RoundGradientDrawable(true);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(ContextCompat.getColor(context, R.color.blue_00b9fc));
        ViewStyler.apply(basicInfoRoot.findViewById(R.id.basic_info_vertical_line), drawable);
        
        tableLayout = (CustomTableLayout) basicInfoRoot.findViewById(R.id.basic_info_table);
        tableLoadingHelper = new GenderStatsPanel(context, rootView.findViewById(R.id.rl_root));
        chartHelper = new ChartHelper();
        
        klassEvalProgressView = rootView.findViewById(R.id.view_tag_klass_eval_progress);
        klassEvalTitle = (TextView) rootView.findViewById(R.id.tv_title_klass_eval_progress);
        klassEvalChart = (com.ralvitec.assess.framework.charts.extend.widget.StackedBarChart) rootView.findViewById(R.id.sbc_klass_eval_progress);
        chartHelper.setupChart(klassEvalChart);
        // Placeholder text shown until chart data arrives or a failure replaces it.
        klassEvalChart.setNoDataText(getStringSafe(R.string.msg_loading_chart_data));
        
        RoundGradientDrawable gradientDrawable = new RoundGradientDrawable(true);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(ContextCompat.getColor(context,
            R.color.blue_00b9fc));
        ViewStyler.apply(klassEvalProgressView, gradientDrawable);
    }
    
    private void setTableVisibility(int visibility) {
        basicInfoRoot.setVisibility(visibility);
    }
    
    private void setTableLoading(int visibility){
        tableLoadingHelper.setVisibility(visibility);
    }
    
    private void setChartVisibility(int visibility) {
        klassEvalProgressView.setVisibility(visibility);
        klassEvalTitle.setVisibility(visibility);
        klassEvalChart.setVisibility(visibility);
    }
    
    private void resetLoadState() {
        teacherDataLoaded = false;
        kdgStatsLoaded = false;
        basicInfoLoaded = false;
    }
    
    /**
     * 加载基本参加信息及图表数据
     */
    public void load(boolean directorMode, int userRole,
        TermBean term, Klass klass) {
        // Flags are cleared before anything is requested, so completion reflects only this load.
        resetLoadState();
        
        // Cancelling before new requests are issued means responses from a previous load are not
        // delivered to the shared callbacks.
        cancelRequests();
        // show loading
        fragment.showLoadingView();
        this.directorMode = directorMode;
        this.userRole = userRole;
        this.term = term;
        this.klass = klass;
    
        // 根据身份获取图表数据
        if (userRole == UserRole.DIRECTOR.getType()) {
            setTableVisibility(View.GONE);
            setTableLoading(View.VISIBLE);
            setChartVisibility(View.VISIBLE);
            // The host chosen by directorMode is used by every request in this method.
            request(String.format("%s/api/v1/director/eval_stats",
                directorMode ? ApiUrls.getLarvaUrl() : ApiUrls.getFurionUrl()), term, klass,
                requestTag, EarlyBasicInfo.class, directorCallback);
            
            // Resets the chart to its loading text so data from an earlier load is not left on
            // screen.
            klassEvalChart.setNoDataText(getStringSafe(R.string.msg_loading_chart_data));
            klassEvalChart.clear();
            
            // 加载Klass的分布
            String url = String.format("%s/api/v1/director/klass/eval_stats",
                directorMode ? ApiUrls.getLarvaUrl() : ApiUrls.getFurionUrl());
            Map<String, String> params = new HashMap<>();
            // The function_types value sent depends only on directorMode.
            if (directorMode) {
                params.put("function_types", "7");
            } else {
                params.put("function_types", "1");
            }
    

            
            // Both director requests must succeed before isLoadComplete returns true.
            requestWithParams(url, params, term,
                klass,
                requestTag, KdgEvalStatsBean.class, kdgCallback);
        
        } else {
            // Any role other than director gets only the table; the panel and chart are hidden.
            setTableVisibility(View.VISIBLE);
            setTableLoading(View.GONE);
            setChartVisibility(View.GONE);
            request(String.format("%s/api/v1/teacher/eval_stats",
                directorMode ? ApiUrls.getLarvaUrl() : ApiUrls.getFurionUrl()), term, klass,
                requestTag, EarlyBasicInfo.class, teacherCallback);
        }
    }
    
    // 获取是否有评估的宝贝
    private boolean hasEvalData(EarlyBasicInfo bean) {
        // Returns true only when the bean is non-null and has at least one evaluated boy or girl,
        // switching the fragment to its content or empty view to match.
        fragment.stopFreshAnimation();
        boolean isEval = false;
        if (bean != null
            && (bean.eval_boy > 0 || bean.eval_girl > 0)) {
            fragment.showContentView();
            isEval = true;
        }
        else {
            fragment.showEmptyView(getStringSafe(R.string.tip_report_empty));
        }
        return isEval;
    }
    
    /**
     * GONE always shows the data view. VISIBLE shows the retry view only while loading is
     * incomplete. Example: for a director whose chart request succeeded but whose stats request
     * failed, basicInfoLoaded is false, so the retry view appears.
     */
    private void updateViewState(int loadFailViewState) {
        LoadingDialogHelper.dismiss();
        fragment.stopFreshAnimation();
        // 数据没加载完 并且 loadFailViewState == VISIBLE 的时候 显示loadFailView
        if (loadFailViewState == View.VISIBLE && !isLoadComplete()) {
            dataView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
        }
        else {
            dataView.setVisibility(View.VISIBLE);
            loadFailView.setVisibility(View.GONE);
        }
    }
    
    // 判断数据是不是加载完毕
    private boolean isLoadComplete() {
        // A role that is neither director nor teacher never counts as complete.
        return (userRole == UserRole.DIRECTOR.getType()
            && (basicInfoLoaded && kdgStatsLoaded))
            || (userRole == UserRole.TEACHER.getType()
            && teacherDataLoaded);
    }
    
    // 构造表格数据
    private List<List<String>> buildTableData(EarlyBasicInfo bean) {
        // Builds four rows of three cells: header, boys, girls and total. Example: 10 boys with 8
        // evaluated and 12 girls with 9 evaluated give a total row of 22 and 17.
        List<List<String>> dataList = new ArrayList<>();

        List<String> head = new ArrayList<>();
        head.add(context.getString(R.string.sex));
        head.add(context.getString(R.string.practicalpeople));
        head.add(context.getString(R.string.participationpeople));
        
        List<String> boy = new ArrayList<>();
        boy.add(context.getString(R.string.boy));
        boy.add(bean.total_boy + "");
        boy.add(bean.eval_boy + "");

        
        List<String> girl = new ArrayList<>();
        girl.add(context.getString(R.string.girl));
        girl.add(bean.total_girl + "");
        girl.add(bean.eval_girl + "");

        
        List<String> total = new ArrayList<>();
        total.add(context.getString(R.string.total));

        total.add((bean.total_girl + bean.total_boy) + "");
        total.add((bean.eval_girl + bean.eval_boy) + "");

        dataList.add(head);
        dataList.add(boy);
        dataList.add(girl);
        dataList.add(total);

        return dataList;
    }
    
    private void request(String url, TermBean term, Klass klass, Object tag,
        Class clazz, ResponseListener callback) {
        // Same as requestWithParams, with only the common parameters.
        requestWithParams(url, null, term, klass, tag, clazz, callback);
    }
    
    private void requestWithParams(String url, Map<String, String> params, TermBean term,
        Klass klass, Object tag, Class clazz, ResponseListener callback) {
        
        // kindergarten_id is always sent; semester and klass_id are added only when term or klass
        // is non-null. A map passed in by the caller is modified in place.
        String defaultKindergartenId = String.valueOf(UserSession.getDefaultKindergartenId(
                context));
        if(params==null){
            params = new HashMap<>();
        }
        params.put("kindergarten_id", defaultKindergartenId);
        // 此处 判断term
        if (term != null) {
            params.put("semester", term.getPk() + "");
        }
    
        if (klass != null) {
            params.put("klass_id", klass.id + "");
        }
        NetworkManager.getInstance().sendTypedRequest(0, url, null,
            params, 0, tag, clazz, callback);
    }
    
    private String getStringSafe(int resId) {
        // Returns an empty string when there is no context, so text setters never get a failed
        // lookup.
        return context != null ? context.getString((resId)) : "";
    }
    
    private void cancelRequests() {
        // 网络请求 取消（缓存的请求加以取消，不去处理response数据）
        NetworkManager.getInstance().cancel(requestTag);
        // A new tag object ensures later requests are not matched by the cancel just issued.
        requestTag = new Object();
    }
}
