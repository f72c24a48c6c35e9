/*
 * Holds the views of a list row with a body figure, five region labels for both hands, both legs
 * and the chest, an information block and a horizontal line chart, in addition to the shared row
 * views set by the parent constructor. Each view is looked up once here, so the adapter can fill
 * the row without further lookups.
 */
package com.ralvitec.assess.nutritionreport.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitec.assess.res.R;
import com.ralvitec.assess.service.view.HorizontalLineChart;

public class BodyDetailHolder extends NutritionItemHolder {
    /** 标题 */
    public TextView bodyTitleText;
    public TextView leftHandText, leftLegText, chestText, rightLegText, rightHandText;
    public ImageView bodyImage;
    /** 图表 */
    public HorizontalLineChart bodyChart;
    public LinearLayout infoLayout;


    public BodyDetailHolder(View itemView) {
        super(itemView);


        // The information block is kept as one LinearLayout, separate from the region labels.
        infoLayout = (LinearLayout)itemView.findViewById(R.id.nutrition_LL_infomation);

        bodyTitleText = (TextView) itemView.findViewById(R.id.nutrition_body_title);

        leftHandText = (TextView) itemView.findViewById(R.id.body_left_hand);
        leftLegText = (TextView) itemView.findViewById(R.id.body_left_leg);
        chestText = (TextView) itemView.findViewById(R.id.body_chest);
        rightLegText = (TextView) itemView.findViewById(R.id.body_right_leg);
        rightHandText = (TextView) itemView.findViewById(R.id.body_right_hand);
        bodyImage = (ImageView) itemView.findViewById(R.id.body_layout_body);


        // This chart id differs from BodyChartHolder's. If the inflated layout lacks it, the field
        // stays null.
        bodyChart = (HorizontalLineChart) itemView.findViewById(R.id.nutrition_body_chart);

    }
}
