/*
 * setupChart, or its alias initChart, prepares a StackedBarChart once. A bind method then builds
 * one BarDataSet with x positions 0, 1, 2 and so on, plus a label list in the same order, and show
 * attaches those labels to the x-axis and redraws. Each bind replaces both the chart's data and
 * its axis formatter, so the last call decides what is shown.
 */
package com.ralvitec.assess.chart;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.ralvitec.assess.R;
import com.ralvitec.assess.bean.servicebean.KdgEvalStatsBean;
import com.ralvitec.assess.bean.servicebean.KlassAvgHeightBean;
import com.ralvitec.assess.bean.servicebean.KlassAvgWeightBean;
import com.ralvitec.assess.framework.charts.extend.widget.StackedBarChart;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up and fills the reports' StackedBarChart: per class the evaluated kids stacked on the
 * rest (eval_stats), or the boys' and girls' average height or weight.
 */
public class ChartHelper {

    public void setupChart(StackedBarChart chart) {
        // With the legend off, the stack labels set in bindStats are not displayed as a legend.
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setDrawValueAboveBar(true);
        chart.getAxisRight().setEnabled(false);
        // The left axis is pinned at zero so short bars are not cut off; the right axis is hidden
        // so there is a single scale.
        chart.getAxisLeft().setAxisMinimum(0f);
        // Granularity 1 keeps axis labels on whole positions, so each label index is used once
        // rather than repeated between bars.
        chart.getXAxis().setGranularity(1f);
        chart.getXAxis().setDrawGridLines(false);
        chart.setNoDataText(chart.getContext().getString(R.string.no_data));
    }

    public void initChart(StackedBarChart chart) {
        setupChart(chart);
    }

    /** One stacked bar per class: eval_count on (total_kid - eval_count). */
    public void bindStats(StackedBarChart chart, KdgEvalStatsBean stats) {
        List<BarEntry> entries = new ArrayList<>();
        final List<String> labels = new ArrayList<>();
        // If stats or its class list is null, an empty data set is shown.
        if (stats != null && stats.klasses != null) {
            for (KdgEvalStatsBean.EvalStatsItem item : stats.klasses) {
                // The x value is taken before the label is added, so entry i matches
                // labels.get(i). For example, total_kid 20 and eval_count 15 give the stack {15,
                // 5}; eval_count 22 with total_kid 20 gives {22, 0}.
                entries.add(new BarEntry(labels.size(), new float[]{item.eval_count, Math.max(0, item.total_kid - item.eval_count)}));
                labels.add(item.name);
            }
        }
        Context context = chart.getContext();
        BarDataSet set = new BarDataSet(entries, "");
        // In a stacked set the colors go to the segments in order: blue for the evaluated count,
        // grey for the rest.
        set.setColors(ContextCompat.getColor(context, R.color.blue_00b9fc), Color.LTGRAY);
        set.setStackLabels(new String[]{context.getString(R.string.evaluate_form_actual_test_people),
                context.getString(R.string.evaluate_form_should_test_people)});
        show(chart, set, labels);
    }

    public void setChartData(StackedBarChart chart, KdgEvalStatsBean stats) {
        bindStats(chart, stats);
    }

    public void bindChartData(StackedBarChart chart, KlassAvgHeightBean height) {
        bindAverages(chart, height.boy_average_height, height.girl_average_height);
    }

    public void bindChartData(StackedBarChart chart, KlassAvgWeightBean weight) {
        bindAverages(chart, weight.boy_average_weight, weight.girl_average_weight);
    }

    private void bindAverages(StackedBarChart chart, float boy, float girl) {
        Context context = chart.getContext();
        List<BarEntry> entries = new ArrayList<>();
        // Each entry holds one value, so the two colors apply per bar: blue for the boy bar at x
        // 0, pink for the girl bar at x 1.
        entries.add(new BarEntry(0, boy));
        entries.add(new BarEntry(1, girl));
        List<String> labels = new ArrayList<>();
        labels.add(context.getString(R.string.boy));
        labels.add(context.getString(R.string.girl));
        BarDataSet set = new BarDataSet(entries, "");
        set.setColors(ContextCompat.getColor(context, R.color.blue_00b9fc), ContextCompat.getColor(context, R.color.pink1));
        show(chart, set, labels);
    }

    private void show(StackedBarChart chart, BarDataSet set, final List<String> labels) {
        chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The axis passes float positions, so each value is rounded to an index. For
                // example, 1.0 shows the label at index 1, while -1 or any value past the end
                // shows "".
                int i = Math.round(value);
                return i >= 0 && i < labels.size() ? labels.get(i) : "";
            }
        });
        BarData data = new BarData(set);
        // Bars fill half of each x unit, leaving a gap between neighbouring bars.
        data.setBarWidth(0.5f);
        chart.setData(data);
        // notifyDataSetChanged recomputes the axis ranges from the new data, and invalidate
        // redraws the chart.
        chart.notifyDataSetChanged();
        chart.invalidate();
    }
}
