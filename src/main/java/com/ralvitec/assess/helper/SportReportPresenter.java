/*
 * Runs a sports report screen in one of two fixed modes, an overall score report or a growth
 * report with height, weight and BMI options. refresh stores the role, term and class, cancels
 * requests still pending and starts loading. Directors first fetch a class list, and picking a
 * class requests report data; other roles request report data directly. Each response is parsed
 * into growDataMap under total, boy and girl keys, each holding a pie chart JSON string and table
 * rows. Three pie pages show those groups, and the table below follows the visible page.
 * selectedIndex links the switch button, the request's property value and the parser.
 */
package com.ralvitec.assess.helper;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.bean.SportGrowBean;
import com.ralvitec.assess.bean.SportPieData;
import com.ralvitec.assess.bean.SportPieLevelCount;
import com.ralvitec.assess.bean.SwitchTwoOptionBean;
import com.ralvitec.assess.bean.form.Form1Bean;
import com.ralvitec.assess.bean.form.FormChildInfoBean;
import com.ralvitec.assess.bean.optionBean.OptionInfo;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.bean.servicebean.TermBean;
import com.ralvitec.assess.bean.servicebean.UserRole;
import com.ralvitec.assess.bean.sports.SportBmiData;
import com.ralvitec.assess.bean.sports.SportBmiItem;
import com.ralvitec.assess.bean.sports.SportClasses;
import com.ralvitec.assess.bean.sports.SportHeightData;
import com.ralvitec.assess.bean.sports.SportHeightItem;
import com.ralvitec.assess.bean.sports.SportKidInfo;
import com.ralvitec.assess.bean.sports.SportKidInfoList;
import com.ralvitec.assess.bean.sports.SportWeightData;
import com.ralvitec.assess.bean.sports.SportWeightItem;
import com.ralvitec.assess.bean.sports.SportWholeData;
import com.ralvitec.assess.bean.sports.SportWholeItem;
import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.evaluate.EvaluatePieChartView;
import com.ralvitec.assess.fragment.ReportSportFragment;
import com.ralvitec.assess.framework.form.Form1View;
import com.ralvitec.assess.framework.listener.OnPositionChangeListener;
import com.ralvitec.assess.framework.listener.OnValueChangeListener;
import com.ralvitec.assess.framework.view.OptionListView;
import com.ralvitec.assess.framework.view2.BannerPager;
import com.ralvitec.assess.framework.view2.OptionButtonGroup;
import com.ralvitec.assess.framework.view2.ViewStyler;
import com.ralvitec.assess.framework.drawable.RoundGradientDrawable;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.toast.UserSession;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnValueChangeListener so the BannerPager built in initPieViews can report page
 * changes to onValueChanged.
 */
