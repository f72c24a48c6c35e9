/*
 * Loads and shows the basic-info part of a sports report, choosing between a director view and a
 * teacher view from the role passed to load. For a director it sends two requests at once: one
 * fills a gender statistics panel, and the other fills a stacked bar chart of each class's
 * evaluation progress. For a teacher it sends one request, whose result fills a table. Every
 * request carries the current requestTag, and the three loaded flags record which responses
 * arrived. Those flags decide whether a failure shows the retry page or keeps the data view. The
 * retry link calls load again with the stored role, term and class.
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
import com.ralvitec.assess.bean.sports.SportClasses;
import com.ralvitec.assess.chart.ChartHelper;
import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.evaluate.GenderStatsPanel;
import com.ralvitec.assess.fragment.ReportSportFragment;
import com.ralvitec.assess.framework.charts.extend.widget.StackedBarChart;
import com.ralvitec.assess.framework.customradarview.CustomTableLayout;
import com.ralvitec.assess.framework.view2.ViewStyler;
import com.ralvitec.assess.framework.drawable.RoundGradientDrawable;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.toast.UserSession;
import com.ralvitec.assess.presenter.StatsPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基本信息
 */
public class SportBasicInfoHelper {

    private static final String TAG = "SportBasicInfoHelper";

    /**
     * Root view that every child view is looked up from, plus the hosting fragment, which receives
     * the loading, tip, content and refresh-stop calls.
     */
    private View rootView;
    private Context context;
    private ReportSportFragment fragment;

    //数据、加载失败页面
    private View dataView;
    private View loadFailView;

    //班级完成情况
    private View klassProgressView;
    private TextView klassProgressTitle;
    private StackedBarChart klassProgressChart;

    //主体数据部分，列表、图表
    private ChartHelper chartHelper;
    private StatsPresenter dataHelper;
    private CustomTableLayout basicInfoTable;
    private GenderStatsPanel stateView;
    private View tableRootView;

    //查询条件
    private int roleType;
    /**
     * The last query arguments given to load, kept so that the refresh link can repeat the same
     * query.
     */
    private TermBean term;
    private Klass klass;

    //http相关
    private Object requestTag = new Object();
    /**
     * The director view counts as loaded only when both directorDataLoaded and klassDataLoaded are
     * true, while the teacher view needs only teacherDataLoaded; isDataLoaded reads these flags
     * after a failure.
     */
    private boolean teacherDataLoaded = false, klassDataLoaded = false, directorDataLoaded = false;


    /**
     * Views are bound in the constructor, so every view field is set before load or any callback
     * can touch it.
     */
    public SportBasicInfoHelper(Context context, View root, ReportSportFragment fragment) {
        this.context = context;
        this.rootView = root;
        this.fragment = fragment;

        initViews();
    }

    private void initViews() {
        dataView = rootView.findViewById(R.id.report_basic_info_data_view);
        loadFailView = rootView.findViewById(R.id.report_basic_info_load_fail);
        TextView refresh = (TextView) loadFailView.findViewById(R.id.report_load_fail_refresh);
        // The retry text is wrapped in an HTML u tag so the refresh prompt is drawn underlined,
        // like a link.
        refresh.setText(Html.fromHtml("<u>" + context.getString(R.string.load_fail_click_refresh) + "</u>"));
        refresh.setOnClickListener(refreshListener);

        tableRootView = rootView.findViewById(R.id.basic_info_table_root);

        // A filled rounded rectangle in the blue colour is used as the background of the table's
        // vertical accent line; the same style is built again further down for the chart tag.
        RoundGradientDrawable sLineBackground = new RoundGradientDrawable(true);
        sLineBackground.setShape(GradientDrawable.RECTANGLE);
        sLineBackground.setColor(ContextCompat.getColor(context, R.color.blue_00b9fc));
        ViewStyler.setBackground(tableRootView.findViewById(R.id.basic_info_vertical_line), sLineBackground);
        basicInfoTable = (CustomTableLayout) tableRootView.findViewById(R.id.basic_info_table);

        stateView = new GenderStatsPanel(context, rootView.findViewById(R.id.rl_root));
        chartHelper = new ChartHelper();

        klassProgressView = rootView.findViewById(R.id.view_tag_klass_eval_progress);
        klassProgressTitle = (TextView) rootView.findViewById(R.id.tv_title_klass_eval_progress);
        klassProgressChart = (StackedBarChart) rootView.findViewById(R.id.sbc_klass_eval_progress);
        // The chart is set up by ChartHelper first; the loading message is then shown as its
        // no-data text until bars arrive.
        chartHelper.initChart(klassProgressChart);
        klassProgressChart.setNoDataText(getStringOrEmpty(R.string.msg_loading_chart_data));

        RoundGradientDrawable sChartTagBackground = new RoundGradientDrawable(true);
        sChartTagBackground.setShape(GradientDrawable.RECTANGLE);
        sChartTagBackground.setColor(ContextCompat.getColor(context, R.color.blue_00b9fc));
        ViewStyler.setBackground(klassProgressView, sChartTagBackground);
    }

