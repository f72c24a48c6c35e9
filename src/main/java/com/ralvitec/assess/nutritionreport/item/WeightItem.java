/*
 * Fills the weight row of the nutrition report from the weight block of the DynamicBean and draws
 * its weight line chart. The constructor sets a first icon and title and looks up the chart view
 * before anything else. setBeans reads entry 0's isShow flag and passes it to showWeight.
 * showWeight sets the value, badge and fold state, then always redraws the chart through
 * WeightChartHelper.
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
import com.ralvitec.assess.nutritionreport.adapter.holder.HeightWeightHolder;
import com.ralvitec.assess.nutritionreport.adapter.holder.NutritionItemHolder;
import com.ralvitec.assess.nutritionreport.view.DrawLineView;
import com.ralvitec.assess.nutritionreport.view.WeightChartHelper;

import java.util.List;

public class WeightItem extends ReportItem {

    private final NutritionItemHolder holder;
    private final NutritionChartAdapter callback;
    private final View itemView;
    private final int index;
    private final Context context;
    private DrawLineView lineChart;


    /**
     * The title set here is replaced by the weight display name in showWeight.
     */
    public WeightItem(Context context, View itemView, int index, NutritionChartAdapter callBack, NutritionItemHolder holder, DynamicBean bean) {
        super(holder,bean);
        this.context=context;
        this.holder = holder;
        this.callback = callBack;
        this.itemView=itemView;
        this.index=index;
        holder.iconImage.setImageResource(R.drawable.weight);
        holder.titleText.setText(context.getString(R.string.weight));

        // The chart lookup must run here, since drawChart uses lineChart on every setBeans.
        bindViews();

        setup();
    }
    private void bindViews() {
        lineChart = (DrawLineView) itemView.findViewById(R.id.drawLineView);
    }

    private void setup() {
    }

    @Override
    public void setBeans(List<NuriReportBean> beans){
        super.setBeans(beans);
        // Entry 0 of the list belongs to this row; an empty list throws IndexOutOfBoundsException.
        boolean isShowWeight=beans.get(0).isShow;
        showWeight(isShowWeight);
    }
    private  void showWeight(boolean isShowWeight){

        holder.titleText.setText(bean.weight.displayname);
        // The value is joined with an empty string to get its text form, e.g. 62.4 shows as
        // "62.4".
        holder.stateInfoText.setText(bean.weight.value+"");
        // Status text of two characters or fewer is drawn at size 11; longer text keeps the view's
        // current size.
        if(bean.weight.text.length() <= 2) {//字体大小
            holder.stateText.setTextSize(11);
        }
        holder.stateText.setText(bean.weight.text);
        holder.stateInfoUnitsText.setText(context.getString(R.string.kg_));
        holder.stateText.setBackground(DrawableUtils.createBackground(ColorUtils.parseColor(bean.weight.colour),40,0,0));//设置合适的颜色值
        // Expanded hides the three divider lines and shows the layout and description with a down
        // arrow. The holder must be a HeightWeightHolder for those views.
        if(isShowWeight) {
            holder.topLine.setVisibility(View.GONE);
            holder.downLine.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.GONE);
            ((HeightWeightHolder)holder).heightWeightLayout.setVisibility(View.VISIBLE);//折叠show
            ((HeightWeightHolder)holder).heightDisText.setText(bean.weight.description);
            holder.foldImage.setImageResource(R.drawable.ic_flod_down);
        }else{
            // Folded restores the divider lines, hides the layout and points the arrow right; the
            // description keeps its last text.
            holder.topLine.setVisibility(View.VISIBLE);
            holder.downLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
            ((HeightWeightHolder)holder).heightWeightLayout.setVisibility(View.GONE);
            holder.foldImage.setImageResource(R.drawable.ic_flod_right);
        }
        // Redrawn in both states, so the chart has data before the row is expanded.
        drawChart();
    }


    /**
     * Labels, series, Y step and Y minimum come from WeightChartHelper on the same bean, with the
     * kilogram string as the label unit.
     */
    private void drawChart(){
        //自定义体重曲线图
        lineChart.setData(
                WeightChartHelper.buildYLabels(bean),    //Y轴标签
                WeightChartHelper.buildXLabels(bean),   //X轴刻度
                WeightChartHelper.getSeriesData(bean),
                WeightChartHelper.getYStep(bean),    //Y 坐标的刻度
                WeightChartHelper.getYMin(bean),    //坐标系中的Y最小值。
                context.getString(R.string.kg));    //Y轴标签单位 如 数据30%

        // Marks the current weight on the drawn series using its start position and x position.
        lineChart.setCurrentValue(bean.weight.value,
                bean.weight.startpos,
                bean.weight.x_pos);
    }
}