public class SportReportPresenter implements OnValueChangeListener {
    /**
     * Mode values are compared in applyMode, refresh and requestGrowData. Any other value skips
     * every mode branch in those methods.
     */
    public static final int MODE_OVERALL = 1;  //综合报表
    public static final int MODE_GROWTH = 2;   //发育报表
    private Context context;
    private View rootView; //根布局
    private ReportSportFragment fragment;
    /**
     * Set only in the constructor, so one presenter serves one report type for its whole life.
     */
    private int mode; //当前显示的界面： MODE_OVERALL MODE_GROWTH
    private TextView growTitle;  //生长发育/综合得分
    private TextView pieTitle;
    //view1 饼图综合情况
    private View growContentView; //view1 报表主要部分
    private View loadFailView;  //加载失败界面
    //view2 生长发育
    //第1部分
    private View switchRoot;  //三个按钮的RootView
    private OptionButtonGroup optionSwitcher; //第1部分RadioButton
    /**
     * Options in the order height, weight, BMI. switchListener maps their view ids to
     * selectedIndex 0, 1 and 2.
     */
    private List<SwitchTwoOptionBean> switchOptions;
    //第2部分
    private OptionListView classListView;
    /**
     * klasses and optionInfos are parallel lists: entry i in the class list view is shown from
     * optionInfos.get(i) and resolved through klasses.get(i). klassesCallback clears and refills
     * both together to keep them aligned.
     */
    private List<Klass> klasses = new ArrayList<Klass>();
    private List<OptionInfo> optionInfos = new ArrayList<OptionInfo>();
    /**
     * pieViews and pieHolders are parallel, one pair per banner page. Page 0 shows the total, page
     * 1 boys and page 2 girls, the same order onValueChanged and updatePieCharts use.
     */
    private List<View> pieViews = new ArrayList<View>();
    private List<EvaluatePieChartView> pieHolders = new ArrayList<EvaluatePieChartView>();
    private BannerPager pageSwitcher;
    //第3部分
    private View formRoot;
    private Form1View lineForm;
    private final String KEY_TOTAL = "total";
    private final String KEY_BOY = "boy";
    private final String KEY_GIRL = "girl";
    /**
     * Replaced as a whole by each bind method, so it always describes the last parsed response.
     * Before any response it is empty, and lookups return null.
     */
    private Map<String, SportGrowBean> growDataMap = new HashMap<String, SportGrowBean>();
    private int userRole;
    private TermBean term;
    private Klass klass;
    /**
     * 0 is height, 1 weight, 2 BMI and 3 overall. parseResponse uses it to choose the JSON class,
     * and requestGrowData uses it to choose the property parameter; 3 sends no property.
     */
    private int selectedIndex = 0;
    /**
     * Tag on every request sent here so cancelRequests can drop them all. A fresh object is made
     * after each cancel.
     */
    private Object requestTag = new Object();
    /**
     * When true, the next requestGrowData skips the loading dialog. It is reset by refresh and
     * cleared by that first request.
     */
    private boolean firstLoad = true;

    /**
     * initViews must run before applyMode, because applyMode uses switchRoot, growTitle and
     * pageSwitcher, which initViews creates.
     */
    public SportReportPresenter(Context context, View rootView, int mode, ReportSportFragment fragment) {
        this.context = context;
        this.rootView = rootView;
        this.mode = mode;
        this.fragment = fragment;
        initViews();
        applyMode(mode);
    }

    private void initViews() {
        growTitle = (TextView) rootView.findViewById(R.id.sport_report_grow_title);
        pieTitle = (TextView) rootView.findViewById(R.id.tv_pie_title);
        growContentView = rootView.findViewById(R.id.sport_report_grow_content);
        loadFailView = rootView.findViewById(R.id.load_faile);
        TextView btnRefresh = (TextView) loadFailView.findViewById(R.id.report_load_fail_refresh);
        // Wraps the retry text in u tags so Html.fromHtml renders it underlined, like a link.
        btnRefresh.setText(Html.fromHtml(new StringBuilder("<u>").append(context.getString(R.string.load_fail_click_refresh)).append("</u>").toString()));
        btnRefresh.setOnClickListener(retryListener);
        // Fills the vertical divider with a solid rectangle in the blue color resource.
        RoundGradientDrawable d1 = new RoundGradientDrawable(true);
        d1.setShape(GradientDrawable.RECTANGLE);
        d1.setColor(ContextCompat.getColor(context, R.color.blue_00b9fc));
        ViewStyler.applyBackground(rootView.findViewById(R.id.sport_vp_vertical_line), d1);
        // initPieViews creates pageSwitcher and must stay ahead of applyMode, which sets its
        // title.
        initSwitch();
        initClassList();
        initPieViews(3);
        initLineForm();
    }

    /**
     * 刷新
     *
     * @param userRole 用户角色
     * @param term     学期
     * @param klass    班级
     */
    public void refresh(int userRole, TermBean term, Klass klass) {
        // Setting firstLoad here keeps the report request that follows from opening its own
        // dialog. retryListener shows one before calling refresh.
        firstLoad = true;
        // Cancels work tagged with the old tag before the new term and class are stored, and gives
        // later requests a new tag.
        cancelRequests();
        this.userRole = userRole;
        this.term = term;
        this.klass = klass;

        if (MODE_OVERALL == mode) { //综合
            // Directors must choose a class first, so the class list is loaded. Report data is
            // requested only when a class is picked.
            if (this.userRole == UserRole.DIRECTOR.getType()) {
                requestKlasses();
            } else {
                requestGrowData(term, klass);
                // Returns the banner to the total page, which matches the table that
                // ratingsCallback fills from the total entry.
                pageSwitcher.setCurrentPage(0);
            }
        } else if (MODE_GROWTH == mode) { // 发育
            // Growth mode resets the switch to the height option. Requests in this mode are sent
            // by switchListener.
            optionSwitcher.selectById(R.id.switch_three_option1);
        }
    }