    private void setTableVisibility(int visibility) {
        tableRootView.setVisibility(visibility);
    }

    private void setLoadingVisibility(int visibility) {
        stateView.setVisibility(visibility);
    }

    private void setKlassProgressVisibility(int visibility) {
        klassProgressView.setVisibility(visibility);
        klassProgressTitle.setVisibility(visibility);
        klassProgressChart.setVisibility(visibility);
    }

    private void resetLoadState() {
        teacherDataLoaded = false;
        klassDataLoaded = false;
        directorDataLoaded = false;
    }

    /**
     * The order matters: flags are cleared and the previous tag's requests cancelled before new
     * ones are sent. This stops a late response from an earlier query from marking the new one as
     * loaded. The arguments are stored only after that.
     */
    public void load(int roleType, TermBean term, Klass klass) {
        resetLoadState();
        cancelRequests();
        fragment.showLoading();

        this.roleType = roleType;
        this.term = term;
        this.klass = klass;

        // A director sees the gender panel and the class progress chart, with the table hidden;
        // any other role takes the teacher branch, which shows only the table.
        if (roleType == UserRole.DIRECTOR.getType()) {
            setTableVisibility(View.GONE);
            setLoadingVisibility(View.VISIBLE);
            setKlassProgressVisibility(View.VISIBLE);

            requestData(String.format("%s/evaluation/api/v1/director/basic/data", ApiUrls.getSportUrl()),
                    term, klass, requestTag, EarlyBasicInfo.class, directorCallback);

            String url = String.format("%s/pool/api/v1/klasses", ApiUrls.getSportUrl());
            // The chart is cleared and given the loading text so that bars from an earlier term or
            // class are not shown while the new data loads.
            klassProgressChart.setNoDataText(getStringOrEmpty(R.string.msg_loading_chart_data));
            klassProgressChart.clear();
            Map<String, String> extra = new HashMap<>();
            extra.put("kindergarten_id", "" + UserSession.getDefaultKindergartenId());
            // requestData puts kindergarten_id and semester again under the same keys, replacing
            // these two entries; only type=1 is left as this map set it.
            if (term != null) {
                extra.put("semester", "" + term.getPk());
            }
            extra.put("type", "1");
            requestData(url, extra, term, klass, requestTag, SportClasses.class, klassCallback);
        } else {
            setTableVisibility(View.VISIBLE);
            setLoadingVisibility(View.GONE);
            setKlassProgressVisibility(View.GONE);

            requestData(String.format("%s/evaluation/api/v1/teacher/basic/data", ApiUrls.getSportUrl()),
                    term, klass, requestTag, EarlyBasicInfo.class, teacherCallback);
        }
    }

