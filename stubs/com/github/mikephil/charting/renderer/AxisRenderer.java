/* Stand-in for MPAndroidChart (not served on Maven Central): only what this app calls, written from its callers; charts draw their data with Canvas. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Works out an axis' label values and draws its labels, grid lines and line. */
public abstract class AxisRenderer extends Renderer {

    protected AxisBase mAxis;
    protected Transformer mTrans;
    protected Paint mGridPaint;
    protected Paint mAxisLabelPaint;
    protected Paint mAxisLinePaint;

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        super(viewPortHandler);
        mTrans = trans;
        mAxis = axis;
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint = new Paint();
        mGridPaint.setColor(Color.GRAY);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint = new Paint();
        mAxisLinePaint.setColor(Color.BLACK);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
    }

    public Paint getPaintAxisLabels() {
        return mAxisLabelPaint;
    }

    /**
     * This stub ignores inverted and passes min and max through unchanged, whereas MPAndroidChart
     * narrows them to the visible range when the axis is zoomed in and uses inverted there.
     */
    public void computeAxis(float min, float max, boolean inverted) {
        computeAxisValues(min, max);
    }

    /** Label values: labelCount evenly spaced when forced, else round steps between min and max. */
    protected void computeAxisValues(float min, float max) {
        int labelCount = mAxis.getLabelCount();
        double range = Math.abs(max - min);
        if (labelCount == 0 || range <= 0 || Double.isInfinite(range)) {
            mAxis.mEntries = new float[0];
            mAxis.mEntryCount = 0;
            return;
        }
        if (mAxis.isForceLabelsEnabled()) {
            float step = (float) range / (float) (labelCount - 1);
            mAxis.mEntries = new float[labelCount];
            for (int i = 0; i < labelCount; i++) {
                mAxis.mEntries[i] = min + step * i;
            }
            mAxis.mEntryCount = labelCount;
            // MPAndroidChart sets decimals to ceil(-log10(step)) for steps below 1, so a step of
            // 0.05 gets 2 decimals there but only 1 in this stub.
            mAxis.mDecimals = step < 1 ? 1 : 0;
            return;
        }
        double interval = range / labelCount;
        if (mAxis.isGranularityEnabled() && interval < mAxis.getGranularity()) {
            interval = mAxis.getGranularity();
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(interval)));
        double residual = interval / magnitude;
        interval = (residual > 5 ? 10 : residual > 2 ? 5 : residual > 1 ? 2 : 1) * magnitude;
        double first = Math.ceil(min / interval) * interval;
        int n = 0;
        for (double f = first; f <= max + interval * 1e-6; f += interval) {
            n++;
        }
        mAxis.mEntries = new float[n];
        for (int i = 0; i < n; i++) {
            mAxis.mEntries[i] = (float) (first + i * interval);
        }
        mAxis.mEntryCount = n;
        mAxis.mDecimals = interval < 1 ? (int) Math.ceil(-Math.log10(interval)) : 0;
    }

    public abstract void renderAxisLabels(Canvas c);

    public abstract void renderGridLines(Canvas c);

    public abstract void renderAxisLine(Canvas c);
}