    /**
     * 初始化布局 3个RadioButton
     */
    private void initSwitch() {
        switchRoot = rootView.findViewById(R.id.switch_three_option_root);
        switchOptions = new ArrayList<SwitchTwoOptionBean>();
        switchOptions.add(createSwitchOption("身高", R.id.switch_three_option1));
        switchOptions.add(createSwitchOption("体重", R.id.switch_three_option2));
        switchOptions.add(createSwitchOption("BMI", R.id.switch_three_option3));
        optionSwitcher = new OptionButtonGroup(context, switchRoot, switchOptions, switchListener);
    }

    /**
     * 创建切换按钮选项
     *
     * @param name 按钮标题
     * @param id   按钮的view id
     * @return 按钮选项
     */
    private SwitchTwoOptionBean createSwitchOption(String name, int id) {
        SwitchTwoOptionBean bean = new SwitchTwoOptionBean();
        bean.title = name;
        bean.viewId = id;
        return bean;
    }

    private void initClassList() {
        classListView = (OptionListView) rootView.findViewById(R.id.class_list_view);
        classListView.setOnOptionItemClickListener(optionSelectListener);
    }

    public void setClassListVisibility(int visibility) {
        classListView.setVisibility(visibility);
    }

    /**
     * 创建选项 用来显示班级列表
     *
     * @param name 班级名称
     * @return 班级封装对象
     */
    private OptionInfo createOptionInfo(String name) {
        OptionInfo info = new OptionInfo();
        // Trims surrounding whitespace from the class name before display.
        info.optionTitle = name.trim();
        return info;
    }


    /**
     * 创建圆盘图页面
     *
     * @param counts 圆盘图数量
     */
    private void initPieViews(int counts) {
        View pageSwitcherRoot = rootView.findViewById(R.id.sport_vp_root);
        for (int i = 0; i < counts; i++) {
            // Inflates a separate view with no parent for each page, so each holder draws into its
            // own chart.
            View view = LayoutInflater.from(context).inflate(R.layout.pie_chart_sports, null);
            EvaluatePieChartView d1 = new EvaluatePieChartView(context, view);
            d1.setLineVisibility(View.GONE);
            pieViews.add(view); //放到集合中
            pieHolders.add(d1);//放到集合中
        }
        pageSwitcher = new BannerPager(context, pageSwitcherRoot, pieViews);
        pageSwitcher.setPageListener(this);
    }

    /**
     * 更新圆盘图显示内容
     *
     * @param mode 身高 体重 BMI 综合
     */
    private void updatePieCharts(List<String> pieDatas, int mode) {
        // pieDatas must have at least as many entries as there are holders, three here.
        // ratingsCallback always passes exactly three, in the order total, boy, girl.
        if (pieHolders == null || pieViews == null) {
            return;
        }
        if (pieHolders.size() > 0) {
            // The label template holds a %d placeholder for the count shown under the chart. mode
            // is the selectedIndex value, so a holder can tell height, weight, BMI and overall
            // apart.
            pieHolders.get(0).setData(pieDatas.get(0), mode, "共%d人");//显示所有人数
        }
        if (pieHolders.size() > 1) {
            pieHolders.get(1).setData(pieDatas.get(1), mode, "男%d人");//显示男生人数
        }
        if (pieHolders.size() > 2) {
            pieHolders.get(2).setData(pieDatas.get(2), mode, "女%d人");//显示女生人数
        }
    }


