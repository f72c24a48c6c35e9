/*
 * Holds the views of a list row that shows a titled horizontal line chart, in addition to the
 * shared row views that the parent holder's constructor looks up.
 */
package com.ralvitec.assess.nutritionreport.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.ralvitec.assess.res.R;
import com.ralvitec.assess.service.view.HorizontalLineChart;

public class BodyChartHolder extends NutritionItemHolder {

    /** itemTitle */
    public TextView bodyTitleText;
    /** 图表 */
    public HorizontalLineChart bodyChart;


    public BodyChartHolder(View itemView) {
        super(itemView);

        // The chart's id differs from the one BodyDetailHolder uses, so each holder needs its
        // matching layout.
        bodyChart = (HorizontalLineChart) itemView.findViewById(R.id.neizangNutrition_body_chart);
        bodyTitleText = (TextView) itemView.findViewById(R.id.nutrition_body_title);

    }

}
