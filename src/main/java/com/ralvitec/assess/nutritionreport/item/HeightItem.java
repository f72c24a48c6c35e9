/*
 * Fills the height row of the nutrition report from the height block of the DynamicBean and draws
 * its growth line chart. The constructor sets a first icon and title and looks up the chart and
 * the fold-out layout; setBeans relies on both. setBeans reads entry 1's isShow flag to expand or
 * fold the row. On every call it then redraws the chart through HeightChartHelper.
 */
package com.ralvitec.assess.nutritionreport.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvitec.assess.bean.NuriReportBean;
import com.ralvitec.assess.bean.NutritonBean.DynamicBean;
import com.ralvitec.assess.common.util.DrawableUtils;
import com.ralvitec.assess.common.util.ColorUtils;
import com.ralvitec.assess.res.R;
import com.ralvitec.assess.nutritionreport.adapter.NutritionChartAdapter;
import com.ralvitec.assess.nutritionreport.adapter.holder.HeightItemHolder;
import com.ralvitec.assess.nutritionreport.adapter.holder.NutritionItemHolder;
import com.ralvitec.assess.nutritionreport.view.DrawLineView;
import com.ralvitec.assess.nutritionreport.view.HeightChartHelper;

import java.util.List;

public class HeightItem extends ReportItem {

    private final NutritionItemHolder holder;
    private final NutritionChartAdapter callback;
    private final View itemView;
    private final int index;
    private final Context context;
    private DrawLineView heightChart;
    private LinearLayout heightLayout;

    /**
     * The title set here is replaced by the height display name when setBeans runs.
     */
    public HeightItem(Context context, View itemView, int index, NutritionChartAdapter callBack, NutritionItemHolder holder, DynamicBean bean) {

        super(holder,bean);
        this.context=context;
        this.holder = holder;
        this.callback = callBack;
        this.itemView=itemView;
        this.index=index;
        holder.iconImage.setImageResource(R.drawable.height);
        holder.titleText.setText(context.getString(R.string.height));
        bindViews();
    }


    private void bindViews() {
        heightLayout=(LinearLayout) itemView.findViewById(R.id.controlItemViewWeight_Height);//身高展开图
        // Looked up inside this row's own itemView, so the same id used by other rows finds this
        // row's chart.
        heightChart = (DrawLineView) itemView.findViewById(R.id.drawLineView);
    }


    @Override
    public void setBeans(List<NuriReportBean> beans){
        super.setBeans(beans);
        // Entry 1 of the list belongs to this row; a list with fewer than two entries throws
        // IndexOutOfBoundsException.
        boolean isShowHeight=beans.get(1).isShow;
        holder.titleText.setText(bean.height.displayname);
        holder.stateInfoText.setText(bean.height.value+"");
        holder.stateInfoUnitsText.setText(context.getString(R.string.cm_));//单位
        // Status text of two characters or fewer is drawn at size 11; longer text keeps the view's
        // current size.
        if(bean.height.text.length() <= 2) {//字体大小
            holder.stateText.setTextSize(11);
        }
        holder.stateText.setText(bean.height.text);
        holder.stateText.setBackground(DrawableUtils.createBackground(ColorUtils.parseColor(bean.height.colour), 40, 0, 0));

        // Expanded hides the three divider lines and shows the fold-out layout and description
        // with a down arrow. The holder must be a HeightItemHolder for the description view.
        if(isShowHeight) {
            holder.topLine.setVisibility(View.GONE);
            holder.downLine.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.GONE);
            heightLayout.setVisibility(View.VISIBLE);//折叠show
            ((HeightItemHolder)holder).heightDisText.setVisibility(View.VISIBLE);
            ((HeightItemHolder)holder).heightDisText.setText(bean.height.description);
            holder.foldImage.setImageResource(R.drawable.ic_flod_down);
        }else{
            ((HeightItemHolder)holder).heightDisText.setVisibility(View.GONE);
            // Folded hides the fold-out layout and restores the divider lines with a right arrow.
            heightLayout.setVisibility(View.GONE);
            holder.topLine.setVisibility(View.VISIBLE);
            holder.downLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
            holder.foldImage.setImageResource(R.drawable.ic_flod_right);
        }
        // The chart is redrawn whether the row is expanded or folded, so it already holds data
        // when the layout is shown again.
        drawChart();

    }

    /**
     * Axis labels, series, Y step and Y minimum all come from HeightChartHelper working on the
     * same bean. setCurrentValue then marks the current height using its start position and x
     * position.
     */
    private void drawChart() {
        //自定义身高曲线图
        heightChart.setData(
                HeightChartHelper.buildYLabels(bean),    //Y轴标签
                HeightChartHelper.buildXLabels(bean),   //X轴刻度
                HeightChartHelper.getSeriesData(bean),
                HeightChartHelper.getYStep(bean),//Y 坐标的刻度
                HeightChartHelper.getYMin(bean),//坐标系中的Y最小值。
                context.getString(R.string.cm));    //Y轴标签单位 如 数据30%

        heightChart.setCurrentValue(bean.height.value,
                bean.height.startpos,
                bean.height.x_pos);
    }

}
