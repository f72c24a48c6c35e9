package com.ralvitec.assess.framework.charts.extend.highlight;

import com.github.mikephil.charting.highlight.BarHighlighter;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;

/**
 * Highlighter of StackedBarChart: finds the touched bar and, on a stacked bar, the touched stack.
 */
public class StackedHighlighter extends BarHighlighter {

    public StackedHighlighter(BarDataProvider chart) {
        super(chart);
    }
}
