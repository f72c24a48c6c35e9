/*
 * Runs the multiple-intelligence section of an evaluation report screen. It fetches a list of
 * choices (age stages, or classes for a non-early director) and shows them in an option list. For
 * the chosen entry it fetches per-dimension results that fill a score table and a radar chart.
 * reload must run first: it stores mode, role, term and class in fields that onPositionChanged,
 * the response callbacks and the retry link all read later. Requests go through the shared
 * NetworkManager under two tag objects, one for the choice list and one for form data, so each
 * group can be cancelled on its own.
 */
package com.ralvitec.assess.helper;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.bean.evaluationFormBean.EvaluateFormItemInfo;
import com.ralvitec.assess.bean.form.EarlyFormBean;
import com.ralvitec.assess.bean.form.EarlyFormChildBean;
import com.ralvitec.assess.bean.form.FormBean;
import com.ralvitec.assess.bean.form.FormChildBean;
import com.ralvitec.assess.bean.form.FormChildItemBean;
import com.ralvitec.assess.bean.form.FormClassBean;
import com.ralvitec.assess.bean.form.FormClassesBean;
import com.ralvitec.assess.bean.form.FormTitleBean;
import com.ralvitec.assess.bean.optionBean.OptionInfo;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.bean.servicebean.Month;
import com.ralvitec.assess.bean.servicebean.MonthBean;
import com.ralvitec.assess.bean.servicebean.TermBean;
import com.ralvitec.assess.bean.servicebean.UserRole;
import com.ralvitec.assess.fragment.ReportEvaluationFragment;
import com.ralvitec.assess.framework.customradarview.CustomRadarChart;
import com.ralvitec.assess.framework.listener.OnPositionChangeListener;
import com.ralvitec.assess.framework.view.OptionListView;
import com.ralvitec.assess.framework.view2.EvaluateFormView;
import com.ralvitec.assess.framework.view2.ViewStyler;
import com.ralvitec.assess.framework.drawable.RoundGradientDrawable;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.toast.UserSession;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the choice lists, form rows and session values in fields because the asynchronous
 * callbacks below read and rewrite them.
 */
public class MultipleIntelligenceReport implements OnPositionChangeListener {

    private View rootView;
    private ReportEvaluationFragment fragment;
    private Context context;
    private OptionListView optionListView;
    /**
     * Option titles shown in optionListView, rebuilt from ageStages or classes so that each option
     * index matches an index in whichever list was filled last.
     */
    private List<OptionInfo> optionList = new ArrayList<>();
    private EvaluateFormView evaluateFormView;
    /**
     * Rows handed to evaluateFormView, refilled on each form response: eight rows for the regular
     * form and five for the early form.
     */
    private List<EvaluateFormItemInfo> formItems = new ArrayList<>();
    private List<Month> ageStages = new ArrayList<>();
    /**
     * Filled only from the director class-stats response; for non-early directors, option
     * positions index into this list.
     */
    private List<FormClassBean> classes = new ArrayList<>();
    private CustomRadarChart radarChart;
    private View loadFailView;
    private View dataView;