    /**
     * Also stops the fragment's refresh indicator. Data counts as empty when both evaluated counts
     * are zero or below: with eval_boy 0 and eval_girl 0 the empty tip is shown and false
     * returned, while eval_boy 3 and eval_girl 0 show the content and return true.
     */
    private boolean hasData(EarlyBasicInfo data) {
        fragment.stopRefreshing();
        //无数据
        boolean result = true;
        if (data == null || (data.eval_boy <= 0 && data.eval_girl <= 0)) {
            fragment.showTip(getStringOrEmpty(R.string.tip_report_empty));
            result = false;
        } else {
            fragment.showContent();
        }
        return result;
    }

    /**
     * Only zero is treated as the failure case; callers pass View.GONE (8), which is nonzero, so
     * success always shows the data view. A failure shows the retry page only while the current
     * role's data is not fully loaded. For example, a director whose basic data arrived but whose
     * class request failed gets the retry page.
     */
    private void showContent(int dataCallback) {//0,失败回调
        LoadingDialogHelper.dismiss();
        fragment.stopRefreshing();
        if (dataCallback == 0 && !isDataLoaded()) {
            dataView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
        } else {
            dataView.setVisibility(View.VISIBLE);
            loadFailView.setVisibility(View.GONE);
        }
    }

    private boolean isDataLoaded() {
        return ((roleType == UserRole.DIRECTOR.getType() && directorDataLoaded && klassDataLoaded) ||
                (roleType == UserRole.TEACHER.getType() && teacherDataLoaded));
    }

    /**
     * Builds four rows of three cells each: header, boys, girls and total. The total row sums the
     * two gender rows, so total_boy 12 and total_girl 10 give 22 in the second column.
     */
    private List<List<String>> buildTableRows(EarlyBasicInfo data) {
        List<List<String>> tableRows = new ArrayList<>();

        List<String> headerRow = new ArrayList<>();
        headerRow.add(context.getString(R.string.sex));
        headerRow.add(context.getString(R.string.practicalpeople));
        headerRow.add(context.getString(R.string.participationpeople));

        List<String> boyRow = new ArrayList<>();
        boyRow.add(context.getString(R.string.boy));
        boyRow.add("" + data.total_boy);
        boyRow.add("" + data.eval_boy);

        List<String> girlRow = new ArrayList<>();
        girlRow.add(context.getString(R.string.girl));
        girlRow.add("" + data.total_girl);
        girlRow.add("" + data.eval_girl);

        List<String> totalRow = new ArrayList<>();
        totalRow.add(context.getString(R.string.total));
        totalRow.add("" + (data.total_girl + data.total_boy));
        totalRow.add("" + (data.eval_girl + data.eval_boy));

        tableRows.add(headerRow);
        tableRows.add(boyRow);
        tableRows.add(girlRow);
        tableRows.add(totalRow);

        return tableRows;
    }

    private void requestData(String url, TermBean term, Klass klass, Object tag, Class clazz, ResponseListener listener) {
        requestData(url, null, term, klass, tag, clazz, listener);
    }

    /**
     * The caller's map, if any, is filled in place; a null map is replaced with a new one.
     * kindergarten_id is always set, while semester and klass_id are added only when term and
     * klass are not null.
     */
    private void requestData(String url, Map<String, String> params, TermBean term, Klass klass,
                             Object tag, Class clazz, ResponseListener listener) {
        String kindergartenId = String.valueOf(UserSession.getDefaultKindergartenId(context));

        if (params == null) {
            params = new HashMap<>();
        }
        params.put("kindergarten_id", kindergartenId);
        if (term != null) {
            params.put("semester", "" + term.getPk());
        }
        if (klass != null) {
            params.put("klass_id", "" + klass.id);
        }

        NetworkManager.getInstance().sendTypedRequest(0, url, null, params, 0, tag, clazz, listener);
    }

