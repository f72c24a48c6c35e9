/*
 * Base RecyclerView holder for the report's rows. It looks up the click area, icon, title, fold
 * arrow, state texts and divider lines once, and each specialised holder calls this constructor
 * first and then looks up its own extra views. Any view whose id is absent from a row's layout
 * stays null.
 */
package com.ralvitec.assess.nutritionreport.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.assess.res.R;

/**
 * Item Holder
 */
public class NutritionItemHolder extends RecyclerView.ViewHolder {

    /**
     * Clickable header area of the row, kept separately from itemView.
     */
    public RelativeLayout itemLayout;
    /** 动态图标 */
    public ImageView iconImage;
    /** 动态标题*/
    public TextView titleText;
    /** 展开收缩标志 */
    public ImageView foldImage;
    /** 动态状态 */
    public TextView stateText;
    /** 动态信息 */
    public TextView stateInfoText;
    /** 动态信息单位*/
    public TextView stateInfoUnitsText;
    /** 视图线条*/
    public View topLine, downLine, bottomLine;


    /**
     * findViewById searches only this row's view tree, so holders for different rows never share
     * views.
     */
    public NutritionItemHolder(View itemView) {
        super(itemView);

        itemLayout = (RelativeLayout) itemView.findViewById(R.id.clickItem);

        iconImage = (ImageView) itemView.findViewById(R.id.iv_dynamic_icon);
        titleText = (TextView) itemView.findViewById(R.id.tv_dynamic_text);
        foldImage = (ImageView) itemView.findViewById(R.id.iv_dynamic_flod);
        stateText = (TextView) itemView.findViewById(R.id.tv_dynamic_state);
        stateInfoText = (TextView) itemView.findViewById(R.id.tv_dynamic_state_info);
        stateInfoUnitsText = (TextView) itemView.findViewById(R.id.tv_dynamic_state_info_units);


        // The three dividers are typed as plain View, so any view type with these ids works.
        topLine = itemView.findViewById(R.id.view_dynamic_line_top);
        downLine = itemView.findViewById(R.id.view_dynamic_line_down);
        bottomLine = itemView.findViewById(R.id.view_dynamic_line_bottom);
    }

}
