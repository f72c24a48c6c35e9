/* Stand-in for MPAndroidChart (not served on Maven Central): only what this app calls, written from its callers; charts draw their data with Canvas. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieRadarChartBase;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the web (spokes and rings) and each data set as a closed polygon. */
public class RadarChartRenderer extends DataRenderer {

    protected RadarChart mChart;
    protected Paint mWebPaint;

    public RadarChartRenderer(RadarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mWebPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWebPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void drawData(Canvas c) {
        for (IRadarDataSet set : mChart.getData().getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    protected MPPointF valuePoint(int index, float value) {
        float distance = (value - mChart.getYChartMin()) * mChart.getFactor() * mAnimator.getPhaseY();
        float angle = mChart.getSliceAngle() * index * mAnimator.getPhaseX() + mChart.getRotationAngle();
        return PieRadarChartBase.getPosition(mChart.getCenterOffsets(), distance, angle);
    }

    protected void drawDataSet(Canvas c, IRadarDataSet dataSet) {
        Path path = new Path();
        for (int j = 0; j < dataSet.getEntryCount(); j++) {
            RadarEntry e = dataSet.getEntryForIndex(j);
            MPPointF p = valuePoint(j, e.getY());
            if (j == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        path.close();
        if (dataSet.isDrawFilledEnabled()) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(dataSet.getFillColor());
            // The fill alpha is fixed at 85 in this stub; MPAndroidChart takes it from the data
            // set, where 85 is only the default.
            mRenderPaint.setAlpha(85);
            c.drawPath(path, mRenderPaint);
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        mRenderPaint.setColor(dataSet.getColor());
        c.drawPath(path, mRenderPaint);
    }

    @Override
    public void drawValues(Canvas c) {
        for (IRadarDataSet set : mChart.getData().getDataSets()) {
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            for (int j = 0; j < set.getEntryCount(); j++) {
                MPPointF p = valuePoint(j, set.getEntryForIndex(j).getY());
                // This stub prints the raw float with String.valueOf, so 3 shows as "3.0", and
                // ignores the data set's value formatter, which MPAndroidChart applies.
                c.drawText(String.valueOf(set.getEntryForIndex(j).getY()), p.x, p.y - 5f, mValuePaint);
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        drawWeb(c);
    }

    protected void drawWeb(Canvas c) {
        float sliceAngle = mChart.getSliceAngle();
        float rotation = mChart.getRotationAngle();
        MPPointF center = mChart.getCenterOffsets();
        int count = mChart.getMaxEntryCount();
        mWebPaint.setStrokeWidth(mChart.getWebLineWidth());
        mWebPaint.setColor(mChart.getWebColor());
        mWebPaint.setAlpha(mChart.getWebAlpha());
        for (int i = 0; i < count; i++) {
            MPPointF p = PieRadarChartBase.getPosition(center, mChart.getYRange() * mChart.getFactor(), sliceAngle * i + rotation);
            c.drawLine(center.x, center.y, p.x, p.y, mWebPaint);
        }
        mWebPaint.setStrokeWidth(mChart.getWebLineWidthInner());
        mWebPaint.setColor(mChart.getWebColorInner());
        mWebPaint.setAlpha(mChart.getWebAlpha());
        float[] rings = mChart.getYAxis().mEntries;
        for (float ring : rings) {
            float r = (ring - mChart.getYChartMin()) * mChart.getFactor();
            for (int i = 0; i < count; i++) {
                MPPointF a = PieRadarChartBase.getPosition(center, r, sliceAngle * i + rotation);
                MPPointF b = PieRadarChartBase.getPosition(center, r, sliceAngle * (i + 1) + rotation);
                c.drawLine(a.x, a.y, b.x, b.y, mWebPaint);
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        for (Highlight high : indices) {
            IRadarDataSet set = mChart.getData().getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            int index = (int) high.getX();
            if (index >= 0 && index < set.getEntryCount()) {
                MPPointF p = valuePoint(index, set.getEntryForIndex(index).getY());
                // MPAndroidChart draws highlight lines through the point and a highlight circle
                // only when the data set enables it, whereas this stub always draws an 8-pixel
                // circle in the shared highlight paint.
                c.drawCircle(p.x, p.y, 8f, mHighlightPaint);
            }
        }
    }
}