    /**
     * banner view index 改变
     *
     * @param index 索引
     */
    @Override
    public void onValueChanged(int index) {
        // Shows the table for the visible page: 0 total, 1 boys, 2 girls. A missing entry, such as
        // before the first response, clears the table, and any other index leaves it unchanged.
        switch (index) {
            case 0:
                if (growDataMap.get(KEY_TOTAL) == null) {
                    lineForm.setItems(null);
                } else {
                    lineForm.setItems(growDataMap.get(KEY_TOTAL).lineFormData);
                }
                break;
            case 1:
                if (growDataMap.get(KEY_BOY) == null) {
                    lineForm.setItems(null);
                } else {
                    lineForm.setItems(growDataMap.get(KEY_BOY).lineFormData);
                }
                break;
            case 2:
                if (growDataMap.get(KEY_GIRL) == null) {
                    lineForm.setItems(null);
                } else {
                    lineForm.setItems(growDataMap.get(KEY_GIRL).lineFormData);
                }
                break;
        }
    }

    private void initLineForm() {
        formRoot = rootView.findViewById(R.id.sport_three_column_form_root);
        // Titles, header ids and cell ids are parallel arrays in the column order score level,
        // head count, percentage. buildFormRow fills Form1Bean columns in that same order.
        int[] columnTitleIds = {R.id.sport_three_column_form_title_1,
                R.id.sport_three_column_form_title_2, R.id.sport_three_column_form_title_3};
        String[] columnTitles = {"成绩", "人数", "百分比"};
        int gridLayoutId = R.layout.sport_three_column_form_item;
        int[] columnViewIds = {R.id.sport_three_column_form_item_column_1,
                R.id.sport_three_column_form_item_column_2, R.id.sport_three_column_form_item_column_3};

        lineForm = new Form1View(context, formRoot, columnTitleIds, columnTitles, gridLayoutId,
                columnViewIds);
    }

    /**
     * 综合得分数据
     */
    private void bindWholeData(SportWholeData data) {
        // All three keys are rewritten after the clear. buildWholeGrow never returns null, so
        // after binding each key has a bean, possibly with an empty table.
        growDataMap.clear();
        SportWholeItem total = data.data.total;
        SportWholeItem boy = data.data.boy;
        SportWholeItem girl = data.data.girl;
        growDataMap.put(KEY_TOTAL, buildWholeGrow(total));
        growDataMap.put(KEY_BOY, buildWholeGrow(boy));
        growDataMap.put(KEY_GIRL, buildWholeGrow(girl));
    }

    /**
     * Table rows run from excellent to not qualified, and a null level adds no row. Pie counts map
     * the same four levels to first through fourth, with 0 for a missing level. Example: excellent
     * 5, good null, qualified 3, not qualified 1 gives three rows and counts 5, 0, 3, 1, 0. With a
     * null item the table is empty and the counts keep their SportPieLevelCount defaults.
     */
    private SportGrowBean buildWholeGrow(SportWholeItem item) {
        SportGrowBean bean = new SportGrowBean();
        //生成下面的表格数据
        List<Form1Bean> formData = new ArrayList<Form1Bean>();
        if (item != null) {
            if (item.excellent != null) {
                formData.add(buildFormRow(item.excellent));
            }
            if (item.good != null) {
                formData.add(buildFormRow(item.good));
            }
            if (item.qualified != null) {
                formData.add(buildFormRow(item.qualified));
            }
            if (item.not_qualified != null) {
                formData.add(buildFormRow(item.not_qualified));
            }
        }

        //生成上面的圆盘图数据
        SportPieData pieData = new SportPieData();
        pieData.level_count = new SportPieLevelCount();
        if (item != null) {
            pieData.level_count.first = item.excellent == null ? 0 : item.excellent.kids_num;
            pieData.level_count.second = item.good == null ? 0 : item.good.kids_num;
            pieData.level_count.third = item.qualified == null ? 0 : item.qualified.kids_num;
            pieData.level_count.fourth = item.not_qualified == null ? 0 : item.not_qualified.kids_num;
        }
        // Set outside the null check, so the fifth slot is always 0 for overall scores, even for a
        // null item.
        pieData.level_count.fiveth = 0; //综合得分没有第五项

        //生成最后的数据
        bean.pieData = JsonParser.getInstance().toJson(pieData);
        bean.lineFormData = formData;
        return bean;
    }

