package com.ralvitec.assess.framework.charts.extend.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ralvitec.assess.framework.charts.extend.highlight.StackedHighlighter;
import com.ralvitec.assess.framework.charts.extend.renderer.StackedBarRenderer;
import com.ralvitec.assess.framework.charts.extend.renderer.StackedXAxisRenderer;
import com.ralvitec.assess.framework.charts.extend.renderer.LeftYAxisRenderer;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Bar chart with its own axis renderers, bar renderer and highlighter. It can also size the
 * visible x range from a bar width and group spacing given in dp.
 */
public class StackedBarChart extends BarLineChartBase<BarData> implements BarDataProvider {

    /**
     * if set to true, highlighting selects the whole bar instead of a single stack entry
     */
    protected boolean highlightFullBar = false;
    /**
     * if set to true, all values are drawn above their bars, instead of below
     * their top
     */
    private boolean drawValueAboveBar = true;
    /**
     * if set to true, a grey area is drawn behind each bar that indicates the
     * maximum value
     */
    private boolean drawBarShadow = false;
    //Barchart的分组
    private boolean fitBars = false;
    private float barWidthPx = 0f;
    private float groupSpacePx = 0f;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Pixel distance a move must exceed vertically before dispatchTouchEvent stops passing the
     * gesture on.
     */
    private float touchSlop = 8f;
    private boolean keepXRangeFixed = true;

    private boolean anchorToMinimum = true;

    public StackedBarChart(Context context) {
        super(context);
    }

