/*
 * Drives one sports report panel inside a fragment, in either the six-quality or the
 * basic-activity mode, by binding views under a supplied root, loading report data over the
 * network and filling a radar chart and a four-column assessment table. Each load starts at
 * refresh: the director role first fetches the kindergarten's class list, and choosing a class
 * there requests that class's report, while any other role requests the report straight away for
 * the given class. The term, class and role from the last refresh are kept so the retry link can
 * repeat it. Requests carry a shared tag that is swapped on every refresh. The tested count from
 * each response must be stored before the table rows are built, because they divide by it.
 */
package com.ralvitec.assess.helper;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.bean.form.Form2Bean;
import com.ralvitec.assess.bean.form.FormChildInfoBean;
import com.ralvitec.assess.bean.optionBean.OptionInfo;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.bean.servicebean.TermBean;
import com.ralvitec.assess.bean.servicebean.UserRole;
import com.ralvitec.assess.bean.sports.SportClasses;
import com.ralvitec.assess.bean.sports.SportKidInfo;
import com.ralvitec.assess.bean.sports.SportSix;
import com.ralvitec.assess.bean.sports.SportSixBean;
import com.ralvitec.assess.bean.sports.SportSixData;
import com.ralvitec.assess.bean.sports.SportSixKids;
import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.fragment.ReportSportFragment;
import com.ralvitec.assess.framework.form.ExtraInfoFormView;
import com.ralvitec.assess.framework.customradarview.CustomRadarChart;
import com.ralvitec.assess.framework.drawable.RoundGradientDrawable;
import com.ralvitec.assess.framework.listener.OnPositionChangeListener;
import com.ralvitec.assess.framework.view.OptionListView;
import com.ralvitec.assess.framework.view2.ViewStyler;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.toast.UserSession;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SportSixReportHelper {
    private Context context;
    private View rootView;
    private int reportType;
    private ReportSportFragment fragment;

    private View contentView;
    private View loadFailView;
    private TextView titleText;

    private OptionListView classListView;
    /**
     * Kept index-aligned with optionList, so a position picked in the option list maps to the
     * class at the same index here.
     */
    private List<Klass> klassList = new ArrayList<>();
    private List<OptionInfo> optionList = new ArrayList<>();
    private View radarChartRoot;
    private CustomRadarChart radarChart;
    private TextView radarChartLabel;
    private View fourFormRoot;
    private ExtraInfoFormView formTable;

    /**
     * Every request is sent under this tag, and cancelRequests replaces it so that later requests
     * use a fresh one.
     */
    private Object requestTag = new Object();
    private TermBean term;
    private int userRole;
    private Klass klass;
    /**
     * The first report request after a refresh skips showing the loading dialog, while later ones
     * such as class switches show it.
     */
    private boolean isFirstRequest = true;

    public static final int TYPE_SIX_QUALITY = 1;   //六项体能
    public static final int TYPE_BASIC_ACTIVITY = 2;     //基本活动能力
    /**
     * Divisor for the percentages in the table, set from the latest response's tested count before
     * the rows are built.
     */
    private int testedCount;

    /**
     * initViews must run first, because updateTitleByType writes to titleText, formTable and
     * radarChartRoot, which are still null until initViews has bound them.
     */
    public SportSixReportHelper(Context context, View rootView, int reportType, ReportSportFragment fragment, String... titles) {
        this.context = context;
        this.rootView = rootView;
        this.reportType = reportType;
        this.fragment = fragment;
        initViews(titles);
        updateTitleByType(reportType);
    }

    private void initViews(String... titles) {
        titleText = (TextView) rootView.findViewById(R.id.sport_report_six_title);
        contentView = rootView.findViewById(R.id.sport_report_six_content);
        loadFailView = rootView.findViewById(R.id.load_faile);
        TextView loadFailRefresh = (TextView) loadFailView.findViewById(R.id.report_load_fail_refresh);
        // The refresh hint is wrapped in u tags so Html.fromHtml renders it underlined, making it
        // look like a link.
        loadFailRefresh.setText(Html.fromHtml("<u>" + context.getString(R.string.load_fail_click_refresh) + "</u>"));
        loadFailRefresh.setOnClickListener(retryClickListener);
        initClassList();
        initRadarChart();
        initFormTable(titles);
    }

    /**
     * Resets the first-request flag so that this load's report request does not open the loading
     * dialog. It also cancels work sent under the old tag and stores the arguments, which the
     * retry link reuses.
     */
    public void refresh(int role, TermBean mTerm, Klass klass) {
        isFirstRequest = true;
        cancelRequests();
        this.userRole = role;
        this.term = mTerm;
        this.klass = klass;
        if (role == UserRole.DIRECTOR.getType())
            requestKlasses();
        else
            requestSixData(mTerm, klass);
    }

    /**
     * 顶部班级列表
     */
    private void initClassList() {
        classListView = (OptionListView) rootView.findViewById(R.id.class_list_view);
        classListView.setOnOptionItemClickListener(klassSelectListener);
    }

    public void setClassListVisibility(int visibility) {
        classListView.setVisibility(visibility);
    }

    private OnPositionChangeListener klassSelectListener = new OnPositionChangeListener() {
        @Override
        public void onPositionChanged(int position) {
            // Ignores positions outside the loaded list, such as -1 or any index left over after
            // the list shrank.
            if (position >= 0 && position < klassList.size()) {
                klass = klassList.get(position);
                requestSixData(term, klass);
            }
        }
    };

    private OptionInfo toOptionInfo(String klassName) {
        OptionInfo info = new OptionInfo();
        // Trims surrounding whitespace so the tab titles show the bare class name.
        info.optionTitle = klassName.trim();
        return info;
    }

    private void initRadarChart() {
        radarChartLabel = (TextView) rootView.findViewById(R.id.evaluate_radar_chart_label);
        radarChartRoot = rootView.findViewById(R.id.evaluate_radar_chart_root);

        radarChart = (CustomRadarChart) radarChartRoot.findViewById(R.id.evaluate_radar_chart);
        radarChartLabel.setText("六项体能雷达图");

        RoundGradientDrawable gradientDrawable = new RoundGradientDrawable(true);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(ContextCompat.getColor(context, R.color.blue_00b9fc));
        ViewStyler.setBackground(rootView.findViewById(R.id.evaluate_radar_chart_vertical_line), gradientDrawable);
    }

    /**
     * Builds one axis per bean, taking its radar_name as the label and its average as the score.
     * For example, three beans give three axes. A null or empty list falls through to six
     * unlabeled axes scored 0, so the chart still gets data to draw.
     */
    private void updateRadarChart(List<SportSixBean> beanList) {
        if (beanList == null) {
            beanList = new ArrayList<>();
        }

        String[] types = new String[beanList.size()];
        ArrayList<Float> scores = new ArrayList<>();

        for (int i = 0; i < beanList.size(); i++) {
            types[i] = beanList.get(i).radar_name;
            scores.add((float) beanList.get(i).average);
        }
        if (scores.size() <= 0) {
            types = new String[6];
            for (int i = 0; i < 6; i++) {
                types[i] = "";
                scores.add(0f);
            }
        }
        radarChart.setChartData(scores, types, 4, types.length);
    }

    /**
     * 评估表格
     */
    private void initFormTable(String... titles) {
        fourFormRoot = rootView.findViewById(R.id.sport_four_form_root);
        RoundGradientDrawable drawable = new RoundGradientDrawable(true);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(ContextCompat.getColor(context, R.color.blue_00b9fc));
        ViewStyler.setBackground(rootView.findViewById(R.id.sport_extra_info_form_vertical_line), drawable);

        formTable = new ExtraInfoFormView(
                context,
                fourFormRoot,
                new int[]{R.id.sport_four_form_title_1, R.id.sport_four_form_title_2, R.id.sport_four_form_title_3, R.id.sport_four_form_title_4},
                titles,
                R.layout.sport_four_form_item,
                new int[]{R.id.sport_four_column_form_item_column_1, R.id.sport_four_column_form_item_column_2, R.id.sport_four_column_form_item_column_3, R.id.sport_four_column_form_item_column_4});
    }

    /**
     * Each row holds four columns: the item title, then the standard, excellent and not-standard
     * counts, each followed by its share of testedCount as a truncated integer percent. For
     * example, 7 standard of 25 tested gives 700/25 = 28, shown as "7(28%)", and 3 of 7 gives
     * 300/7 = 42, shown as "3(42%)".
     */
    private List<Form2Bean> buildFormBeans(List<SportSixBean> formData) {
        List<Form2Bean> formBeans = new ArrayList<>();
        if (formData != null && formData.size() > 0) {
            for (int i = 0; i < formData.size(); i++) {
                Form2Bean formBean = new Form2Bean();
                SportSixBean sportSix = formData.get(i);
                formBean.cloumnDatas.add(sportSix.title);

                SportSixKids kids = sportSix.kids;
                // Null kid lists are replaced in place on the response bean, so the size calls
                // below and buildKidInfos always get a list.
                if (kids.standard == null) {
                    kids.standard = new ArrayList<>();
                }
                if (kids.not_standard == null) {
                    kids.not_standard = new ArrayList<>();
                }
                if (kids.excellent == null) {
                    kids.excellent = new ArrayList<>();
                }
                // A tested count of 0 is raised to 1 to avoid dividing by zero, so each percentage
                // then shows count × 100, for example "2(200%)".
                if (testedCount == 0) {
                    testedCount = 1;
                }
                formBean.cloumnDatas.add(String.format("%d(%d%%)", kids.standard.size(), kids.standard.size() * 100 / testedCount));
                formBean.cloumnDatas.add(String.format("%d(%d%%)", kids.excellent.size(), kids.excellent.size() * 100 / testedCount));
                formBean.cloumnDatas.add(String.format("%d(%d%%)", kids.not_standard.size(), kids.not_standard.size() * 100 / testedCount));


                // The top grid lists the excellent children and the bottom grid the not-standard
                // ones, while standard children appear only as a count.
                formBean.topLabelColor = R.color.blue_color_00b9fc;
                formBean.topLabel = "优秀";
                formBean.topGridDatas.addAll(buildKidInfos(kids.excellent));

                formBean.bottomLabelColor = R.color.red1;
                formBean.bottomLabel = "不达标";
                formBean.bottomGridDatas.addAll(buildKidInfos(kids.not_standard));

                formBeans.add(formBean);
            }
        }
        return formBeans;
    }

    /**
     * Copies only name, avatar and gender from each child into a new list, and returns an empty
     * list for null or empty input.
     */
    private List<FormChildInfoBean> buildKidInfos(List<SportKidInfo> kids) {
        List<FormChildInfoBean> kidsBeans = new ArrayList<>();
        if (kids != null && kids.size() > 0) {
            for (int i = 0; i < kids.size(); i++) {
                SportKidInfo kid = kids.get(i);
                FormChildInfoBean kidBean = new FormChildInfoBean();
                kidBean.name = kid.name;
                kidBean.avatar = kid.avatar;
                kidBean.gender = kid.gender;
                kidsBeans.add(kidBean);
            }
        }
        return kidsBeans;
    }

    /**
     * Six-quality mode shows the radar chart and basic-activity mode hides it. Any other type
     * leaves the title, the label and the chart visibility as they are.
     */
    private void updateTitleByType(int type) {
        if (SportSixReportHelper.TYPE_SIX_QUALITY == type) {
            titleText.setText("六项体能");
            formTable.setLabel("六项体能评估表");
            radarChartRoot.setVisibility(View.VISIBLE);
        } else if (SportSixReportHelper.TYPE_BASIC_ACTIVITY == type) {
            titleText.setText("基本活动能力");
            formTable.setLabel("基本活动能力评估表");
            radarChartRoot.setVisibility(View.GONE);
        }
    }

    /**
     * With no network it dismisses any loading dialog and shows the fragment's empty state instead
     * of sending a request. The semester is sent only when a term is set.
     */
    private void requestKlasses() {
        if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
            LoadingDialogHelper.dismiss();
            fragment.showEmpty();
            return;
        }
        String url = String.format("%s/pool/api/v1/klasses", ApiUrls.getSportUrl());
        Map<String, String> params = new HashMap<>();
        params.put("kindergarten_id", "" + UserSession.getDefaultKindergartenId());
        if (term != null)
            params.put("semester", "" + term.getPk());
        NetworkManager.getInstance().sendTypedRequest(0, url, null,
                params, 0, requestTag,
                null, klassesCallback);
    }

    private ResponseListener klassesCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder response) {
            // A missing response or missing extra payload is handled the same way as a failed
            // request.
            if (response != null && response.getExtra() != null) {

                SportClasses classes = JsonParser.getInstance().fromJson(response.getExtra().toString(), SportClasses.class);
                // Both lists are cleared and refilled together, which keeps their indexes aligned
                // for the selection listener.
                klassList.clear();
                optionList.clear();
                if (classes != null && classes.klasses != null) {
                    klassList.addAll(classes.klasses);
                    for (int i = 0; i < classes.klasses.size(); i++) {
                        optionList.add(toOptionInfo(classes.klasses.get(i).name));
                    }
                }
                classListView.setOptions(optionList);
                classListView.setCurrentSelectOption(0);
                // No class means no report request will follow to close the loading dialog, so it
                // is dismissed here and the content view is shown empty.
                if (klassList.isEmpty()) {
                    LoadingDialogHelper.dismiss();
                    contentView.setVisibility(View.VISIBLE);
                    loadFailView.setVisibility(View.GONE);
                }
            } else {
                onFailure(response);
            }
        }

        @Override
        public void onFailure(ResponseBuilder response) {
            // Both callbacks handle failure the same way: with no network the fragment shows its
            // empty state, and otherwise the content is hidden behind the retry view.
            LoadingDialogHelper.dismiss();
            if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext()))
                fragment.showEmpty();
            else {
                contentView.setVisibility(View.GONE);
                loadFailView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * With no network it shows the empty state and returns. Otherwise the loading dialog opens on
     * every call except the first one after a refresh.
     */
    private void requestSixData(TermBean term, Klass klass) {
        if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
            LoadingDialogHelper.dismiss();
            fragment.showEmpty();
            return;
        } else if (isFirstRequest)
            isFirstRequest = false;
        else
            LoadingDialogHelper.show(context);
        String url = "";
        // The endpoint depends on the report type, and any other type value leaves the URL as an
        // empty string.
        if (SportSixReportHelper.TYPE_SIX_QUALITY == reportType) {
            url = String.format("%s/evaluation/api/v1/teacher/stand/data", ApiUrls.getSportUrl());
        } else if (SportSixReportHelper.TYPE_BASIC_ACTIVITY == reportType) {
            url = String.format("%s/evaluation/api/v1/teacher/major/data", ApiUrls.getSportUrl());
        }

        Map<String, String> params = new HashMap<>();
        // klass_id is added only when a class is known, and semester only when a term is set.
        if (klass != null)
            params.put("klass_id", "" + klass.id);
        if (term != null)
            params.put("semester", "" + term.getPk());
        NetworkManager.getInstance().sendTypedRequest(0, url, null,
                params, 0, requestTag,
                null, sixReportCallback
        );
    }

    private ResponseListener sixReportCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder response) {
            if (response != null && response.getExtra() != null) {
                LoadingDialogHelper.dismiss();
                contentView.setVisibility(View.VISIBLE);
                loadFailView.setVisibility(View.GONE);

                SportSix sportSix = new Gson().fromJson(response.getExtra().toString(), SportSix.class);

                // Missing data is replaced with an empty item list, so the radar chart falls back
                // to its blank six axes and the table gets no rows.
                if (sportSix.data == null) {
                    sportSix.data = new SportSixData();
                    sportSix.data.sport_data = new ArrayList<>();
                }

                if (SportSixReportHelper.TYPE_SIX_QUALITY == reportType) {
                    updateRadarChart(sportSix.data.sport_data);
                }
                formTable.setShouldExam(sportSix.data.total + "人");
                formTable.setActualExam(sportSix.data.tested + "人");
                // testedCount has to be set before buildFormBeans on the next line, because the
                // percentages divide by it.
                testedCount = sportSix.data.tested;
                formTable.setItems(buildFormBeans(sportSix.data.sport_data));
            } else {
                onFailure(response);
            }
        }

        @Override
        public void onFailure(ResponseBuilder response) {
            LoadingDialogHelper.dismiss();
            if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext()))
                fragment.showEmpty();
            else {
                contentView.setVisibility(View.GONE);
                loadFailView.setVisibility(View.VISIBLE);
            }
        }
    };

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows the dialog itself, because refresh resets isFirstRequest and the report
            // request it makes would not show one.
            LoadingDialogHelper.show(context);
            refresh(userRole, term, klass);
        }
    };

    private void cancelRequests() {
        // Cancels what was sent under the current tag, and any later requests are then tagged with
        // the new object.
        NetworkManager.getInstance().cancel(requestTag);
        requestTag = new Object();
    }

}
