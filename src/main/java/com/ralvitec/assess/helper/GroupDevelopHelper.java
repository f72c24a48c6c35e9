/*
 * Drives a report module that charts class average height and weight, with a height/weight switch,
 * a bar chart, a pie panel and, for directors, a class picker. loadReport is the entry point: it
 * cancels pending requests, resets state, then either fetches the director's class list or fetches
 * both averages for one class. Picking a class fetches that class's averages, and heightListener
 * draws only once both the height and the weight results are held. selectedType and the two
 * per-tab class positions are shared by the switch, picker and listeners, and tags let pending
 * requests be cancelled.
 */
package com.ralvitec.assess.helper;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.bean.SwitchTwoOptionBean;
import com.ralvitec.assess.bean.form.FormClassBean;
import com.ralvitec.assess.bean.form.FormClassesBean;
import com.ralvitec.assess.bean.optionBean.OptionInfo;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.bean.servicebean.KlassAvgHeightBean;
import com.ralvitec.assess.bean.servicebean.KlassAvgWeightBean;
import com.ralvitec.assess.bean.servicebean.TermBean;
import com.ralvitec.assess.bean.servicebean.UserRole;
import com.ralvitec.assess.chart.ChartHelper;
import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.evaluate.PieChartPanel;
import com.ralvitec.assess.fragment.ReportEvaluationFragment;
import com.ralvitec.assess.framework.charts.extend.widget.StackedBarChart;
import com.ralvitec.assess.framework.listener.OnCountChangeListener;
import com.ralvitec.assess.framework.listener.OnPositionChangeListener;
import com.ralvitec.assess.framework.view.OptionListView;
import com.ralvitec.assess.framework.view2.TwoOptionSwitch;
import com.ralvitec.assess.framework.view2.ViewStyler;
import com.ralvitec.assess.framework.drawable.RoundGradientDrawable;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.toast.UserSession;
import com.ralvitec.assess.presenter.StatsPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 班级平均身高体重
 *
 */
public class GroupDevelopHelper implements OnPositionChangeListener, OnCountChangeListener {

    /**
     * 班级列表
     */
    private List<FormClassBean> classList = new ArrayList<FormClassBean>();
    /**
     * Filled alongside classList, one title per class in the same order, so a picker position
     * indexes classList directly.
     */
    private List<OptionInfo> optionList = new ArrayList<OptionInfo>();
    private List<SwitchTwoOptionBean> switchOptions = new ArrayList<SwitchTwoOptionBean>();

    /**
     * Also used as the switch option ids, so a switch position of 0 means height and 1 means
     * weight.
     */
    private final int heightType = 0;
    private final int weightType = 1;
    // 默认身高
    private int selectedType = 0;
    /**
     * Class position remembered for each tab, so switching tabs restores that tab's class.
     */
    private int selectedHeightClass = 0;
    private int selectedWeightClass = 0;
    /**
     * Tag for the director class-list request; weightRequestTag tags both average requests.
     */
    private Object heightRequestTag = new Object();
    private Object weightRequestTag = new Object();
    /**
     * 全局上下文
     */
    private Context context;
    /**
     * 身高体重切换
     */
    private TwoOptionSwitch switchTwoOptionView;
    /**
     * 班级选择列表
     */
    private OptionListView optionListView;

    /**
     * 报告统计
     */
    private PieChartPanel reportRecorder;
    /**
     * 报告图
     */
    private ChartHelper chartRenderer;

    /**
     * 中间图
     */
    private StackedBarChart chart;

    /**
     * Stay null until their response arrives and are reset before each new averages request, so a
     * non-null pair means both results are current.
     */
    private KlassAvgHeightBean heightAvg;
    private KlassAvgWeightBean weightAvg;
    /**
     * 模块标题
     */
    private TextView titleView;

    /**
     * 内容父视图
     */
    private View rootView;

    /**
     * 数据部分
     */
    private View dataView;
    /**
     * 加载失败视图
     */
    private View loadFailView;


