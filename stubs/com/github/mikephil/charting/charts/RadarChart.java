/* Stand-in for MPAndroidChart (not served on Maven Central): only what this app calls, written from its callers; charts draw their data with Canvas. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.renderer.RadarChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRendererRadarChart;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Utils;

/** A web with one spoke per entry; the y axis runs from the centre outwards. */
public class RadarChart extends PieRadarChartBase<RadarData> {

    private float mWebLineWidth;
    private float mInnerWebLineWidth;
    private int mWebColor;
    private int mWebColorInner;
    private int mWebAlpha;
    private boolean mDrawWeb;
    private YAxis mYAxis;
    protected XAxisRendererRadarChart mXAxisRenderer;
    protected YAxisRenderer mYAxisRenderer;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mWebLineWidth = Utils.convertDpToPixel(1.5f);
        mInnerWebLineWidth = Utils.convertDpToPixel(0.75f);
        mWebColor = Color.rgb(122, 122, 122);
        mWebColorInner = Color.rgb(122, 122, 122);
        mWebAlpha = 150;
        mDrawWeb = true;
        mYAxis = new YAxis(YAxis.AxisDependency.LEFT);
        mRenderer = new RadarChartRenderer(this, mAnimator, mViewPortHandler);
        mYAxisRenderer = new YAxisRenderer(mViewPortHandler, mYAxis, null);
        mXAxisRenderer = new XAxisRendererRadarChart(mViewPortHandler, mXAxis, this);
    }

    @Override
    protected void calcMinMax() {
        mYAxis.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mXAxis.calculate(0, Math.max(0, getMaxEntryCount() - 1));
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        calcMinMax();
        mYAxisRenderer.computeAxis(mYAxis.mAxisMinimum, mYAxis.mAxisMaximum, false);
        mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, false);
        calculateOffsets();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        if (mXAxis.isEnabled()) {
            mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, false);
        }
        mXAxisRenderer.renderAxisLabels(canvas);
        if (mDrawWeb) {
            mRenderer.drawExtras(canvas);
        }
        mRenderer.drawData(canvas);
        if (valuesToHighlight()) {
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        mRenderer.drawValues(canvas);
        drawDescription(canvas);
    }

    public int getMaxEntryCount() {
        int max = 0;
        for (IRadarDataSet set : mData.getDataSets()) {
            max = Math.max(max, set.getEntryCount());
        }
        return max;
    }

    /** Pixels per value unit. */
    public float getFactor() {
        // A zero y range gives 0 here, where MPAndroidChart divides anyway.
        return mYAxis.mAxisRange == 0 ? 0f : getRadius() / mYAxis.mAxisRange;
    }

    public float getSliceAngle() {
        // With no data or no entries this gives 0. MPAndroidChart divides 360 by the largest set's
        // entry count without that check.
        int count = mData == null ? 0 : getMaxEntryCount();
        return count == 0 ? 0f : 360f / count;
    }

    @Override
    public float getRadius() {
        return Math.min(mViewPortHandler.contentWidth(), mViewPortHandler.contentHeight()) / 2f;
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public float getYChartMin() {
        return mYAxis.mAxisMinimum;
    }

    public float getYRange() {
        return mYAxis.mAxisRange;
    }

    public void setWebLineWidth(float width) {
        mWebLineWidth = Utils.convertDpToPixel(width);
    }

    public float getWebLineWidth() {
        return mWebLineWidth;
    }

    public void setWebLineWidthInner(float width) {
        mInnerWebLineWidth = Utils.convertDpToPixel(width);
    }

    public float getWebLineWidthInner() {
        return mInnerWebLineWidth;
    }

    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    public int getWebAlpha() {
        return mWebAlpha;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public int getWebColor() {
        return mWebColor;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }

    public int getWebColorInner() {
        return mWebColorInner;
    }
}
