/*
 * Provides two static helpers for MPAndroidChart drawing. One draws newline-separated text as
 * stacked lines using the library's x-axis label routine. The other rounds a number to one
 * significant digit.
 */
package com.ralvitec.assess.framework.charts.extend.text;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

public class ChartTextUtils {

    /**
     * A single buffer that each drawMultilineText call refills from the given paint before reading
     * the metrics.
     */
    private static Paint.FontMetrics mFontMetrics = new Paint.FontMetrics();

    /**
     * draws a multiline text on the x-axis
     *
     * @param c
     * @param text
     * @param x
     * @param y
     * @param paint
     * @param anchor
     * @param angleDegrees
     */
    public static void drawMultilineText(Canvas c, String text, float x, float y, Paint paint, MPPointF anchor, float angleDegrees) {
        float drawOffset = 0f;
        paint.getFontMetrics(mFontMetrics);
        // Ascent is negative, so this adds leading, descent and the size of the ascent. Line i is
        // then drawn i times this height below y, with the same anchor and angle.
        float lineHeight = mFontMetrics.leading + mFontMetrics.descent - mFontMetrics.ascent;
        String[] lines = text.split("\\n");
        for (int i = 0; i < lines.length; i++) {
            drawOffset = i * lineHeight;
            Utils.drawXAxisValue(c, lines[i], x, y + drawOffset, paint, anchor, angleDegrees);
        }
    }

    /**
     * Rounds to one significant digit.
     *
     * @param d
     * @return
     */
    public static float roundSignificant(double d) {
        float returnFloat = 0f;
        // Infinity, NaN and zero all return 0, and none of them reaches the logarithm.
        if (Double.isInfinite(d) || Double.isNaN(d) || d == 0.0) {
            returnFloat = 0.0f;
        } else {
            double log10 = (int) Math.floor(Math.log10(d < 0 ? -d : d));
            double powerNum = Math.pow(10.0, -log10);
            // Scaling by 10 to the minus exponent moves the leading digit just before the point.
            // For 0.0347 the exponent is -2, 3.47 rounds to 3, and the result is 0.03. For -456,
            // -4.56 rounds to -5, giving -500.
            double roundNum = Math.round(powerNum * d);
            roundNum = roundNum * Math.pow(10.0, log10);
            returnFloat = (float) roundNum;
        }
        return returnFloat;
    }
}