    /**
     * 班级选择标签
     */
    private View klassAvgStatsView;

    private StatsPresenter statsConfig;

    private ReportEvaluationFragment fragment;
    /**
     * Kept so the retry button can repeat the last loadReport call with the same arguments.
     */
    private boolean isEvalMode;
    private int userRole;
    private TermBean term;
    /**
     * The class whose averages are shown; null for a director until a class is picked.
     */
    private Klass klass;

    /**
     * Looks up and wires all views at once, so rootView must already contain the module layout.
     */
    public GroupDevelopHelper(Context context, View rootView, ReportEvaluationFragment fragment) {
        this.context = context;
        this.rootView = rootView;
        this.fragment = fragment;
        initViews();
    }

    private void initViews() {
        dataView = rootView.findViewById(R.id.report_grow_develop_data_view);
        loadFailView = rootView.findViewById(R.id.report_grow_develop_load_fail);
        TextView retryTextView = (TextView) loadFailView.findViewById(R.id.report_load_fail_refresh);
        // Wraps the retry text in an underline tag so it reads as a link.
        retryTextView.setText(Html.fromHtml("<u>" + context.getString(R.string.load_fail_click_refresh) + "</u>"));
        retryTextView.setOnClickListener(retryClickListener);
        //创建切换选项，身高体重
        switchOptions.add(createOption(context.getString(R.string.grow_develop_height), heightType));
        switchOptions.add(createOption(context.getString(R.string.grow_develop_weight), weightType));
        switchTwoOptionView = new TwoOptionSwitch(context, rootView.findViewById(R.id
                .switch_two_option_root), switchOptions);
        optionListView = (OptionListView) rootView.findViewById(R.id.list_view);
        // This helper listens to both the picker and the switch, so their callbacks arrive in
        // onPositionChanged and onCountChanged.
        optionListView.setOnOptionItemClickListener(this);
        switchTwoOptionView.setListener(this);
        //饼图
        reportRecorder = new PieChartPanel(context, rootView);
        //图表样式
        chartRenderer = new ChartHelper();

        klassAvgStatsView = rootView.findViewById(R.id.view_tag_klass_avg_stats);
        titleView = (TextView) rootView.findViewById(R.id.tv_title_klass_avg_stats);
        chart = (StackedBarChart) rootView.findViewById(R.id.sbc_klass_avg_stats);
        // initChart is called before the placeholder text is set, so that text is applied to the
        // styled chart.
        chartRenderer.initChart(chart);
        //添加默认值
        chart.setNoDataText(getStringOrEmpty(R.string.msg_loading_chart_data));

        // Blue rounded rectangle used as the class-stats tag background.
        RoundGradientDrawable drawable = new RoundGradientDrawable(true);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(ContextCompat.getColor(context, R.color.blue_00b9fc));
        ViewStyler.setBackground(klassAvgStatsView, drawable);
    }

    private SwitchTwoOptionBean createOption(String title, int viewId) {
        SwitchTwoOptionBean bean = new SwitchTwoOptionBean();
        bean.title = title;
        bean.viewId = viewId;
        return bean;
    }

    /**
     * Saves the position for the current tab, then builds a Klass from that class entry. For
     * example, on the weight tab (type 1) at position 2, selectedWeightClass becomes 2 and
     * classList.get(2) is loaded.
     */
    @Override
    public void onPositionChanged(int position) {
        if (selectedType == 0) {
            selectedHeightClass = position;
        } else if (selectedType == 1) {
            selectedWeightClass = position;
        }
        FormClassBean classBean = classList.get(position);
        Klass klass = new Klass();
        klass.id = classBean.klass;
        klass.name = classBean.name;
        selectKlass(klass);
    }


    /**
     * 选择班级
     */
    private void selectKlass(Klass klass) {
        // A class with the same id as the one shown only redraws from the cached averages. A new
        // class is stored and triggers a fresh request for both averages.
        if (klass != null) {
            if (klass != null && this.klass != null && klass.id == this.klass.id) {
                showChart(selectedType);
            } else {
                this.klass = klass;
                requestKlassAverages();
            }
        }
    }