    /**
     * Looks up every child view from rootView, so rootView must contain all the ids used below; no
     * request is sent until reload is called.
     */
    public MultipleIntelligenceReport(Context context, View rootView, ReportEvaluationFragment fragment) {
        this.context = context;
        this.rootView = rootView;
        this.fragment = fragment;
        dataView = rootView.findViewById(R.id.report_mutiple_intelligence_data_view);
        loadFailView = rootView.findViewById(R.id.report_mutiple_intelligence_load_fail);
        TextView retryTextView = (TextView) loadFailView.findViewById(R.id.report_load_fail_refresh);
        // The retry label is wrapped in an underline tag and rendered through Html.fromHtml so it
        // reads as a link.
        retryTextView.setText(Html.fromHtml("<u>" + context.getString(R.string.load_fail_click_refresh) + "</u>"));
        retryTextView.setOnClickListener(retryClickListener);
        optionListView = (OptionListView) rootView.findViewById(R.id.list_view);
        evaluateFormView = new EvaluateFormView(context, rootView.findViewById(R.id.evaluate_form_root));

        // Builds a drawable filled with the blue color resource and applies it to the vertical
        // line beside the radar chart.
        RoundGradientDrawable verticalLineDrawable = new RoundGradientDrawable(true);
        verticalLineDrawable.setShape(0);
        verticalLineDrawable.setColor(
            ContextCompat.getColor(context, R.color.blue_00b9fc));
        ViewStyler.apply(rootView.findViewById(R.id.evaluate_radar_chart_vertical_line),
            verticalLineDrawable);

        radarChart = (CustomRadarChart) rootView.findViewById(R.id.evaluate_radar_chart);
        // From here on, choosing an option calls onPositionChanged on this object, which is the
        // only place form data is requested.
        optionListView.setOnOptionItemClickListener(this);
    }

    @Override
    public void onPositionChanged(int position) {
        // For non-early directors the position indexes classes; otherwise it indexes ageStages. It must be
        // within the list filled by the matching callback.
        cancelKidRequests();

        // Non-early director form data comes from the director endpoint, keyed by the selected
        // class. Everyone else gets the teacher endpoint, keyed by the stored class and the
        // selected age stage.
        if (!earlyMode && userRole == UserRole.DIRECTOR.getType()) {
            // Sends the id of the class at this position with the stored term; the director
            // endpoint takes no age stage.
            requestMeansKids(classes.get(position).klass, term);
        } else {
            // Both branches use the same teacher path and differ only in host: the early host in
            // early mode, the regular host otherwise.
            String url;
            if (earlyMode) {
                url = String.format("%s/api/v1/teacher/means_kids", ApiUrls.getLarvaUrl());
            } else {
                url = String.format("%s/api/v1/teacher/means_kids", ApiUrls.getFurionUrl());
            }
            // The class id comes from the stored klass, and a missing term is sent as semester 0
            // rather than left out, unlike the other requests.
            requestKidsMeans(
                url, klass.id,
                (term != null) ? term.getPk() : 0, ageStages.get(position).age_id);
        }
    }

    /**
     * Skips the call when the root already has the requested visibility.
     */
    public void setRootVisibility(int visibility) {
        if (rootView.getVisibility() != visibility) {
            rootView.setVisibility(visibility);
        }
    }

    /**
     * Values saved by reload and read later by onPositionChanged, by formCallback to pick the JSON
     * shape, and by the retry click.
     */
    private boolean earlyMode;
    private int userRole;
    private TermBean term;
    private Klass klass;

    /**
     * Empties every list and pushes the empty lists and zero counts into both views, so nothing
     * from the previous reload stays in the table; the radar chart is not touched here.
     */
    private void clearData() {
        optionList.clear();
        formItems.clear();
        classes.clear();
        ageStages.clear();
        evaluateFormView.setTestNumbers(0, 0);
        optionListView.setOptionsSelectingFirst(optionList);
        evaluateFormView.setItems(formItems);
    }

    /**
     * Starts a new report: cancels both request groups, wipes the table, stores the new
     * parameters, then fetches the choice list. Example: early mode false with the director role
     * goes to requestClassStats; early mode true goes to age stages on the early host whatever the
     * role.
     */
    public void reload(boolean earlyMode, int userRole, TermBean term, Klass klass) {
        evaluateFormView.updateScoreLabels(earlyMode);

        cancelMainRequests();
        cancelKidRequests();
        clearData();

        // Fields are assigned after clearing and before the request is sent, so the callbacks for
        // this request read the new mode and role.
        this.earlyMode = earlyMode;
        this.userRole = userRole;
        this.term = term;
        this.klass = klass;

        if (earlyMode) {
            requestAgeStages(String.format("%s/api/v1/teacher/age_stages", ApiUrls.getLarvaUrl()),
                term, klass);
        } else {
            if (userRole == UserRole.DIRECTOR.getType()) {
                requestClassStats(term);
            } else {
                requestAgeStages(
                    String.format("%s/api/v1/teacher/age_stages", ApiUrls.getFurionUrl()), term,
                    klass);
            }
        }
    }

