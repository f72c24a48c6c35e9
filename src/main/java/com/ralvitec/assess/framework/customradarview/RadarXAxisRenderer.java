/*
 * Keeps the radar chart's placement of the spoke labels and changes only how one label is painted,
 * delegating to the shared multi-line text helper.
 */
package com.ralvitec.assess.framework.customradarview;

import android.graphics.Canvas;

import com.ralvitec.assess.framework.charts.extend.text.ChartTextUtils;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRendererRadarChart;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Spoke labels of CustomRadarChart; a label holding "\n" is drawn on several lines.
 */
public class RadarXAxisRenderer extends XAxisRendererRadarChart {

    public RadarXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, RadarChart chart) {
        super(viewPortHandler, xAxis, chart);
    }

    @Override
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        ChartTextUtils.drawMultilineText(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }
}
