/* Stand-in for MPAndroidChart (not served on Maven Central): only what this app calls, written from its callers; charts draw their data with Canvas. */
package com.github.mikephil.charting.data;

/** A bar; with several values it is a stacked bar whose y is their sum. */
public class BarEntry extends Entry {

    private float[] mYVals;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        mYVals = vals;
    }

    private static float sum(float[] vals) {
        float s = 0f;
        if (vals != null) {
            for (float v : vals) {
                s += v;
            }
        }
        return s;
    }

    public float[] getYVals() {
        return mYVals;
    }

    /** The stack index that contains value (counted from the bottom), or -1. */
    public int getStackIndex(float value) {
        if (mYVals == null) {
            return -1;
        }
        float top = 0f;
        for (int i = 0; i < mYVals.length; i++) {
            top += mYVals[i];
            if (value <= top) {
                return i;
            }
        }
        return mYVals.length - 1;
    }
}