    /**
     * BMI数据
     */
    private void bindBmiData(SportBmiData data) {
        growDataMap.clear();
        SportBmiItem total = data.data.total;
        SportBmiItem boy = data.data.boy;
        SportBmiItem girl = data.data.girl;
        growDataMap.put(KEY_TOTAL, buildBmiGrow(total));
        growDataMap.put(KEY_BOY, buildBmiGrow(boy));
        growDataMap.put(KEY_GIRL, buildBmiGrow(girl));
    }

    /**
     * Same scheme as buildWholeGrow, with levels fat, overweight, normal and thin mapped to first
     * through fourth. fiveth is never assigned here, so it keeps its default.
     */
    private SportGrowBean buildBmiGrow(SportBmiItem item) {
        SportGrowBean bean = new SportGrowBean();

        //生成下面的表格数据
        List<Form1Bean> formData = new ArrayList<Form1Bean>();
        if (item != null) {
            if (item.fat != null) {
                formData.add(buildFormRow(item.fat));
            }
            if (item.overweight != null) {
                formData.add(buildFormRow(item.overweight));
            }
            if (item.normal != null) {
                formData.add(buildFormRow(item.normal));
            }
            if (item.thin != null) {
                formData.add(buildFormRow(item.thin));
            }
        }

        //生成上面的圆盘图数据
        SportPieData pieData = new SportPieData();
        pieData.level_count = new SportPieLevelCount();
        if (item != null) {
            pieData.level_count.first = item.fat == null ? 0 : item.fat.kids_num;
            pieData.level_count.second = item.overweight == null ? 0 : item.overweight.kids_num;
            pieData.level_count.third = item.normal == null ? 0 : item.normal.kids_num;
            pieData.level_count.fourth = item.thin == null ? 0 : item.thin.kids_num;
        }

        //生成最后的数据
        bean.pieData = JsonParser.getInstance().toJson(pieData);
        bean.lineFormData = formData;
        return bean;
    }

    /**
     * 体重数据
     */
    private void bindWeightData(SportWeightData data) {
        growDataMap.clear();
        SportWeightItem total = data.data.total;
        SportWeightItem boy = data.data.boy;
        SportWeightItem girl = data.data.girl;
        growDataMap.put(KEY_TOTAL, buildWeightGrow(total));
        growDataMap.put(KEY_BOY, buildWeightGrow(boy));
        growDataMap.put(KEY_GIRL, buildWeightGrow(girl));
    }

    /**
     * Uses five levels, heavy, heavier, normal, lighter and light, mapped to first through fiveth.
     * Table rows follow the same order and skip null levels.
     */
    private SportGrowBean buildWeightGrow(SportWeightItem item) {
        SportGrowBean bean = new SportGrowBean();
        //生成下面的表格数据
        List<Form1Bean> formData = new ArrayList<Form1Bean>();
        if (item != null) {
            if (item.heavy != null) {
                formData.add(buildFormRow(item.heavy));
            }
            if (item.heavier != null) {
                formData.add(buildFormRow(item.heavier));
            }
            if (item.normal != null) {
                formData.add(buildFormRow(item.normal));
            }
            if (item.lighter != null) {
                formData.add(buildFormRow(item.lighter));
            }
            if (item.light != null) {
                formData.add(buildFormRow(item.light));
            }
        }

        //生成上面的圆盘图数据
        SportPieData pieData = new SportPieData();
        pieData.level_count = new SportPieLevelCount();
        if (item != null) {
            pieData.level_count.first = item.heavy == null ? 0 : item.heavy.kids_num;
            pieData.level_count.second = item.heavier == null ? 0 : item.heavier.kids_num;
            pieData.level_count.third = item.normal == null ? 0 : item.normal.kids_num;
            pieData.level_count.fourth = item.lighter == null ? 0 : item.lighter.kids_num;
            pieData.level_count.fiveth = item.light == null ? 0 : item.light.kids_num;
        }

        //生成最后的数据
        bean.pieData = JsonParser.getInstance().toJson(pieData);
        bean.lineFormData = formData;
        return bean;
    }

