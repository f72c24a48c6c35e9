/*
 * Shows the body-weight distribution part of a nutrition report in a RecyclerView. onCreate builds
 * four rows with types 0 to 3, and the row at index 2 gets five body-part bitmaps from
 * dynamicBean.bodyweight. initData then passes the rows, together with dynamicBean, to
 * NutritionChartAdapter. setDynamicBean must be called before onCreate, because dynamicBean is
 * read there.
 */
package com.ralvitec.assess.nutritionreport.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvitec.assess.bean.NuriReportBean;
import com.ralvitec.assess.bean.NutritonBean.BodyAnimationBean;
import com.ralvitec.assess.bean.NutritonBean.BodyStateValue;
import com.ralvitec.assess.bean.NutritonBean.BodyWeightBean;
import com.ralvitec.assess.bean.NutritonBean.DynamicBean;
import com.ralvitec.assess.common.util.BitmapUtils;
import com.ralvitec.assess.res.R;
import com.ralvitec.assess.nutritionreport.adapter.NutritionChartAdapter;
import com.ralvitec.assess.service.loading.BodyPartIconMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 说明：健康评估模块-营养评估界面-体质量分布
 */
public class FragmentWeight extends BaseFragment {
    private RecyclerView recyclerView;
    private NutritionChartAdapter weightAdapter;
    private List<NuriReportBean> reportBeans = new ArrayList<>();
    private final String leftHandKey = "left_hand",
            leftLegKey = "left_leg",
            rightHandKey = "right_hand",
            rightLegKey = "right_leg",
            chestKey = "chest",
            lowSuffix = "_low",
            highSuffix = "_high";
    /**
     * Number of rows built in onCreate; weightIndex is the row that gets the body bitmaps.
     */
    private final int itemCount = 4;
    private final int weightIndex = 2;

    private HashMap<String, Integer> bodyPartIds;// 获取人体分部位的icon

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bodyPartIds = new BodyPartIconMap().getIcons();

        // Rows are built only while the list is empty, so a repeated onCreate on the same instance
        // adds no duplicates.
        if (reportBeans.size() == 0) {
            for (int i = 0; i < itemCount; i++) {
                NuriReportBean nuriReport = new NuriReportBean();
                nuriReport.type = i;
                if (i == weightIndex) {
                    // A missing bodyweight ends the loop early. Only the rows of type 0 and 1 have
                    // been added by then, so rows 2 and 3 are absent.
                    if (dynamicBean.bodyweight == null) return;
                    nuriReport.bodyAnimationBitmaps = buildBodyAnimations(dynamicBean.bodyweight);
                }
                reportBeans.add(nuriReport);
            }
        }
    }

    /**
     * Same order as the key constants: left hand, right hand, left leg, right leg, chest, read
     * from the bfm fields of the body-weight data.
     */
    private List<BodyAnimationBean> buildBodyAnimations(BodyWeightBean bodyOdourBean) {
        List<BodyAnimationBean> list = new ArrayList<>();

        BodyStateValue lmal = bodyOdourBean.bfmal;
        BodyStateValue lmar = bodyOdourBean.bfmar;
        BodyStateValue lmll = bodyOdourBean.bfmll;
        BodyStateValue lmlr = bodyOdourBean.bfmlr;
        BodyStateValue lmt = bodyOdourBean.bfmt;

        list.add(buildBodyAnimation(lmal, leftHandKey));
        list.add(buildBodyAnimation(lmar, rightHandKey));
        list.add(buildBodyAnimation(lmll, leftLegKey));
        list.add(buildBodyAnimation(lmlr, rightLegKey));
        list.add(buildBodyAnimation(lmt, chestKey));
        return list;
    }

    private BodyAnimationBean buildBodyAnimation(BodyStateValue state, String bodyPartName) {
        BodyAnimationBean bodyAnimationBean = new BodyAnimationBean();
        bodyAnimationBean.title = state.text;
        bodyAnimationBean.bodyPart = bodyPartName;

        // A state text containing 高 gives a key such as left_leg_high, and one containing 低 gives
        // left_leg_low; otherwise the plain key is used. 高 is tested first.
        if (state.text.contains("高")) {
            bodyPartName += highSuffix;
        } else if (state.text.contains("低")) {
            bodyPartName += lowSuffix;
        }

        // A missing or zero id leaves the bitmap unset. getActivity is available here because
        // onCreate runs after the fragment is attached.
        if (bodyPartIds.get(bodyPartName) != null && bodyPartIds.get(bodyPartName) != 0) {
            int bitmapResourceId = bodyPartIds.get(bodyPartName);
            Activity activity = getActivity();
            Bitmap bitmap = BitmapUtils.decodeBitmap(activity.getApplicationContext(), bitmapResourceId);
            bodyAnimationBean.bitmap = bitmap;
        }

        return bodyAnimationBean;
    }

    @Override
    public View inflateLayout() {
        return View.inflate(getActivity(), R.layout.nutrition_fragmentweight_layout, null);
    }

    @Override
    protected void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_nutritionWeight);
    }

    @Override
    protected void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        weightAdapter = new NutritionChartAdapter(getActivity());
        // The adapter receives both the prepared rows and the dynamicBean data itself.
        weightAdapter.setData(reportBeans, dynamicBean);
        recyclerView.setAdapter(weightAdapter);
    }

    @Override
    public void setDynamicBean(DynamicBean dynamicBean) {
        super.setDynamicBean(dynamicBean);
    }
}
