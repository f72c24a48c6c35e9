/*
 * Shows the body-vitality part of a nutrition report as a RecyclerView list. A caller hands in the
 * data with setBodyVitality. When the view is created, initData turns that data once into six
 * NuriReportBean rows, each with its bar chart series, and the muscle row also gets five body-part
 * bitmaps. The rows stay in reportBeans when the view is recreated, and onDestroy cancels any
 * alpha animations left on them.
 */
package com.ralvitec.assess.nutritionreport.fragment;

import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvitec.assess.bean.NuriReportBean;
import com.ralvitec.assess.bean.NutritonBean.BodyAnimationBean;
import com.ralvitec.assess.bean.NutritonBean.BodyStateValue;
import com.ralvitec.assess.bean.NutritonBean.BodyVitalityBean;
import com.ralvitec.assess.bean.NutritonBean.DynamicCommonInfoBean;
import com.ralvitec.assess.bean.horizontalLineChartBean.HorizontalLineChartInfo;
import com.ralvitec.assess.common.util.BitmapUtils;
import com.ralvitec.assess.common.util.ColorUtils;
import com.ralvitec.assess.res.R;
import com.ralvitec.assess.nutritionreport.adapter.NutritionReportAdapter;
import com.ralvitec.assess.service.loading.BodyPartIconMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentBody extends BaseFragment {
    private RecyclerView recyclerView;
    private NutritionReportAdapter bodyAdapter;
    private HashMap<String, Integer> bodyPartIds;
    /**
     * Stays null until setBodyVitality is called, and no rows are built while it is null.
     */
    private BodyVitalityBean bodyVitality = null;
    /**
     * Rows shown by the adapter. They are kept for the fragment's lifetime, so a recreated view
     * reuses them instead of rebuilding them.
     */
    private List<NuriReportBean> reportBeans = new ArrayList<>();

    @Override
    protected void initData() {
        // Maps body-part keys such as left_hand_high to resource ids, which buildBodyAnimation
        // decodes into bitmaps.
        bodyPartIds = new BodyPartIconMap().getIcons();

        // Rows are built only the first time, when data is present and the list is still empty.
        // Without data the adapter gets an empty list.
        if (bodyVitality != null && reportBeans.isEmpty()) {
            buildReports();
        }

        bodyAdapter = new NutritionReportAdapter(getActivity(), reportBeans);
        recyclerView.setAdapter(bodyAdapter);
    }

    @Override
    protected void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lv_dynamic_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public View inflateLayout() {
        return View.inflate(getActivity(), R.layout.nutrition_fragmentbody_layout, null);
    }

    /**
     * Fills reportBeans with six rows in fixed order: basal metabolic rate (kcal/d), muscle mass,
     * bone mass, protein, water content and fat-free mass. Each row copies its BodyStateValue's
     * text, display name, value, colour, description and name, and uses the value both as the
     * shown figure and as the chart marker. bodyVitality and all six of these fields must be
     * non-null.
     */
    private void buildReports() {
        //基础代谢
        BodyStateValue basalmetabolicrate = bodyVitality.basalmetabolicrate;
        NuriReportBean nuriReport1 = new NuriReportBean();
        nuriReport1.dynamicState = basalmetabolicrate.text;
        nuriReport1.dynamicInfo = basalmetabolicrate.displayname;
        nuriReport1.dynamicValue = basalmetabolicrate.value;
        nuriReport1.dynamicValueU = "kcal/d";
        nuriReport1.dynamicStateBgColor = basalmetabolicrate.colour;
        nuriReport1.description = basalmetabolicrate.description;
        nuriReport1.chartValue = basalmetabolicrate.value;
        nuriReport1.chartDatas = buildChartDatas(basalmetabolicrate.bars);
        nuriReport1.name=basalmetabolicrate.name;
        reportBeans.add(nuriReport1);

        //肌肉
        BodyStateValue musclemass = bodyVitality.musclemass;
        NuriReportBean nuriReport2 = new NuriReportBean();
        // Only the muscle row sets type explicitly and carries the five body-part bitmaps from
        // bodyVitality.
        nuriReport2.type = 0;
        nuriReport2.bodyAnimationBitmaps = buildBodyAnimations(bodyVitality);
        nuriReport2.dynamicState = musclemass.text;
        nuriReport2.dynamicInfo = musclemass.displayname;
        nuriReport2.dynamicValue = musclemass.value;
        nuriReport2.dynamicValueU = "kg";
        nuriReport2.dynamicStateBgColor = musclemass.colour;
        nuriReport2.description = musclemass.description;
        nuriReport2.chartValue = musclemass.value;
        nuriReport2.chartDatas = buildChartDatas(musclemass.bars);
        nuriReport2.name=musclemass.name;

        reportBeans.add(nuriReport2);

        //骨骼
        BodyStateValue bonemass = bodyVitality.bonemass;
        NuriReportBean nuriReport3 = new NuriReportBean();
        nuriReport3.dynamicState = bonemass.text;
        nuriReport3.dynamicInfo = bonemass.displayname;
        nuriReport3.dynamicValue = bonemass.value;
        nuriReport3.dynamicValueU = "kg";
        nuriReport3.dynamicStateBgColor = bonemass.colour;
        nuriReport3.description = bonemass.description;
        nuriReport3.chartValue = bonemass.value;
        nuriReport3.chartDatas = buildChartDatas(bonemass.bars);
        nuriReport3.name=bonemass.name;
        reportBeans.add(nuriReport3);

        //蛋白质
        BodyStateValue protein = bodyVitality.protein;
        NuriReportBean nuriReport4 = new NuriReportBean();
        nuriReport4.dynamicState = protein.text;
        nuriReport4.dynamicInfo = protein.displayname;
        nuriReport4.dynamicValue = protein.value;
        nuriReport4.dynamicValueU = "kg";
        nuriReport4.dynamicStateBgColor = protein.colour;
        nuriReport4.description = protein.description;
        nuriReport4.chartValue = protein.value;
        nuriReport4.chartDatas = buildChartDatas(protein.bars);
        nuriReport4.name=protein.name;
        reportBeans.add(nuriReport4);

        //身体水分率
        BodyStateValue watercontentrate = bodyVitality.watercontentrate;
        NuriReportBean nuriReport5 = new NuriReportBean();
        nuriReport5.dynamicState = watercontentrate.text;
        nuriReport5.dynamicInfo = watercontentrate.displayname;
        nuriReport5.dynamicValue = watercontentrate.value;
        nuriReport5.dynamicValueU = "kg";
        nuriReport5.dynamicStateBgColor = watercontentrate.colour;
        nuriReport5.description = watercontentrate.description;
        nuriReport5.chartValue = watercontentrate.value;
        nuriReport5.chartDatas = buildChartDatas(watercontentrate.bars);
        nuriReport5.name=watercontentrate.name;
        reportBeans.add(nuriReport5);

        //无脂肪物重量
        BodyStateValue fatfreemass = bodyVitality.fatfreemass;
        NuriReportBean nuriReport6 = new NuriReportBean();
        nuriReport6.dynamicState = fatfreemass.text;
        nuriReport6.dynamicInfo = fatfreemass.displayname;
        nuriReport6.dynamicValue = fatfreemass.value;
        nuriReport6.dynamicValueU = "kg";
        nuriReport6.dynamicStateBgColor = fatfreemass.colour;
        nuriReport6.description = fatfreemass.description;
        nuriReport6.chartValue = fatfreemass.value;
        nuriReport6.chartDatas = buildChartDatas(fatfreemass.bars);
        nuriReport6.name=fatfreemass.name;
        reportBeans.add(nuriReport6);
    }

    /**
     * Builds five entries in fixed order from the lmal, lmar, lmll, lmlr and lmt values: left
     * hand, right hand, left leg, right leg, chest.
     */
    private List<BodyAnimationBean> buildBodyAnimations(BodyVitalityBean bodyOdourBean) {
        List<BodyAnimationBean> list = new ArrayList<>();

        BodyStateValue lmal = bodyOdourBean.lmal;
        BodyStateValue lmar = bodyOdourBean.lmar;
        BodyStateValue lmll = bodyOdourBean.lmll;
        BodyStateValue lmlr = bodyOdourBean.lmlr;
        BodyStateValue lmt = bodyOdourBean.lmt;

        list.add(buildBodyAnimation(lmal, "left_hand"));
        list.add(buildBodyAnimation(lmar, "right_hand"));
        list.add(buildBodyAnimation(lmll, "left_leg"));
        list.add(buildBodyAnimation(lmlr, "right_leg"));
        list.add(buildBodyAnimation(lmt, "chest"));
        return list;
    }

    /**
     * Picks the icon variant from the state text. If it contains the trimmed R.string.high text,
     * the key becomes for example left_hand_high; else if it contains R.string.low, it becomes
     * left_hand_low; otherwise the plain key stays. High is checked first, so text matching both
     * picks high. bodyPart keeps the plain name.
     */
    private BodyAnimationBean buildBodyAnimation(BodyStateValue state, String bodyPartName) {
        BodyAnimationBean bodyAnimationBean = new BodyAnimationBean();
        bodyAnimationBean.title = state.text;
        bodyAnimationBean.bodyPart = bodyPartName;

        // getString needs an attached fragment, and it is attached here because this runs from
        // initData during onCreateView.
        if (state.text.contains(getString(R.string.high).trim())) {
            bodyPartName += "_high";
        } else if (state.text.contains(getString(R.string.low).trim())) {
            bodyPartName += "_low";
        }

        // No bitmap is set when the key is missing from the map or maps to 0, so the entry keeps
        // only title and bodyPart.
        if (bodyPartIds.get(bodyPartName) != null && bodyPartIds.get(bodyPartName) != 0) {
            int bitmapResourceId = bodyPartIds.get(bodyPartName);
            Bitmap bitmap = BitmapUtils.decodeBitmap(getActivity().getApplicationContext(), bitmapResourceId);
            bodyAnimationBean.bitmap = bitmap;
        }
        return bodyAnimationBean;
    }

    /**
     * Converts bar entries to chart items, skipping the entry at index 0. For bars [a, b, c], only
     * b and c become items, each with value v, a colour parsed from c and v as its text label. A
     * null list, or one with a single entry or none, gives an empty list, never null.
     */
    private ArrayList<HorizontalLineChartInfo> buildChartDatas(List<DynamicCommonInfoBean> datas) {
        ArrayList<HorizontalLineChartInfo> chartDatas = new ArrayList<>();
        if (datas != null && datas.size() > 1) {
            for (int i = 1; i < datas.size(); i++) {
                DynamicCommonInfoBean item = datas.get(i);
                HorizontalLineChartInfo hlcInfo = new HorizontalLineChartInfo(item.v, ColorUtils.parseColor(item.c), item.v + "");
                chartDatas.add(hlcInfo);
            }

        }
        return chartDatas;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels and clears any alphaAnimation stored on the rows. The rows themselves remain in
        // reportBeans.
        for (int i = 0; i < reportBeans.size(); i++) {
            NuriReportBean nutritionReportBean = reportBeans.get(i);
            if (nutritionReportBean.alphaAnimation != null) {
                nutritionReportBean.alphaAnimation.cancel();
                nutritionReportBean.alphaAnimation = null;
            }
        }
    }

    /**
     * Only the first non-null value is kept, and later calls are ignored. It must be set before
     * onCreateView for initData to build rows.
     */
    public void setBodyVitality(BodyVitalityBean bodyVitality) {
        if (this.bodyVitality == null)
            this.bodyVitality = bodyVitality;
    }
}
