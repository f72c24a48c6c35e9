/* Stand-in for MPAndroidChart (not served on Maven Central): only what this app calls, written from its callers; charts draw their data with Canvas. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.util.Locale;

public class DefaultAxisValueFormatter implements IAxisValueFormatter {

    private final int digits;

    public DefaultAxisValueFormatter(int digits) {
        this.digits = digits;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return String.format(Locale.US, "%." + digits + "f", value);
    }
}