    /**
     * 身高体重切换
     */
    @Override
    public void onCountChanged(int position) {

        // A director with no classes loaded ignores the switch, so selectedType stays unchanged.
        // Otherwise only the picker selection for the new tab is restored and the chart is not
        // drawn here. Non-directors have no picker, so the chart is redrawn straight away from the
        // cached averages.
        if (isDirector()) {
            if (classList.size() > 0) {
                selectedType = position;
                optionListView.setVisibility(View.VISIBLE);
                if (selectedType == 0) {
                    optionListView.setCurrentSelectOption(selectedHeightClass);
                } else if (selectedType == 1) {
                    optionListView.setCurrentSelectOption(selectedWeightClass);
                }
            }
        } else {
            selectedType = position;
            optionListView.setVisibility(View.GONE);
            showChart(selectedType);
        }

    }

    /**
     * Returns to the height tab and the first class, and pushes an empty option list to the picker
     * so no stale classes remain selectable.
     */
    private void resetState() {
        selectedType = 0;
        selectedHeightClass = 0;
        selectedWeightClass = 0;

        classList.clear();
        optionList.clear();
        optionListView.setOptions(optionList);
        switchTwoOptionView.clearBackgrounds();
    }


    /**
     * Both request kinds are cancelled first, so a response from an earlier load cannot overwrite
     * the new one.
     */
    public void loadReport(boolean isEvalMode, int userRole, TermBean term, Klass klass) {
        cancelHeightRequest();
        cancelWeightRequest();
        resetState();

        this.isEvalMode = isEvalMode;
        this.userRole = userRole;
        this.term = term;
        this.klass = klass;

        // A director outside evaluation mode starts with no class and loads the class list first.
        // Every other case loads the averages for the given class.
        if (!isEvalMode && userRole == UserRole.DIRECTOR.getType()) {
            this.klass = null;
            requestDirectorStats(term);
        } else {
            requestKlassAverages();
        }
    }


    /**
     * Only the averages tag needs cancelling, since both average requests use it. Clearing both
     * averages makes the listener wait for the two new responses before drawing.
     */
    private void requestKlassAverages() {
        // 取消请求
        cancelWeightRequest();
        chart.setNoDataText(getStringOrEmpty(R.string.msg_loading_chart_data));
        chart.clear();
        heightAvg = null;
        weightAvg = null;

        // The host is chosen by mode and the paths are the same. Both requests are sent together
        // and can arrive in either order.
        if (isEvalMode) {
            requestStats(String.format("%s/api/v1/klass/height", ApiUrls.getFurionUrl()),
                    term, klass, KlassAvgHeightBean.class);
            requestStats(String.format("%s/api/v1/klass/weight", ApiUrls.getFurionUrl()),
                    term, klass, KlassAvgWeightBean.class);
        } else {
            requestStats(String.format("%s/api/v1/klass/height", ApiUrls.getBaseUrl()),
                    term, klass, KlassAvgHeightBean.class);
            requestStats(String.format("%s/api/v1/klass/weight", ApiUrls.getBaseUrl()),
                    term, klass, KlassAvgWeightBean.class);
        }
    }

    /**
     * Sends one averages request. kindergarten_id is always sent, while semester and klass_id are
     * added only when non-null. For example, a term pk of 3 and a class id of 12 give semester "3"
     * and klass_id "12". Height and weight requests share heightListener, which tells the two
     * apart by response type.
     */
    @SuppressWarnings("unchecked")
    private void requestStats(String url, TermBean term, Klass klass,
                              Class responseClass) {
        String kindergartenId = String.valueOf(UserSession
                .getDefaultKindergartenId(context));

        Map<String, String> params = new HashMap<>();
        params.put("kindergarten_id", kindergartenId);
        if (term != null) {
            params.put("semester", "" + term.getPk());
        }
        if (klass != null) {
            params.put("klass_id", "" + klass.id);
        }

        NetworkManager
                .getInstance()
                .sendTypedRequest(0, url, null, params, 0, weightRequestTag, responseClass,
                        heightListener);
    }