    public StackedBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StackedBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        // 初始化绘制左边的Y轴
        setRendererLeftYAxis(new LeftYAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer));
        // 重新绘制X轴
        setXAxisRenderer(new StackedXAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer));
        // Assigned after super.init() so it replaces the renderer that the base class set up.
        mRenderer = new StackedBarRenderer(this, mAnimator, mViewPortHandler);
        setHighlighter(new StackedHighlighter(this));
        // Half a unit of padding at each end keeps bars centred on the first and last x values
        // from being cut at the axis edges.
        getXAxis().setSpaceMin(0.5f);
        getXAxis().setSpaceMax(0.5f);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void calcMinMax() {
        // Widens the range by half a bar on each side. For example with xMin 0, xMax 4 and bar
        // width 0.8 the range becomes -0.4 to 4.4.
        if (fitBars) {
            mXAxis.calculate(mData.getXMin() - mData.getBarWidth() / 2f, mData.getXMax() + mData.getBarWidth() / 2f);
        } else
            mXAxis.calculate(mData.getXMin(), mData.getXMax());

        // calculate axis range (min / max) according to provided data
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {

        if (mData == null) {
            Log.e("MPAndroidChart", "Can't select by touch. No data set.");
            // With no data there is nothing to hit, so no highlight is returned.
            return null;
        } else {
            Highlight h = getHighlighter().getHighlight(x, y);
            if (h == null || !isHighlightFullBarEnabled())
                return h;

            // Stack index -1 highlights the whole bar. X, y, pixel position, data set and axis are
            // kept from the touched entry.
            return new Highlight(h.getX(), h.getY(), h.getXPx(), h.getYPx(), h.getDataSetIndex(), -1, h.getAxis());

        }
    }

    public RectF getBarBounds(BarEntry e) {
        RectF bounds = new RectF();
        calculateBarRect(e, bounds);
        return bounds;
    }

    /**
     * Sets the bounds (the start and end point) of the provided BarEntry in pixels,
     * based on its x-value, its y-value and the bar width.
     *
     * @param e        The BarEntry for which the bounds are to be calculated.
     * @param outputRect RectF instance to store bounds in. Will update rect's values, not replace the instance.
     */
    public void calculateBarRect(BarEntry e, RectF outputRect) {

        final IBarDataSet set = mData.getDataSetForEntry(e);
        if (set == null) {
            // Float.MIN_VALUE is the smallest positive float, not the most negative one. The rect
            // therefore collapses to a point next to the origin.
            outputRect.set(Float.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE);
            return;
        }

        final float y = e.getY();
        final float x = e.getX();
        final float barWidth = mData.getBarWidth();

        // The rect always spans from zero to y. For y = 5 it runs from 5 down to 0; for y = -3 it
        // runs from 0 down to -3.
        float top = y >= 0.0f ? y : 0;
        float bottom = y <= 0.0f ? y : 0;
        outputRect.set(x - barWidth / 2f, top, x + barWidth / 2f, bottom);

        // Converts value coordinates to pixels in place, using the axis the entry's set depends
        // on.
        getTransformer(set.getAxisDependency()).rectValueToPixel(outputRect);
    }

    /**
     * 在bar的上方绘制数据
     *
     * @param enabled
     */
    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    /**
     * returns true if drawing the values above the bar is enabled, false if not
     *
     * @return
     */
    @Override
    public boolean isDrawValueAboveBarEnabled() {
        return drawValueAboveBar;
    }

    /**
     * If set to true, a grey area is drawn behind all bars, indicating the
     * maximum value.
     *
     * @param enabled
     */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    /**
     * returns true if drawing shadows (maxvalue) for each bar is enabled, false
     * if not
     *
     * @return
     */
    @Override
    public boolean isDrawBarShadowEnabled() {
        return drawBarShadow;
    }

    /**
     * Set this to true to make the highlight operation full-bar oriented,
     * false to make it highlight single values (relevant only for stacked).
     * If enabled, highlighting operations will highlight the whole bar, even if
     * only a single stack entry was tapped.
     * Default: false
     *
     * @param enabled
     */
    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBar = enabled;
    }

    /**
     * @return true if the highlight operation is be full-bar oriented, false if single-value
     */
    @Override
    public boolean isHighlightFullBarEnabled() {
        return highlightFullBar;
    }

    /**
     * Highlights the value at the given x-value in the given DataSet. Provide
     * -1 as the dataSetIndex to undo all highlighting.
     *
     * @param x
     * @param dataSetIndex
     * @param stackIndex   the index inside the stack - only relevant for stacked entries
     */
    public void highlightBarAt(float x, int dataSetIndex, int stackIndex) {
        Highlight high = new Highlight(x, dataSetIndex, stackIndex);
        // false means the selection listener is not notified.
        highlightValue(high, false);
    }

    @Override
    public BarData getBarData() {
        return this.mData;
    }

    /**
     * Sets whether to make this Chart fit exactly all bars.
     * <p>
     * If true, the bars will be positioned exactly within the edges of the
     * Chart and each edge bar will be cut in half (only half of it will be
     * visible). Default: false
     *
     * @param fit true if bars should be forced to fit the Chart bounds
     */
    public void setFitBars(boolean fit) {
        fitBars = fit;
    }

    /**
     * Groups all <code>BarDataSet</code> objects this data object holds together by modifying the x-value of their entries.
     * Previously set x-values of entries will be overwritten. Leaves space between bars and groups as specified by the parameters.
     * Calls notifyDataSetChanged() afterwards.
     *
     * @param fromX      the starting point on the x-axis where the grouping should begin
     * @param groupSpace the space between groups of bars in values (not pixels) e.g. 0.8f for bar width 1f
     * @param barSpace   the space between individual bars in values (not pixels) e.g. 0.1f for bar width 1f
     */
    public void groupBars2(float fromX, float groupSpace, float barSpace) {
        if (getBarData() == null) {
            // Grouping rewrites the entry x values, so data must be set first.
            throw new RuntimeException("You need to set data for the chart before grouping bars.");
        } else {
            getBarData().groupBars(fromX, groupSpace, barSpace);
            // Recomputes axis ranges from the rewritten x values.
            notifyDataSetChanged();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Content width can change with the view size, so the number of visible groups has to be
        // recomputed.
        updateVisibleXRange();
    }

    public void setBarWidthAndGroupSpace(float barWidthDp, float groupSpaceDp) {
        // dp to px conversion. For example 20 dp at density 2.0 gives 40 px.
        barWidthPx = barWidthDp * getResources().getDisplayMetrics().density;
        groupSpacePx = groupSpaceDp * getResources().getDisplayMetrics().density;
        updateVisibleXRange();
    }

    /**
     * Adjusts the range of the XAxis so that the content area shows as many groups as fit
     * by bar width and group spacing, either centered on the current range's midpoint or
     * starting from the minimum as determined by {@link #setXRangeAnchoring}.
     */
    private void updateVisibleXRange() {

        // Written as a negated comparison so that NaN is rejected too. Nothing is done until a
        // positive bar width has been set.
        if (!(barWidthPx > 0.0f)) {
            return;
        }

        float groupSize = (barWidthPx + groupSpacePx);
        // A negative group space can bring the group size to zero or below, which would break the
        // division that follows.
        if (groupSize <= 0.0f) {
            return;
        }

        // Number of groups that fit the content width. For example 800 px / (40 px + 10 px) = 16
        // groups.
        float visibleRange = mViewPortHandler.contentWidth() / groupSize;
        if (!anchorToMinimum) {
            // Center the integer range on the center of the chart

            float center = (getXAxis().getAxisMinimum() + getXAxis().getAxisMaximum()) / 2;
            // Keeps the midpoint and widens the range around it. For example min 0 and max 4 with
            // 16 visible become -6 to 10.
            getXAxis().setAxisMinimum(center - visibleRange / 2);
            getXAxis().setAxisMaximum(center + visibleRange / 2);

        } else {

            // Bump the end of chart range up to the visible range (but do not set
            // the maximum smaller than the top of the chart's integer range)

            float center = Math.max(getXAxis().getAxisMinimum() + visibleRange, getXAxis().getAxisMaximum());

            getXAxis().setAxisMaximum(center);
        }

        // Before layout the content width is 0, which would make the visible range 0.
        if (visibleRange > 0) {
            setVisibleXRangeMaximum(visibleRange);
            setVisibleXRangeMaximum(visibleRange);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Distances are measured from the previous event, not from the down point, so
                // every move step is judged on its own.
                float dx = Math.abs(x - lastTouchX);
                float dy = Math.abs(y - lastTouchY);

                // A mostly vertical drag is not handled here (returning false).
                if (dy > touchSlop && dx < dy) {
                    // This path skips the update of the last position below, so later moves still
                    // compare against the last position that was passed on.
                    return false;
                }
                break;
        }

        // Stored for every event that reaches super, including ACTION_DOWN, so the first move
        // compares against the down point.
        lastTouchX = x;
        lastTouchY = y;

        return super.dispatchTouchEvent(ev);
    }


    /**
     * Pins the integer part of the X axis to one end of the chart and stores whether it is fixed as the integer range grows and shrinks.
     *
     * @param anchor   the anchor point for the integer range relative to the bounds of the content of the chart.
     * @param keepFixed whether the anchor point for the integer range should remain fixed as the range grows and shrinks, defaults true
     */
    public void setXRangeAnchoring(boolean anchor, boolean keepFixed) {
        // true grows the range from the axis minimum; false centres it on the current midpoint.
        anchorToMinimum = anchor;
        keepXRangeFixed = keepFixed;

        updateVisibleXRange();
    }


}