    /**
     * 身高数据
     */
    private void bindHeightData(SportHeightData data) {
        growDataMap.clear();
        SportHeightItem total = data.data.total;
        SportHeightItem boy = data.data.boy;
        SportHeightItem girl = data.data.girl;
        growDataMap.put(KEY_TOTAL, buildHeightGrow(total));
        growDataMap.put(KEY_BOY, buildHeightGrow(boy));
        growDataMap.put(KEY_GIRL, buildHeightGrow(girl));
    }

    /**
     * Uses five levels, high, higher, medium, lower and low, mapped to first through fiveth. Table
     * rows follow the same order and skip null levels.
     */
    private SportGrowBean buildHeightGrow(SportHeightItem item) {
        SportGrowBean bean = new SportGrowBean();
        //生成下面的表格数据
        List<Form1Bean> formData = new ArrayList<Form1Bean>();
        if (item != null) {
            if (item.high != null) {
                formData.add(buildFormRow(item.high));
            }
            if (item.higher != null) {
                formData.add(buildFormRow(item.higher));
            }
            if (item.medium != null) {
                formData.add(buildFormRow(item.medium));
            }
            if (item.lower != null) {
                formData.add(buildFormRow(item.lower));
            }
            if (item.low != null) {
                formData.add(buildFormRow(item.low));
            }
        }

        //生成上面的圆盘图数据
        SportPieData pieData = new SportPieData();
        pieData.level_count = new SportPieLevelCount();
        if (item != null) {
            pieData.level_count.first = item.high == null ? 0 : item.high.kids_num;
            pieData.level_count.second = item.higher == null ? 0 : item.higher.kids_num;
            pieData.level_count.third = item.medium == null ? 0 : item.medium.kids_num;
            pieData.level_count.fourth = item.lower == null ? 0 : item.lower.kids_num;
            pieData.level_count.fiveth = item.low == null ? 0 : item.low.kids_num;
        }

        //生成最后的数据
        bean.pieData = JsonParser.getInstance().toJson(pieData);
        bean.lineFormData = formData;
        return bean;
    }

    /**
     * 显示/隐藏 RadioButton
     *
     * @param mode 显示模式
     */
    private void applyMode(int mode) {
        // Overall mode hides the switch buttons and fixes selectedIndex at 3, so responses are
        // parsed as SportWholeData. Growth mode starts at 0 (height); its banner title is set
        // later by switchListener.
        if (MODE_OVERALL == mode) {  //综合
            switchRoot.setVisibility(View.GONE);
            growTitle.setText("综合得分");
            pageSwitcher.setTitle("综合得分分布情况");
            selectedIndex = 3;
        } else if (MODE_GROWTH == mode) { // 发育
            switchRoot.setVisibility(View.VISIBLE);
            growTitle.setText("生长发育");
            selectedIndex = 0;
        }
    }

    /**
     * 生成表格一栏数据
     */
    private Form1Bean buildFormRow(SportKidInfoList item) {
        // Builds columns title, head count as text, and percentage. A null or empty percentage
        // shows as 0%. The grid holds the children in this level, and a null item yields a bean
        // with no data.
        Form1Bean bean = new Form1Bean();
        if (item != null) {
            bean.cloumnDatas.add(item.title);
            bean.cloumnDatas.add("" + item.kids_num);
            if (TextUtils.isEmpty(item.percentage)) {
                bean.cloumnDatas.add("0%");
            } else {
                bean.cloumnDatas.add(item.percentage);
            }
            bean.gridDatas.addAll(buildChildInfos(item.kids));
        }

        return bean;
    }


    /**
     * Copies only name, avatar and gender for each child. A null or empty list gives an empty
     * list.
     */
    private List<FormChildInfoBean> buildChildInfos(List<SportKidInfo> kids) {
        List<FormChildInfoBean> datas = new ArrayList<FormChildInfoBean>();
        if (kids != null && kids.size() > 0) {
            for (int i = 0; i < kids.size(); i++) {
                SportKidInfo kid = kids.get(i);
                FormChildInfoBean bean = new FormChildInfoBean();
                bean.name = kid.name;
                bean.avatar = kid.avatar;
                bean.gender = kid.gender;
                datas.add(bean);
            }
        }
        return datas;
    }