    private ResponseListener teacherCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder response) {
            // A response only counts as success if it carries an EarlyBasicInfo; anything else
            // goes through the same failure path.
            if (response != null && response.getExtra() instanceof EarlyBasicInfo) {
                teacherDataLoaded = true;
                LoadingDialogHelper.dismiss();
                EarlyBasicInfo body = (EarlyBasicInfo) response.getExtra();
                if (hasData(body)) {
                    List<List<String>> tableRows = buildTableRows(body);
                    // The table is filled from the rows, and the list is then cleared. When
                    // hasData is false, only the empty tip from hasData is shown and the views
                    // stay as they were.
                    basicInfoTable.setViewIsTextView(tableRows);
                    tableRows.clear();
                    showContent(View.GONE);
                }
            } else {
                onFailure(response);
            }
        }

        @Override
        public void onFailure(ResponseBuilder response) {
            teacherDataLoaded = false;
            // The fragment's content and retry state are updated only when fragment.checkNetwork()
            // returns true.
            if (fragment.checkNetwork()) {
                fragment.showContent();
                showContent(0);
            }
        }
    };

    private ResponseListener directorCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder response) {
            if (response != null && response.getExtra() instanceof EarlyBasicInfo) {
                directorDataLoaded = true;
                EarlyBasicInfo body = (EarlyBasicInfo) response.getExtra();
                if (hasData(body)) {
                    // The panel takes a JSON string, so the parsed bean is serialized back to JSON
                    // before it is handed over.
                    String json = JsonParser.toJson(body);
                    stateView.setData(json);
                    showContent(View.GONE);
                }
            } else {
                onFailure(response);
            }
        }

        @Override
        public void onFailure(ResponseBuilder response) {
            directorDataLoaded = false;
            if (fragment.checkNetwork()) {
                fragment.showContent();
                showContent(0);
            }
        }
    };

    private ResponseListener klassCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder response) {
            // The flag is set before the type check; a response without SportClasses then goes to
            // onFailure, which sets it back to false.
            klassDataLoaded = true;
            if (response.getExtra() instanceof SportClasses) {
                SportClasses srcChartData = (SportClasses) response.getExtra();
                KdgEvalStatsBean chartData = new KdgEvalStatsBean();
                chartData.klasses = new ArrayList<>();
                // Each class's eval_progress total and tested counts become one chart item, keyed
                // by the class id and named after it. A null class list gives an empty chart
                // rather than a failure.
                if (srcChartData.klasses != null) {
                    for (int i = 0; i < srcChartData.klasses.size(); i++) {
                        Klass item = srcChartData.klasses.get(i);

                        KdgEvalStatsBean.EvalStatsItem newitem = new KdgEvalStatsBean.EvalStatsItem();
                        newitem.total_kid = item.eval_progress.total;
                        newitem.eval_count = item.eval_progress.tested;
                        newitem.name = item.name;
                        newitem.klass = item.id;

                        chartData.klasses.add(newitem);
                    }
                }
                chartHelper.setChartData(klassProgressChart, chartData);
                showContent(View.GONE);
            } else {
                onFailure(response);
            }
        }

        @Override
        public void onFailure(ResponseBuilder response) {
            klassDataLoaded = false;
            // The failure message replaces the loading text, and the chart is cleared so that the
            // message is what gets drawn.
            klassProgressChart.setNoDataText(response.getMessage());
            klassProgressChart.clear();
            if (fragment.checkNetwork()) {
                showContent(0);
            }
        }
    };


    /**
     * Falls back to an empty string when no context is held, so chart text can still be set.
     */
    private String getStringOrEmpty(int resID) {
        if (context != null) {
            return context.getString(resID);
        } else {
            return "";
        }
    }

    /**
     * Requests from the previous load share the old tag and are all cancelled by it. The fresh
     * object gives the next load's requests their own tag.
     */
    private void cancelRequests() {
        NetworkManager.getInstance().cancel(requestTag);
        requestTag = new Object();//初始化 TAG，否则将取消掉之后所有的请求
    }

    private View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A loading dialog is shown here; showContent or the teacher success path dismisses it
            // when a response arrives.
            LoadingDialogHelper.show(context);
            resetLoadState();
            load(roleType, term, klass);
        }
    };
}
