/* Stand-in for MPAndroidChart (not served on Maven Central): only what this app calls, written from its callers; charts draw their data with Canvas. */
package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** As ChartHighlighter; on a stacked bar it also finds the touched stack. */
public class BarHighlighter extends ChartHighlighter<BarDataProvider> {

    public BarHighlighter(BarDataProvider chart) {
        super(chart);
    }

    @Override
    public Highlight getHighlight(float x, float y) {
        Highlight high = super.getHighlight(x, y);
        if (high == null) {
            return null;
        }
        BarData barData = mChart.getBarData();
        IBarDataSet set = barData.getDataSetByIndex(high.getDataSetIndex());
        if (set != null && set.isStacked()) {
            float yVal = mChart.getTransformer(set.getAxisDependency()).pixelsToValue(x, y)[1];
            return getStackedHighlight(high, set, high.getX(), yVal);
        }
        return high;
    }

    public Highlight getStackedHighlight(Highlight high, IBarDataSet set, float xVal, float yVal) {
        BarEntry entry = null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == xVal) {
                entry = set.getEntryForIndex(i);
            }
        }
        if (entry == null || entry.getYVals() == null) {
            return high;
        }
        return new Highlight(entry.getX(), entry.getY(), high.getXPx(), high.getYPx(), high.getDataSetIndex(),
                entry.getStackIndex(yVal), high.getAxis());
    }
}