    /**
     * 解析Json
     */
    private void parseResponse(int index, String extra) {
        // An index outside 0 to 3 binds nothing, so growDataMap keeps its previous contents.
        Gson gson = new Gson();
        switch (index) {
            case 0:
                bindHeightData(gson.fromJson(extra, SportHeightData.class)); // 身高
                break;
            case 1:
                bindWeightData(gson.fromJson(extra, SportWeightData.class)); //体重
                break;
            case 2:
                bindBmiData(gson.fromJson(extra, SportBmiData.class));       //BMI
                break;
            case 3:
                bindWholeData(gson.fromJson(extra, SportWholeData.class));   //综合
                break;
            default:
                break;
        }
    }


    /**
     * 获取图表数据
     *
     * @param term 当前选中的学期
     */
    private void requestGrowData(TermBean term, Klass klass) {
        // Without a network the request is not sent. Any dialog is dismissed and the fragment
        // shows its empty state.
        if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
            LoadingDialogHelper.dismiss();
            fragment.showEmpty();  //显示没有网络
            return;
        }
        // Only the first request after refresh skips the dialog. Later ones from switch clicks or
        // class picks show it, and the callbacks dismiss it.
        if (firstLoad) {
            firstLoad = false;
        } else {
            LoadingDialogHelper.show(context);
        }
        String url = "";
        // Overall and growth reports use different endpoints under the same sport base URL.
        if (MODE_OVERALL == mode) {
            url = String.format("%s/evaluation/api/v1/teacher/overall/ratings/data",
                    ApiUrls.getSportUrl());
        } else if (MODE_GROWTH == mode) {
            url = String.format("%s/evaluation/api/v1/teacher/physiology/data",
                    ApiUrls.getSportUrl());
        }
        Map<String, String> params = new HashMap<String, String>();
        // Class and semester are optional and left out when null. The class id comes from klass.id
        // and the semester from term.getPk().
        if (klass != null)
            params.put("klass_id", "" + klass.id);
        if (term != null)
            params.put("semester", "" + term.getPk());

