/*
 * Adds the height-and-weight block and a height distance text to the shared row views.
 */
package com.ralvitec.assess.nutritionreport.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitec.assess.res.R;

/**
 * 身高体重
 */

public class HeightWeightHolder extends NutritionItemHolder {

    /** 身高体重布局 */
    public LinearLayout heightWeightLayout;

    public TextView heightDisText;
    public HeightWeightHolder(View itemView) {
        super(itemView);

        heightWeightLayout = (LinearLayout) itemView.findViewById(R.id.controlItemViewWeight_Height);
        // Uses the same height_dis id as HeightItemHolder, so both holders find this text the same
        // way in their layouts.
        heightDisText = (TextView) itemView.findViewById(R.id.height_dis);

    }
}
