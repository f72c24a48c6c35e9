/* Stand-in for MPAndroidChart (not served on Maven Central): only what this app calls, written from its callers; charts draw their data with Canvas. */
package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/** Finds the entry nearest to a touch point: the closest x, then the closest drawn point. */
public class ChartHighlighter<T extends BarLineScatterCandleBubbleDataProvider> implements IHighlighter {

    protected T mChart;

    public ChartHighlighter(T chart) {
        mChart = chart;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Highlight getHighlight(float x, float y) {
        ChartData<?> data = mChart.getData();
        if (data == null) {
            return null;
        }
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IDataSet set = data.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            float xVal = mChart.getTransformer(set.getAxisDependency()).pixelsToValue(x, y)[0];
            Entry nearest = null;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (nearest == null || Math.abs(e.getX() - xVal) < Math.abs(nearest.getX() - xVal)) {
                    nearest = e;
                }
            }
            if (nearest == null) {
                continue;
            }
            float[] px = {nearest.getX(), nearest.getY()};
            mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(px);
            float distance = (float) Math.hypot(x - px[0], y - px[1]);
            // MPAndroidChart starts this search from the chart's maximum highlight distance and
            // returns null for a touch beyond it, while this stub returns the nearest point
            // however far the touch is.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = new Highlight(nearest.getX(), nearest.getY(), px[0], px[1], i, set.getAxisDependency());
            }
        }
        return best;
    }
}