    /**
     * Fetches the director's class list into FormClassesBean. Its function_types value depends on
     * the mode.
     */
    @SuppressWarnings("unchecked")
    private void requestDirectorStats(final TermBean term) {

        String kindergartenId = String.valueOf(UserSession
                .getDefaultKindergartenId(context));
        String url = String.format("%s/api/v1/director/klass/eval_stats", ApiUrls.getBaseUrl());

        Map<String, String> params = new HashMap<>();
        params.put("kindergarten_id", kindergartenId);
        if (term != null) {
            params.put("semester", "" + term.getPk());
        }
        if (isEvalMode) {
            params.put("function_types", "7");
        } else {
            params.put("function_types", "1");
        }

        NetworkManager
                .getInstance()
                .sendTypedRequest(0, url, null, params, 0, heightRequestTag, FormClassesBean.class,
                        statsListener);
    }

    /**
     * Receives both average responses. Each success stores its own result and does nothing else
     * until the other has also arrived. Any other payload is treated as a failure.
     */
    private ResponseListener heightListener = new ResponseListener() {

        @Override
        public void onSuccess(ResponseBuilder builder) {
            // Any success first hides the load-fail view and dismisses the loading dialog.
            showLoadState(View.GONE);
            if (builder != null && builder.getData() instanceof KlassAvgHeightBean) {
                heightAvg = (KlassAvgHeightBean) builder.getData();
                if (heightAvg != null && weightAvg != null) {
                    // Directors always see the module and the selected tab's chart. Other users
                    // see the module hidden when both averages are empty, and otherwise the switch
                    // is set to the current tab.
                    if (isDirector()) {
                        setContentVisibility(View.VISIBLE);
                        showChart(selectedType);
                    } else {
                        if (heightAvg.isEmpty() && weightAvg.isEmpty()) {
                            setContentVisibility(View.GONE);
                        } else {
                            setContentVisibility(View.VISIBLE);
                            switchTwoOptionView.selectById(selectedType);
                        }
                    }
                }
            } else if (builder != null && builder.getData() instanceof KlassAvgWeightBean) {
                weightAvg = (KlassAvgWeightBean) builder.getData();
                if (heightAvg != null && weightAvg != null) {
                    if (isDirector()) {
                        setContentVisibility(View.VISIBLE);
                        showChart(selectedType);
                    } else {
                        if (heightAvg.isEmpty() && weightAvg.isEmpty()) {
                            setContentVisibility(View.GONE);
                        } else {
                            setContentVisibility(View.VISIBLE);
                            switchTwoOptionView.selectById(selectedType);
                        }
                    }
                }
            } else {
                onFailure(builder);
            }
        }

        // Keeps the module visible and shows the server message as the chart's empty text. It also
        // clears the pie panel, and shows the retry view only when fragment.checkNetWork() returns
        // true.
        @Override
        public void onFailure(ResponseBuilder builder) {
            setContentVisibility(View.VISIBLE);
            if (builder != null) {
                chart.setNoDataText(builder.getMessage());
            }
            chart.clear();
            // 重置饼图
            reportRecorder.setData(null, PieChartPanel.TYPE_HEIGHT);
            if (fragment.checkNetWork()) {
                showLoadState(View.VISIBLE);
            }

        }
    };



