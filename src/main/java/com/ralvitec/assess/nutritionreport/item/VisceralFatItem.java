/*
 * Fills the visceral-fat-index row of the nutrition report from the DynamicBean's body-weight
 * block. setBeans reads entry 3's isShow flag to expand or fold the row. It sets the value, status
 * badge and fold arrow, and through a BodyChartHolder it shows or hides the body chart and its
 * description. The row has no unit text, and no view lookups are needed beyond the holder.
 */
package com.ralvitec.assess.nutritionreport.item;

import android.content.Context;
import android.view.View;

import com.ralvitec.assess.bean.NuriReportBean;
import com.ralvitec.assess.bean.NutritonBean.DynamicBean;
import com.ralvitec.assess.common.util.DrawableUtils;
import com.ralvitec.assess.common.util.ColorUtils;
import com.ralvitec.assess.res.R;
import com.ralvitec.assess.nutritionreport.adapter.NutritionChartAdapter;
import com.ralvitec.assess.nutritionreport.adapter.holder.BodyChartHolder;
import com.ralvitec.assess.nutritionreport.adapter.holder.NutritionItemHolder;

import java.util.List;

public class VisceralFatItem extends ReportItem{
    private final NutritionItemHolder holder;
    private final NutritionChartAdapter callback;
    private final View itemView;
    private final int index;

    /**
     * The title set here is replaced by the index's display name once setBeans runs.
     */
    public VisceralFatItem(Context context, View itemView, int index, NutritionChartAdapter callBack, NutritionItemHolder holder, DynamicBean bean) {
        super(holder,bean);
        this.holder = holder;
        this.callback = callBack;
        this.itemView=itemView;
        this.index=index;
        holder.iconImage.setImageResource(R.drawable.online);
        holder.titleText.setText(context.getString(R.string.online));
    }


    @Override
    public void setBeans(List<NuriReportBean> beans){
        super.setBeans(beans);
        // Entry 3 of the list belongs to this row, so the list needs at least four entries or this
        // throws IndexOutOfBoundsException.
        boolean isShowBodyVisceralFat=beans.get(3).isShow;
        holder.titleText.setText(bean.bodyweight.visceralfatindex.displayname);
        holder.stateInfoText.setText(bean.bodyweight.visceralfatindex.value+"");
        if(bean.bodyweight.visceralfatindex.text.length() <= 2) {
            holder.stateText.setTextSize(11);
        }
        holder.stateText.setText(bean.bodyweight.visceralfatindex.text);
        // The index has no unit, so the units view is hidden; nothing in this class shows it
        // again.
        holder.stateInfoUnitsText.setVisibility(View.GONE);
        holder.stateText.setBackground(DrawableUtils.createBackground(ColorUtils.parseColor(bean.bodyweight.visceralfatindex.colour),40,0,0));
        // Expanded hides only the top line, unlike the other rows, and shows the body chart and
        // the description. The holder must be a BodyChartHolder or the casts throw
        // ClassCastException.
        if(isShowBodyVisceralFat) {
            holder.topLine.setVisibility(View.GONE);
            ((BodyChartHolder) holder).bodyChart.setVisibility(View.VISIBLE);
            ((BodyChartHolder) holder).bodyTitleText.setVisibility(View.VISIBLE);
            holder.foldImage.setImageResource(R.drawable.ic_flod_down);
            ((BodyChartHolder) holder).bodyTitleText.setText(bean.bodyweight.visceralfatindex.description);
            ((BodyChartHolder) holder).bodyChart.setVisibility(View.VISIBLE);
        }else{
            // Folded restores the top line, hides the chart and description and points the arrow
            // right.
            holder.topLine.setVisibility(View.VISIBLE);
            ((BodyChartHolder) holder).bodyChart.setVisibility(View.GONE);
            ((BodyChartHolder) holder).bodyTitleText.setVisibility(View.GONE);
            holder.foldImage.setImageResource(R.drawable.ic_flod_right);
        }
    }
}
