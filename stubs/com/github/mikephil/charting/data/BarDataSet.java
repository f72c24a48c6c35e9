/* Stand-in for MPAndroidChart (not served on Maven Central): only what this app calls, written from its callers; charts draw their data with Canvas. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    private int mStackSize = 1;
    private String[] mStackLabels = new String[0];

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
        for (BarEntry e : mValues) {
            if (e.getYVals() != null && e.getYVals().length > mStackSize) {
                mStackSize = e.getYVals().length;
            }
        }
    }

    @Override
    protected void calcMinMax(BarEntry e) {
        super.calcMinMax(e);
        if (e.getYVals() != null) {
            mYMin = Math.min(mYMin, 0f);
        }
    }

    @Override
    public boolean isStacked() {
        return mStackSize > 1;
    }

    public void setStackLabels(String[] labels) {
        mStackLabels = labels;
    }
}