    /**
     * Fills the five early-mode rows from one response; a null bean leaves an empty table with
     * zero counts.
     */
    private void bindEarlyForm(EarlyFormBean earlyFormBean) {
        formItems.clear();
        if (earlyFormBean == null) {
            evaluateFormView.setTestNumbers(0, 0);
            evaluateFormView.setItems(formItems);
            return;
        }

        // count supplies both header numbers and the evaluated-kid total that buildFormItem
        // divides by.
        FormTitleBean countBean = earlyFormBean.count;
        evaluateFormView.setTestNumbers(countBean.total_kid, countBean.eval_kid);
        EarlyFormChildBean childBean = earlyFormBean.kids;
        formItems.add(
            buildFormItem(context.getString(R.string.multiple_intelligence_rough_action),
                R.mipmap.pic_rough_action,
                countBean, childBean.rough_action));
        formItems.add(buildFormItem(context.getString(R.string.multiple_intelligence_exact_action),
            R.mipmap.pic_exact_action, countBean, childBean.exact_action));
        formItems.add(buildFormItem(context.getString(R.string.multiple_intelligence_language),
            R.mipmap.pic_early_language, countBean, childBean.langeuage));
        formItems.add(buildFormItem(context.getString(R.string.multiple_intelligence_know),
            R.mipmap.pic_early_know, countBean, childBean.know));
        formItems.add(buildFormItem(context.getString(R.string.multiple_intelligence_society),
            R.mipmap.pic_early_society, countBean, childBean.society));

        evaluateFormView.setItems(formItems);
    }

