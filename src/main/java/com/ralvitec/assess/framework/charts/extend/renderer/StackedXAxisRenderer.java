/*
 * Places x labels only at whole numbers between the visible min and max, and makes the axis tall
 * enough for its tallest multi-line label. computeAxis lets the base class compute the entries,
 * which calls computeAxisValues, and then replaces the label height that the base class measured.
 */
package com.ralvitec.assess.framework.charts.extend.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ralvitec.assess.framework.charts.extend.text.ChartTextUtils;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * X axis of StackedBarChart: one label under each whole x value (each bar or group), and labels
 * holding "\n" are drawn on several lines.
 */
public class StackedXAxisRenderer extends XAxisRenderer {

    public StackedXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        // For min 0.5 and max 3.2, first is 1 and count is 3 - 1 + 1 = 3, giving entries 1, 2, 3.
        int first = (int) Math.ceil(min);
        // When no whole number lies in the range, for example min 1.2 and max 1.8, the count is
        // clamped to 0 and no label is drawn.
        int count = Math.max(0, (int) Math.floor(max) - first + 1);
        mXAxis.mEntries = new float[count];
        for (int i = 0; i < count; i++) {
            mXAxis.mEntries[i] = first + i;
        }
        mXAxis.mEntryCount = count;
        // The entries are whole numbers, so no decimal places are shown.
        mXAxis.mDecimals = 0;
    }

    @Override
    public void computeAxis(float min, float max, boolean inverted) {
        super.computeAxis(min, max, inverted);
        int lines = 1;
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            String label = mXAxis.getFormattedLabel(i);
            if (label != null) {
                // The count of lines is taken from the widest label in lines, e.g. "Mon\n3/5"
                // gives 2.
                lines = Math.max(lines, label.split("\\n").length);
            }
        }
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        // ascent is negative, so descent - ascent is the height of one line; two lines at a height
        // of 20 reserve 40 px.
        mXAxis.mLabelHeight = (int) Math.ceil(lines * (fm.leading + fm.descent - fm.ascent));
    }

    @Override
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        ChartTextUtils.drawMultilineText(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }
}
