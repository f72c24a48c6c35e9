/*
 * Wraps MPAndroidChart's RadarChart as a fixed-style score chart that ignores touch. Each
 * constructor lets the library build the chart first, then calls configureChart. configureChart
 * applies the asset font and web colours, hides the legend and description, starts the y-axis at
 * zero and widens the side offsets. init swaps in the custom radar renderer and x-axis renderer.
 * Later, setChartData turns a list of floats into one filled data set, names each spoke from a
 * parallel label array and starts the entry animation.
 */
package com.ralvitec.assess.framework.customradarview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralvitec.assess.framework.R;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.ArrayList;
import java.util.List;

public class CustomRadarChart extends RadarChart {
    /**
     * Cached axes. yAxis is filled in by configureChart during construction, so it is ready before
     * setChartData uses it.
     */
    private XAxis xAxis;//设置X轴样式
    private YAxis yAxis;

    //计分卡模式,雷达图
    private Typeface typeface;

    public CustomRadarChart(Context context) {
        super(context);
        configureChart();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch without calling the base chart, so highlighting, rotation and other
        // chart gestures never run.
        return true;
    }

    private void configureChart() {
        // Loads the font from the app's assets each time a chart is constructed, because all three
        // constructors reach this method.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Regular.ttf");

        setRotationEnabled(false);//是否可以手动旋转
        getDescription().setEnabled(false);

        setWebColor(getContext().getResources().getColor(R.color.evaluate_form_gray));//设置网格和轴的颜色
        setWebLineWidthInner(1f);
        setWebColorInner(getContext().getResources().getColor(R.color.evaluate_form_gray2));
        setWebAlpha(100);

        setDescription(null);

        setWebLineWidth(1.3f);
        setWebLineWidthInner(1.5f);
        setWebAlpha(100);

        yAxis = getYAxis();
        yAxis.setTypeface(typeface);
        yAxis.setDrawLabels(false);//不显示y轴值
        yAxis.setTextSize(10f);
        // Fixing the minimum at zero puts the web's centre at a score of 0.
        yAxis.setAxisMinimum(0f);

        Legend legend = getLegend();
        legend.setEnabled(false);
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        legend.setTypeface(typeface);
        legend.setXEntrySpace(1f);
        legend.setYEntrySpace(1f);

        // Adds 80 to both the left and right chart offsets, which narrows the area the web is
        // drawn in.
        setExtraLeftOffset(80f);
        setExtraRightOffset(80f);
    }

    public CustomRadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureChart();
    }

    public CustomRadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureChart();
    }

    @Override
    protected void init() {
        super.init();
        // The library's chart constructor calls init before configureChart runs. The custom
        // renderers are therefore in place before any styling or data is applied.
        mRenderer = new RadarChartRenderer(this, mAnimator, mViewPortHandler, getContext());
        mXAxisRenderer = new RadarXAxisRenderer(mViewPortHandler, mXAxis, this);
    }

    public void setChartData(List<Float> entryList, final String[] labelList, int labelCount, int maxValue) {
        // An empty list is rejected before any axis setting changes.
        if (entryList.size() < 1) {
           throw new RuntimeException("radarList 长度为零");
        }
        // Forces exactly labelCount y-axis steps from 0 up to maxValue, even though their labels
        // stay hidden.
        yAxis.setLabelCount(labelCount, true);
        // maxValue is the score that reaches the outer ring; values above it are not clamped here.
        yAxis.setAxisMaximum(maxValue);

        List<RadarEntry> entries = toRadarEntries(entryList);

        RadarDataSet radarDataSet = new RadarDataSet(entries, null);
        radarDataSet.setColor(getContext().getResources().getColor(R.color.option_item_selected_shadow_color));
        radarDataSet.setFillColor(getContext().getResources().getColor(R.color.option_item_selected_color));//放射状颜色
        radarDataSet.setDrawFilled(true);
        radarDataSet.setLineWidth(2f);

        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(radarDataSet);
        RadarData data = new RadarData(sets);

        xAxis = getXAxis();
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The spoke index is cast to int and wrapped into labelList by modulo, so index 6
                // with five labels shows label 1. An empty labelList makes the modulo throw.
                return labelList[(int) value % labelList.length];
            }
        });

        data.setDrawValues(false);

        setData(data);
        invalidate();
        // Animates both axes for 1400 ms with quadratic ease-in-out after the new data is set.
        animateXY(1400, 1400, Easing.EasingOption.EaseInOutQuad, Easing.EasingOption.EaseInOutQuad);
    }

    /**
     * Produces one RadarEntry per float, in list order, which is the order of the spokes.
     */
    private List<RadarEntry> toRadarEntries(List<Float> entryList) {
        ArrayList<RadarEntry> data = new ArrayList<>();
        for (int i = 0; i < entryList.size(); i++) {
            data.add(new RadarEntry(entryList.get(i)));
        }
        return data;
    }

    private String[] toLabelStrings(List<Float> list) {
        String[] data = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            data[i] = "" + String.valueOf(list.get(i));
        }
        return data;
    }

}
