/*
 * Adds nothing of its own; it gives StackedBarChart a named left axis renderer that keeps all of
 * YAxisRenderer's drawing.
 */
package com.ralvitec.assess.framework.charts.extend.renderer;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Left y axis of StackedBarChart.
 */
public class LeftYAxisRenderer extends YAxisRenderer {

    /**
     * The arguments are passed on unchanged.
     */
    public LeftYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }
}
