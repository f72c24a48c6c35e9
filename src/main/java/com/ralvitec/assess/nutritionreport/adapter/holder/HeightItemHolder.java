/*
 * Adds a single height distance text to the shared row views; it stays null if the inflated layout
 * lacks that id.
 */
package com.ralvitec.assess.nutritionreport.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.ralvitec.assess.res.R;

/**
 *  身高
 */
public class HeightItemHolder extends NutritionItemHolder {

    /** 身高距离 */
    public TextView heightDisText;

    public HeightItemHolder(View itemView) {
        super(itemView);

        heightDisText = (TextView) itemView.findViewById(R.id.height_dis);
    }
}
