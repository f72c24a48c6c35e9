/* Stand-in for MPAndroidChart (not served on Maven Central): only what this app calls, written from its callers; charts draw their data with Canvas. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.charts.PieRadarChartBase;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Puts the x labels (one per spoke) just outside the web. */
public class XAxisRendererRadarChart extends XAxisRenderer {

    protected RadarChart mChart;

    public XAxisRendererRadarChart(ViewPortHandler viewPortHandler, XAxis xAxis, RadarChart chart) {
        super(viewPortHandler, xAxis, null);
        mChart = chart;
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        int count = Math.max(0, Math.round(max - min) + 1);
        mXAxis.mEntries = new float[count];
        for (int i = 0; i < count; i++) {
            mXAxis.mEntries[i] = min + i;
        }
        mXAxis.mEntryCount = count;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled() || mChart.getData() == null) {
            return;
        }
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        float sliceAngle = mChart.getSliceAngle();
        MPPointF center = mChart.getCenterOffsets();
        MPPointF anchor = MPPointF.getInstance(0.5f, 0.5f);
        for (int i = 0; i < mChart.getMaxEntryCount(); i++) {
            String label = mXAxis.getValueFormatter().getFormattedValue(i, mXAxis);
            float angle = (sliceAngle * i + mChart.getRotationAngle()) % 360f;
            // The distance uses the unrotated mLabelWidth and mLabelHeight, where MPAndroidChart
            // uses the rotated label size, so rotated labels sit at a different distance.
            MPPointF p = PieRadarChartBase.getPosition(center, mChart.getYRange() * mChart.getFactor() + mXAxis.mLabelWidth / 2f, angle);
            drawLabel(c, label, p.x, p.y - mXAxis.mLabelHeight / 2f, anchor, mXAxis.getLabelRotationAngle());
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
    }

    @Override
    public void renderAxisLine(Canvas c) {
    }
}
