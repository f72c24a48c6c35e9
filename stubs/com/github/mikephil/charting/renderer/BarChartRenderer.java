/* Stand-in for MPAndroidChart (not served on Maven Central): only what this app calls, written from its callers; charts draw their data with Canvas. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/** Draws each bar (each stack of a stacked bar in its own colour) as a rectangle. */
public class BarChartRenderer extends DataRenderer {

    protected BarDataProvider mChart;
    protected RectF mBarRect = new RectF();
    private final DecimalFormat mFormat = new DecimalFormat("###,###,##0.#");

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        BarData data = mChart.getBarData();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            if (set.isVisible()) {
                drawDataSet(c, set, i);
            }
        }
    }

    /**
     * Unlike MPAndroidChart, this stub never draws bar shadows, even when isDrawBarShadowEnabled
     * is true.
     */
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float half = mChart.getBarData().getBarWidth() / 2f;
        float phaseY = mAnimator.getPhaseY();
        for (int j = 0; j < dataSet.getEntryCount(); j++) {
            BarEntry e = dataSet.getEntryForIndex(j);
            float[] vals = e.getYVals();
            if (vals == null) {
                mRenderPaint.setColor(dataSet.getColor(j));
                drawBar(c, trans, e.getX() - half, e.getX() + half, 0f, e.getY() * phaseY);
            } else {
                float bottom = 0f;
                // This stub stacks every value on the previous top; MPAndroidChart stacks negative
                // values downward from zero, apart from the positive ones.
                for (int k = 0; k < vals.length; k++) {
                    float top = bottom + vals[k];
                    mRenderPaint.setColor(dataSet.getColor(k));
                    drawBar(c, trans, e.getX() - half, e.getX() + half, bottom * phaseY, top * phaseY);
                    bottom = top;
                }
            }
        }
    }

    protected void drawBar(Canvas c, Transformer trans, float left, float right, float from, float to) {
        mBarRect.set(left, Math.max(from, to), right, Math.min(from, to));
        trans.rectValueToPixel(mBarRect);
        mBarRect.sort();
        c.drawRect(mBarRect, mRenderPaint);
    }

    @Override
    public void drawValues(Canvas c) {
        BarData data = mChart.getBarData();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                float[] pt = {e.getX(), e.getY() * mAnimator.getPhaseY()};
                trans.pointValuesToPixel(pt);
                // MPAndroidChart puts values of negative bars on the other side of the bar and
                // formats them with the data set's value formatter, while this stub places all
                // values alike and uses its fixed format.
                float y = mChart.isDrawValueAboveBarEnabled() ? pt[1] - mValuePaint.descent() - 4f : pt[1] - mValuePaint.ascent() + 4f;
                c.drawText(mFormat.format(e.getY()), pt[0], y, mValuePaint);
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData data = mChart.getBarData();
        for (Highlight high : indices) {
            IBarDataSet set = data.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                if (e.getX() == high.getX()) {
                    float half = data.getBarWidth() / 2f;
                    // This stub ignores isHighlightFullBarEnabled and the data set's highlight
                    // colour, whereas MPAndroidChart highlights the whole stack when that flag is
                    // set.
                    drawHighlightRect(c, mChart.getTransformer(set.getAxisDependency()), e, half, high.getStackIndex());
                }
            }
        }
    }

    private void drawHighlightRect(Canvas c, Transformer trans, BarEntry e, float half, int stackIndex) {
        float from = 0f;
        float to = e.getY();
        if (stackIndex >= 0 && e.getYVals() != null && stackIndex < e.getYVals().length) {
            for (int k = 0; k < stackIndex; k++) {
                from += e.getYVals()[k];
            }
            to = from + e.getYVals()[stackIndex];
        }
        mBarRect.set(e.getX() - half, Math.max(from, to), e.getX() + half, Math.min(from, to));
        trans.rectValueToPixel(mBarRect);
        mBarRect.sort();
        c.drawRect(mBarRect, mHighlightPaint);
    }
}