        // Only indexes 0 to 2 add a property parameter. Overall mode (3) sends none, and the
        // request goes to ratingsCallback under the current requestTag.
        switch (selectedIndex) {
            case 0: //身高
                params.put("property", "height");
                break;
            case 1: //体重
                params.put("property", "weight");
                break;
            case 2:  //BMI
                params.put("property", "bmi");
                break;
        }
        //发送请求
        NetworkManager.getInstance().sendTypedRequest(0, url, null,
                params, 0,
                requestTag, null, ratingsCallback);
    }

    /**
     * 跟据园ID 获取班级  (园长使用)
     */
    private void requestKlasses() {
        // Uses the same offline handling as requestGrowData. Sends the session's default
        // kindergarten id and the optional semester, and klassesCallback handles the result.
        if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
            LoadingDialogHelper.dismiss();
            fragment.showEmpty();
            return;
        }
        String url = String.format("%s/pool/api/v1/klasses", ApiUrls.getSportUrl());
        Map<String, String> params = new HashMap<String, String>();
        params.put("kindergarten_id", "" + UserSession.getDefaultKindergartenId());
        if (term != null)
            params.put("semester", "" + term.getPk());
        NetworkManager.getInstance().sendTypedRequest(0, url, null, params,
                0, requestTag, null, klassesCallback);

    }

    /**
     * Creating a new tag keeps the requests sent afterwards separate from those just cancelled, so
     * each batch can be cancelled on its own.
     */
    private void cancelRequests() {
        NetworkManager.getInstance().cancel(requestTag);
        requestTag = new Object();
    }

    /**
     * 切换按钮回调
     */
    private View.OnClickListener switchListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // ratingsCallback parses with the selectedIndex current when the response arrives.
            // Cancelling first keeps a response for the previous option from being read as the new
            // one.
            cancelRequests();
            switch (v.getId()) {
                case R.id.switch_three_option1:  //身高
                    selectedIndex = 0;
                    pageSwitcher.setTitle("身高分布情况");
                    break;
                case R.id.switch_three_option2:  //体重
                    selectedIndex = 1;
                    pageSwitcher.setTitle("体重分布情况");
                    break;
                case R.id.switch_three_option3:  //BMI
                    selectedIndex = 2;
                    pageSwitcher.setTitle("BMI分布情况");
                    break;
            }
            // Directors reload the class list on every switch. Other roles request the new
            // property at once and return to the total page.
            if (userRole == UserRole.DIRECTOR.getType()) {
                requestKlasses();
            } else {
                requestGrowData(term, klass);
                pageSwitcher.setCurrentPage(0);
            }
        }
    };

    private OnPositionChangeListener optionSelectListener = new OnPositionChangeListener() {

        @Override
        public void onPositionChanged(int position) {
            pageSwitcher.setCurrentPage(0);
            // A position outside the class list, such as 0 when the list is empty, only dismisses
            // the dialog and sends no request.
            if (position < 0 || position >= klasses.size()) {
                LoadingDialogHelper.dismiss();
                return;
            }
            klass = new Klass();
            klass = klasses.get(position);
            requestGrowData(term, klass);
        }
    };

    private ResponseListener ratingsCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder response) {
            // Success needs both a response and its extra payload; otherwise the failure path
            // runs.
            if (null != response && response.getExtra() != null) {
                LoadingDialogHelper.dismiss();
                growContentView.setVisibility(View.VISIBLE);
                loadFailView.setVisibility(View.GONE);
                List<String> pieDatas = new ArrayList<String>();
                // Parsing must come first, so the three pieData strings read next come from this
                // response rather than the previous one.
                parseResponse(selectedIndex, response.getExtra().toString());
                pieDatas.add(growDataMap.get(KEY_TOTAL).pieData);
                pieDatas.add(growDataMap.get(KEY_BOY).pieData);
                pieDatas.add(growDataMap.get(KEY_GIRL).pieData);
                // The banner is reset to page 0 when the request is sent, so the table is refilled
                // from the total entry to match that page.
                updatePieCharts(pieDatas, selectedIndex);

                //更新三栏表
                if (growDataMap.get(KEY_TOTAL) == null) {
                    lineForm.setItems(null);
                } else {
                    lineForm.setItems(growDataMap.get(KEY_TOTAL).lineFormData);
                }
            } else {
                onFailure(response);
            }
        }

        @Override
        public void onFailure(ResponseBuilder response) {
            // Tells offline from server failure: offline shows the fragment's empty state, and
            // anything else hides the report and shows the retry view.
            LoadingDialogHelper.dismiss();
            if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
                fragment.showEmpty();
            } else {
                growContentView.setVisibility(View.GONE);
                loadFailView.setVisibility(View.VISIBLE);
            }
        }
    };

    private ResponseListener klassesCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder response) {
            if (null != response && response.getExtra() != null) {
                // Both lists are cleared before refilling, so a response with no classes leaves
                // them empty rather than stale.
                SportClasses klassEntity = JsonParser.getInstance().fromJson(response.getExtra().toString(), SportClasses.class);
                klasses.clear();
                optionInfos.clear();
                if (klassEntity != null && klassEntity.klasses != null) {
                    klasses.addAll(klassEntity.klasses);
                    for (int i = 0; i < klassEntity.klasses.size(); i++) {
                        optionInfos.add(createOptionInfo(klassEntity.klasses.get(i).name));
                    }
                }
                // The view gets the list even when it is empty, and the first entry is marked
                // selected.
                classListView.setOptions(optionInfos);
                classListView.setCurrentSelectOption(0);
            } else {
                onFailure(response);
            }

        }

        @Override
        public void onFailure(ResponseBuilder response) {
            // Handled like a report failure, so a failed class load also ends in the retry view or
            // the empty state.
            LoadingDialogHelper.dismiss();
            if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
                fragment.showEmpty();
            } else {
                growContentView.setVisibility(View.GONE);
                loadFailView.setVisibility(View.VISIBLE);
            }
        }
    };

    private View.OnClickListener retryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The dialog is shown here because refresh sets firstLoad, which keeps the next report
            // request from opening one itself.
            LoadingDialogHelper.show(context);
            refresh(userRole, term, klass);
        }
    };

}
