/*
 * Shows a risk-warning grid filled with four fixed entries built in initData. initViews must run
 * first, because it creates the RiskWarningAdapter that initData fills.
 */
package com.ralvitec.assess.nutritionreport.fragment;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.ralvitec.assess.common.util.DrawableUtils;
import com.ralvitec.assess.res.R;
import com.ralvitec.assess.nutritionreport.adapter.RiskWarningAdapter;
import com.ralvitec.assess.nutritionreport.chartdata.ProgressStyle;
import com.ralvitec.assess.service.view.ScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：健康评估模块-营养评估界面-风险预警
 */
public class FragmentWarn extends BaseFragment {
    private ScrollGridView gridView;
    private RiskWarningAdapter warnAdapter;

    @Override
    protected void initData() {
        List<ProgressStyle> list = new ArrayList<>();
        // The entries get levels 0, 1, 2 and 2, each with its label and status text. Each
        // background is a DrawableUtils GradientDrawable in a different service colour, with the
        // same remaining arguments.
        ProgressStyle progressStyle1 = buildWarnItem(0, "未成年肥胖", "引起重视", DrawableUtils.createDrawable(getActivity().getResources().getColor(R.color.service_yellow), 15, 0, 0));
        ProgressStyle progressStyle2 = buildWarnItem(1, "骨骼发育", "暂无风险", DrawableUtils.createDrawable(getActivity().getResources().getColor(R.color.service_green), 15, 0, 0));
        ProgressStyle progressStyle3 = buildWarnItem(2, "身体协调", "亟待解决", DrawableUtils.createDrawable(getActivity().getResources().getColor(R.color.service_pink), 15, 0, 0));
        ProgressStyle progressStyle4 = buildWarnItem(2, "营养均衡", "亟待解决", DrawableUtils.createDrawable(getActivity().getResources().getColor(R.color.service_violet), 15, 0, 0));
        list.add(progressStyle1);
        list.add(progressStyle2);
        list.add(progressStyle3);
        list.add(progressStyle4);
        warnAdapter.addAll(list);
    }

    /**
     * Copies the level and drawable, and stores the label and the third string trimmed. The third
     * string receives the status text, such as 暂无风险, and ends up in colorName.
     */
    private ProgressStyle buildWarnItem(int level, String label, String colorName, GradientDrawable bgDrawable) {
        ProgressStyle progressStyle = new ProgressStyle();
        progressStyle.level = level;
        progressStyle.label = label.trim();
        progressStyle.colorName = colorName.trim();
        progressStyle.background = bgDrawable;
        return progressStyle;
    }

    @Override
    protected void initViews(View rootView) {
        gridView = (ScrollGridView) rootView.findViewById(R.id.risk_warning_gridview);
        // Created here because initData, which runs right after initViews, adds its items to this
        // adapter.
        warnAdapter = new RiskWarningAdapter(getActivity());
        gridView.setAdapter(warnAdapter);
    }

    @Override
    public View inflateLayout() {
        return View.inflate(getActivity(), R.layout.nutrition_fragmentwarn_layout, null);
    }
}
