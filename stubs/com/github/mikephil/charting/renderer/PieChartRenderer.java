/* Stand-in for MPAndroidChart (not served on Maven Central): only what this app calls, written from its callers; charts draw their data with Canvas. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.charts.PieRadarChartBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws each slice as an arc, then the hole and the centre text; values (formatted) beside each slice. */
public class PieChartRenderer extends DataRenderer {

    protected PieChart mChart;
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    private RectF circleBox(float shift) {
        MPPointF c = mChart.getCenterOffsets();
        float r = mChart.getRadius() - shift;
        return new RectF(c.x - r, c.y - r, c.x + r, c.y + r);
    }

    private float sliceSweep(PieData data, Entry e) {
        float sum = data.getYValueSum();
        return sum == 0 ? 0f : e.getY() / sum * 360f;
    }

    @Override
    public void drawData(Canvas c) {
        PieData data = mChart.getData();
        IPieDataSet set = data.getDataSet();
        if (set == null) {
            return;
        }
        RectF box = circleBox(set.getSelectionShift());
        float angle = mChart.getRotationAngle();
        for (int j = 0; j < set.getEntryCount(); j++) {
            float sweep = sliceSweep(data, set.getEntryForIndex(j)) * mAnimator.getPhaseY();
            mRenderPaint.setColor(set.getColor(j));
            // This stub subtracts slice space as degrees, whereas MPAndroidChart treats it as a
            // width and divides it by the radius to get the angle of the gap.
            c.drawArc(box, angle + set.getSliceSpace() / 2f, Math.max(0f, sweep - set.getSliceSpace()), true, mRenderPaint);
            angle += sweep;
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        MPPointF center = mChart.getCenterOffsets();
        float radius = mChart.getRadius();
        if (mChart.isDrawHoleEnabled()) {
            mHolePaint.setColor(mChart.getTransparentCircleColor());
            mHolePaint.setAlpha(mChart.getTransparentCircleAlpha());
            c.drawCircle(center.x, center.y, radius * mChart.getTransparentCircleRadius() / 100f, mHolePaint);
            mHolePaint.setColor(mChart.getHoleColor());
            c.drawCircle(center.x, center.y, radius * mChart.getHoleRadius() / 100f, mHolePaint);
        }
        if (mChart.isDrawCenterTextEnabled() && mChart.getCenterText().length() > 0) {
            mCenterTextPaint.setTextSize(mChart.getCenterTextSize());
            mCenterTextPaint.setColor(mChart.getCenterTextColor());
            String[] lines = mChart.getCenterText().toString().split("\n");
            float lineHeight = mCenterTextPaint.getFontSpacing();
            // MPAndroidChart lays out the centre text with StaticLayout and wraps it to fit the
            // hole, while this stub only splits it at line breaks and never wraps.
            float y = center.y - lineHeight * (lines.length - 1) / 2f - (mCenterTextPaint.ascent() + mCenterTextPaint.descent()) / 2f;
            for (String line : lines) {
                c.drawText(line, center.x, y, mCenterTextPaint);
                y += lineHeight;
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {
        PieData data = mChart.getData();
        IPieDataSet set = data.getDataSet();
        if (set == null || !set.isDrawValuesEnabled()) {
            return;
        }
        mValuePaint.setTextSize(mChart.getEntryLabelTextSize());
        float angle = mChart.getRotationAngle();
        for (int j = 0; j < set.getEntryCount(); j++) {
            PieEntry e = set.getEntryForIndex(j);
            float sweep = sliceSweep(data, e);
            // MPAndroidChart places values halfway across the ring when the hole is drawn, or at
            // 0.64 of the radius without it, and can draw entry labels too; this stub always uses
            // 0.8 of the radius and draws no entry labels.
            MPPointF p = PieRadarChartBase.getPosition(mChart.getCenterOffsets(), mChart.getRadius() * 0.8f, angle + sweep / 2f);
            float value = mChart.isUsePercentValuesEnabled() ? sweep / 3.6f : e.getY();
            String text = data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(value, e, 0) : String.valueOf(value);
            c.drawText(text, p.x, p.y, mValuePaint);
            angle += sweep;
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        PieData data = mChart.getData();
        IPieDataSet set = data.getDataSet();
        if (set == null) {
            return;
        }
        RectF box = circleBox(0f);
        for (Highlight h : indices) {
            int index = (int) h.getX();
            if (index < 0 || index >= set.getEntryCount()) {
                continue;
            }
            float angle = mChart.getRotationAngle();
            for (int j = 0; j < index; j++) {
                angle += sliceSweep(data, set.getEntryForIndex(j));
            }
            mRenderPaint.setColor(set.getColor(index));
            c.drawArc(box, angle, sliceSweep(data, set.getEntryForIndex(index)), true, mRenderPaint);
        }
    }
}