    /**
     * Receives the director's class list and rebuilds classList and optionList from it.
     */
    private ResponseListener statsListener = new ResponseListener() {

        @Override
        public void onFailure(ResponseBuilder builder) {
            if (fragment.checkNetWork()) {
                showLoadState(View.VISIBLE);
            }
        }

        @Override
        public void onSuccess(ResponseBuilder builder) {
            // 清空类列表
            classList.clear();
            optionList.clear();

            if (builder != null && builder.getData() != null && builder.getData() instanceof FormClassesBean) {
                FormClassesBean response = (FormClassesBean) builder.getData();

                if (response.klasses != null) {
                    classList.addAll(response.klasses);
                    for (int i = 0; i < classList.size(); i++) {
                        FormClassBean formClassBean = classList.get(i);
                        OptionInfo optionInfo = new OptionInfo();
                        optionInfo.optionTitle = formClassBean.name;
                        optionList.add(optionInfo);
                    }
                    optionListView.setOptions(optionList);
                }
                // An empty class list hides the whole module. Otherwise the switch is set to the
                // current tab.
                if (classList.size() == 0) {
                    showLoadState(View.GONE);
                    setContentVisibility(View.GONE);
                } else {
                    setContentVisibility(View.VISIBLE);
                    switchTwoOptionView.selectById(selectedType);
                }
            } else {
                // On a bad payload the picker gets the just-cleared, empty option list before the
                // failure path runs.
                optionListView.setOptionsSelectingFirst(optionList);
                onFailure(builder);
            }
        }
    };

    /**
     * Shows or hides the whole module, unlike showLoadState, which switches only inside it.
     */
    public void setContentVisibility(int visibility) {
        if (rootView != null)
            rootView.setVisibility(visibility);
    }

    /**
     * Returns an empty string when there is no context.
     */
    private String getStringOrEmpty(int id) {
        if (context != null)
            return context.getString(id);
        return "";
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Shows the loading dialog, which showLoadState dismisses when the reload succeeds or
            // fails.
            LoadingDialogHelper.show(context);
            loadReport(isEvalMode, userRole, term, klass);
        }
    };

    /**
     * 取消班级列表请求
     */
    private void cancelHeightRequest() {
        // A fresh tag replaces the cancelled one, so requests sent afterwards are not tied to the
        // cancelled tag.
        NetworkManager.getInstance().cancel(heightRequestTag);
        heightRequestTag = new Object();
    }

    /**
     * 取消身高体重请求
     */
    private void cancelWeightRequest() {
        NetworkManager.getInstance().cancel(weightRequestTag);
        weightRequestTag = new Object();
    }

    /**
     * 显示图表
     */
    private void showChart(int type) {
        // Type 1 draws weight, and any other value draws height. The chosen average is bound to
        // the bar chart and passed to the pie panel as JSON. If that average is still null, the
        // chart shows the no-data text instead.
        if (type == weightType) {
            if (weightAvg != null) {
                titleView.setText(getStringOrEmpty(R.string.title_chart_klass_avg_weight));
                chartRenderer.bindChartData(chart, weightAvg);
                String weight = JsonParser.toJson(weightAvg);
                if (weight != null) {
                    reportRecorder.setData(weight, PieChartPanel.TYPE_WEIGHT);
                }
                return;
            }
        } else {

            if (heightAvg != null) {
                titleView.setText(getStringOrEmpty(R.string.title_chart_klass_avg_height));
                chartRenderer.bindChartData(chart, heightAvg);
                String height = JsonParser.toJson(heightAvg);
                if (height != null) {
                    reportRecorder.setData(height, PieChartPanel.TYPE_HEIGHT);
                }
                return;
            }
        }
        chart.setNoDataText(getStringOrEmpty(R.string.no_data));
        chart.clear();
    }

    /**
     * True when the stored role equals the director role type.
     */
    private boolean isDirector() {
        return userRole == UserRole.DIRECTOR.getType();
    }

    /**
     * 切换数据视图和加载失败视图，并关闭加载框
     *
     * @param stateVisibility 为 View.VISIBLE 时显示加载失败视图
     */
    private void showLoadState(int stateVisibility) {
        LoadingDialogHelper.dismiss();
        if (View.VISIBLE == stateVisibility) {
            dataView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
        } else {
            dataView.setVisibility(View.VISIBLE);
            loadFailView.setVisibility(View.GONE);
        }
    }
}
