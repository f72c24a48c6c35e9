package com.ralvitec.assess.framework.customradarview;

import android.content.Context;

import com.ralvitec.assess.framework.R;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Renderer of CustomRadarChart: the web and the filled area, values in the radar text colour.
 */
public class RadarChartRenderer extends com.github.mikephil.charting.renderer.RadarChartRenderer {

    public RadarChartRenderer(RadarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler, Context context) {
        super(chart, animator, viewPortHandler);
        mValuePaint.setColor(context.getResources().getColor(R.color.radar_textcolorblue));
    }
}