    /**
     * Handles the age-stage response, which arrives untyped and is parsed here with Gson from its
     * string form.
     */
    private ResponseListener ageStagesCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder resp) {
            optionList.clear();
            ageStages.clear();
            // A missing or blank body first publishes an empty option list, then is handled as a
            // failure.
            if (resp == null || resp.getExtra() == null || TextUtils.isEmpty(
                resp.getExtra().toString())) {
                optionListView.setOptionsSelectingFirst(optionList);
                onFailure(resp);
                return;
            }

            String jsonString = resp.getExtra().toString();
            Gson gson = new Gson();
            MonthBean monthBean = gson.fromJson(jsonString, MonthBean.class);
            // A null or empty age_stages array leaves ageStages empty, which leads to the data
            // view being shown with no options.
            if (monthBean.age_stages != null && monthBean.age_stages.size() > 0) {
                ageStages.addAll(monthBean.age_stages);
            }

            for (int index = 0; index < ageStages.size(); ++index) {
                Month month = ageStages.get(index);
                OptionInfo optionInfo = new OptionInfo();
                // Each title is the trimmed stage name followed by the localized age suffix; the
                // option index equals the ageStages index that onPositionChanged reads.
                optionInfo.optionTitle = month.age_name.trim()
                    + context.getString(R.string.multiple_intelligence_age);
                optionList.add(optionInfo);
            }
            optionListView.setOptionsSelectingFirst(optionList);
            // With no stages there is nothing to select, so the data view is shown directly; when
            // stages exist, this callback leaves the view state unchanged.
            if (ageStages.isEmpty()) {
                setLoadState(8);
            }
        }

        @Override
        public void onFailure(ResponseBuilder resp) {
            // When checkNetWork returns false, the method returns without touching the views;
            // otherwise the failure view replaces the data view.
            if (!fragment.checkNetWork()) {
                return;
            }
            setLoadState(0);
        }
    };

    /**
     * Handles the director class list; the request asks NetworkManager for a FormClassesBean, so
     * the body is checked by type instead of being parsed here.
     */
    private ResponseListener classesCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder resp) {
            classes.clear();
            optionList.clear();
            if (resp == null || resp.getExtra() == null || !(resp.getExtra()
                instanceof FormClassesBean)) {
                optionListView.setOptionsSelectingFirst(optionList);
                onFailure(resp);
                return;
            }

            FormClassesBean bean = (FormClassesBean) resp.getExtra();
            // A null klasses list counts as an empty but valid result and shows the data view, not
            // the failure view.
            if (bean.klasses == null) {
                setLoadState(8);
                return;
            }

            classes.addAll(bean.klasses);
            for (int index = 0; index < classes.size(); ++index) {
                FormClassBean classBean = classes.get(index);
                OptionInfo optionInfo = new OptionInfo();
                // Option titles are the class names, in the same order as classes.
                optionInfo.optionTitle = classBean.name;
                optionList.add(optionInfo);
            }
            optionListView.setOptionsSelectingFirst(optionList);
            if (classes.isEmpty()) {
                setLoadState(8);
            }
        }

        @Override
        public void onFailure(ResponseBuilder resp) {
            if (!fragment.checkNetWork()) {
                return;
            }
            setLoadState(0);
        }
    };

    /**
     * Shared by the teacher and director form requests; the stored earlyMode decides whether the
     * body is read as the five-part early form or the eight-part regular form.
     */
    private ResponseListener formCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder resp) {
            if (resp == null || resp.getExtra() == null || TextUtils.isEmpty(
                resp.getExtra().toString())) {
                onFailure(resp);
                return;
            }
            // The data view is shown before parsing, so a body that parses to null still gives an
            // empty table rather than the failure view.
            setLoadState(8);

            String jsonString = resp.getExtra().toString();
            Gson gson = new Gson();
            if (earlyMode) {
                EarlyFormBean earlyFormBean = gson.fromJson(jsonString, EarlyFormBean.class);
                bindEarlyForm(earlyFormBean);
                bindEarlyRadar(earlyFormBean);
            } else {
                FormBean formBean = gson.fromJson(jsonString, FormBean.class);
                bindForm(formBean);
                bindFormRadar(formBean);
            }
        }

        @Override
        public void onFailure(ResponseBuilder resp) {
            if (!fragment.checkNetWork()) {
                return;
            }
            setLoadState(0);
        }
    };

    /**
     * Tag for the choice-list requests (age stages and class stats), replaced by
     * cancelMainRequests.
     */
    private Object kidsRequestTag = new Object();

    /**
     * kindergarten_id is always sent; semester and klass_id are added only when a term or class is
     * given. The null response type means the callback receives the raw body.
     */
    private void requestAgeStages(String url, TermBean termBean, Klass klass) {
        String kindergartenId = String.valueOf(UserSession.getDefaultKindergartenId(context));

        Map<String, String> params = new HashMap<>();
        params.put("kindergarten_id", kindergartenId);
        if (termBean != null) {
            params.put("semester", "" + termBean.getPk());
        }
        if (klass != null) {
            params.put("klass_id", "" + klass.id);
        }

        NetworkManager.getInstance().sendTypedRequest(0, url, null, params, 0,
            kidsRequestTag,
            null, ageStagesCallback);
    }

    /**
     * All three parameters are always sent; ageStage is the age_id of the selected stage.
     */
    private void requestKidsMeans(String url, int klassId, int term, String ageStage) {
        Map<String, String> params = new HashMap<>();
        params.put("klass_id", "" + klassId);
        params.put("semester", "" + term);
        params.put("age_stage", ageStage);

        // Sent under formRequestTag, so choosing another position cancels it through
        // cancelKidRequests.
        NetworkManager.getInstance().sendTypedRequest(0, url, null, params, 0,
            formRequestTag,
            null, formCallback);
    }

    /**
     * Fetches per-class evaluation stats for the director view from the regular host, using the
     * kindergarten id stored in the session.
     */
    private void requestClassStats(TermBean termBean) {
        String kinderId = String.valueOf(UserSession.getDefaultKindergartenId(context));
        String url = String.format("%s/api/v1/director/klass/eval_stats", ApiUrls.getFurionUrl());
        Map<String, String> params = new HashMap<>();
        params.put("kindergarten_id", kinderId);
        if (termBean != null) {
            params.put("semester", "" + termBean.getPk());
        }
        if (earlyMode) {
            params.put("function_types", "7");
        } else {
            params.put("function_types", "1");
        }
        // Unlike the age-stage request, this passes FormClassesBean as the response type, which
        // classesCallback relies on.
        NetworkManager.getInstance().sendTypedRequest(0, url, null, params, 0,
            kidsRequestTag,
            FormClassesBean.class, classesCallback);
    }

    /**
     * Director form data for one class; it shares formCallback with the teacher request, so both
     * must return the JSON shape of the current mode.
     */
    private void requestMeansKids(int klassId, TermBean termBean) {
        String url = String.format("%s/api/v1/director/means_kids", ApiUrls.getFurionUrl());
        Map<String, String> params = new HashMap<>();
        params.put("klass_id", "" + klassId);
        if (termBean != null) {
            params.put("semester", "" + termBean.getPk());
        }
        NetworkManager.getInstance().sendTypedRequest(0, url, null, params, 0,
            formRequestTag,
            null, formCallback);
    }

    /**
     * Builds the eight regular-mode radar values in a fixed order, passed together with the
     * radar_textlist labels. A null bean returns early and the chart keeps its previous data.
     */
    private void bindFormRadar(FormBean formBean) {
        if (formBean == null) {
            return;
        }

        ArrayList<Float> dataList = new ArrayList<>();
        dataList.add(Float.valueOf(formBean.means.natural));
        dataList.add(Float.valueOf(formBean.means.langeuage));
        dataList.add(Float.valueOf(formBean.means.sport));
        dataList.add(Float.valueOf(formBean.means.know));
        dataList.add(Float.valueOf(formBean.means.associate));
        dataList.add(Float.valueOf(formBean.means.music));
        dataList.add(Float.valueOf(formBean.means.math));
        dataList.add(Float.valueOf(formBean.means.vision));
        radarChart.setChartData(dataList, radarLabels(0), 6, 10);
    }

    /**
     * Early-mode counterpart with five values paired with the radar_textlist1 labels; a null bean
     * likewise leaves the chart unchanged.
     */
    private void bindEarlyRadar(EarlyFormBean earlyFormBean) {
        if (earlyFormBean == null) {
            return;
        }
        ArrayList<Float> dataList = new ArrayList<>();
        dataList.add(Float.valueOf(earlyFormBean.means.rough_action));
        dataList.add(Float.valueOf(earlyFormBean.means.exact_action));
        dataList.add(Float.valueOf(earlyFormBean.means.langeuage));
        dataList.add(Float.valueOf(earlyFormBean.means.know));
        dataList.add(Float.valueOf(earlyFormBean.means.society));
        radarChart.setChartData(dataList, radarLabels(1), 5, 8);
    }

    /**
     * Index 1 selects the early label array; any other index, including 0, selects the regular
     * one.
     */
    private String[] radarLabels(int index) {
        if (index == 1) {
            return context.getResources().getStringArray(R.array.radar_textlist1);
        }
        return context.getResources().getStringArray(R.array.radar_textlist);
    }

    /**
     * Regular-mode table with eight rows in the order language, math, sport, vision, music,
     * associate, natural, know, which differs from the radar order in bindFormRadar.
     */
    private void bindForm(FormBean bean) {
        formItems.clear();
        if (bean == null) {
            evaluateFormView.setTestNumbers(0, 0);
            evaluateFormView.setItems(formItems);
            return;
        }
        FormTitleBean countBean = bean.count;
        evaluateFormView.setTestNumbers(countBean.total_kid, countBean.eval_kid);
        FormChildBean childBean = bean.kids;
        formItems.add(
            buildFormItem(context.getString(R.string.multiple_intelligence_language),
                R.mipmap.pic_language,
                countBean, childBean.langeuage));
        formItems.add(buildFormItem(context.getString(R.string.multiple_intelligence_math),
            R.mipmap.pic_math, countBean,
            childBean.math));
        formItems.add(buildFormItem(context.getString(R.string.multiple_intelligence_sport),
            R.mipmap.pic_sport, countBean,
            childBean.sport));
        formItems.add(buildFormItem(context.getString(R.string.multiple_intelligence_vision),
            R.mipmap.pic_vision, countBean,
            childBean.vision));
        formItems.add(buildFormItem(context.getString(R.string.multiple_intelligence_music),
            R.mipmap.pic_music,
            countBean, childBean.music));
        formItems.add(buildFormItem(context.getString(R.string.multiple_intelligence_associate),
            R.mipmap.pic_associate, countBean,
            childBean.associate));
        formItems.add(buildFormItem(context.getString(R.string.multiple_intelligence_natural),
            R.mipmap.pic_natural, countBean,
            childBean.natural));
        formItems.add(buildFormItem(context.getString(R.string.multiple_intelligence_self_know),
            R.mipmap.pic_know, countBean,
            childBean.know));

        evaluateFormView.setItems(formItems);
    }

    /**
     * Counts are the sizes of the poor and excellent lists. Percentages are those counts over the
     * evaluated-kid total, rounded to a whole number and followed by the localized percent suffix.
     * Example: 3 poor kids of 8 evaluated gives 3 * 100.0 / 8 = 37.5, which rounds to 38.
     */
    private EvaluateFormItemInfo buildFormItem(String title, int headIconId, FormTitleBean bean,
        FormChildItemBean childItem) {
        EvaluateFormItemInfo item = new EvaluateFormItemInfo();
        item.headIconId = headIconId;
        item.title = title.trim();
        item.promoteNum = childItem.poor.size();
        item.excellentNum = childItem.excellent.size();
        // With no evaluated kids the percent strings stay unset, which avoids dividing by zero.
        if (bean.eval_kid > 0) {
            item.promotePercent = Math.round(item.promoteNum * 100.0 / bean.eval_kid)
                + context.getString(R.string.multiple_intelligence_percent);
            item.excellentPercent = Math.round(item.excellentNum * 100.0 / bean.eval_kid)
                + context.getString(R.string.multiple_intelligence_percent);
        }
        // The item keeps references to the response's own lists, not copies.
        item.promoteList = childItem.poor;
        item.excellentList = childItem.excellent;
        return item;
    }

    /**
     * Tag for form-data requests, replaced by cancelKidRequests.
     */
    private Object formRequestTag = new Object();

    /**
     * Cancels everything under the current choice-list tag and installs a fresh tag, so requests
     * sent after this call are grouped apart from the cancelled ones.
     */
    private void cancelMainRequests() {
        NetworkManager.getInstance().cancel(kidsRequestTag);
        kidsRequestTag = new Object();
    }

    /**
     * Same for form requests; it runs on every new selection and on every reload.
     */
    private void cancelKidRequests() {
        NetworkManager.getInstance().cancel(formRequestTag);
        formRequestTag = new Object();
    }

    //0--显示失败，其他--显示成功
    private void setLoadState(int state) {
        // The loading dialog opened by the retry link is dismissed here on either outcome.
        LoadingDialogHelper.dismiss();
        if (state == 0) {
            dataView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
        } else {
            dataView.setVisibility(View.VISIBLE);
            loadFailView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loading dialog and repeats reload with the stored values; the dialog closes the
     * next time a callback reaches setLoadState.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadingDialogHelper.show(context);
            reload(earlyMode, userRole, term, klass);
        }
    };
}
