/* Stand-in for MPAndroidChart (not served on Maven Central): only what this app calls, written from its callers; charts draw their data with Canvas. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.ChartHighlighter;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

/**
 * A chart with an x axis and a left and right y axis. When the visible x range is limited, a
 * horizontal drag moves the window over the data.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T>
        implements BarLineScatterCandleBubbleDataProvider {

    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected XAxisRenderer mXAxisRenderer;
    protected float mMinOffset;
    private float mVisibleXRangeMaximum;
    private float mVisibleXStart;
    private boolean mHasVisibleRange;
    private float mLastDragX;
    private boolean mDragging;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mMinOffset = Utils.convertDpToPixel(15f);
        mVisibleXRangeMaximum = Float.MAX_VALUE;
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        setHighlighter(new ChartHighlighter<>(this));
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        if (mRenderer != null) {
            mRenderer.initBuffers();
        }
        calcMinMax();
        // Each axis is computed as not inverted here. MPAndroidChart passes the axis's
        // isInverted() setting instead.
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, false);
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum, false);
        mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, false);
        calculateOffsets();
    }

    @Override
    protected void calcMinMax() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
    }

    @Override
    protected void calculateOffsets() {
        Paint labels = mAxisRendererLeft.getPaintAxisLabels();
        float left = getExtraLeftOffset();
        float right = getExtraRightOffset();
        float top = getExtraTopOffset();
        float bottom = getExtraBottomOffset();
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            left += mAxisLeft.getRequiredWidthSpace(labels);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) {
            right += mAxisRight.getRequiredWidthSpace(mAxisRendererRight.getPaintAxisLabels());
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float xLabelHeight = mXAxis.mLabelHeight + mXAxis.getYOffset();
            if (mXAxis.getPosition() != XAxis.XAxisPosition.TOP) {
                bottom += xLabelHeight;
            }
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) {
                top += xLabelHeight;
            }
        }
        mViewPortHandler.restrainViewPort(Math.max(mMinOffset, left), Math.max(mMinOffset, top),
                Math.max(mMinOffset, right), Math.max(mMinOffset, bottom));
        prepareValuePxMatrix();
    }

    protected void prepareValuePxMatrix() {
        float range = mXAxis.mAxisRange;
        float start = mXAxis.mAxisMinimum;
        mHasVisibleRange = mVisibleXRangeMaximum < range;
        if (mHasVisibleRange) {
            mVisibleXStart = Math.max(mXAxis.mAxisMinimum, Math.min(mVisibleXStart, mXAxis.mAxisMaximum - mVisibleXRangeMaximum));
            start = mVisibleXStart;
            range = mVisibleXRangeMaximum;
        }
        mLeftAxisTransformer.prepareMatrixValuePx(start, range, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(start, range, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
    }

    /**
     * MPAndroidChart applies this limit as a minimum x scale on the view port, so the user can
     * pinch and fling. This stub instead keeps a fixed-width window, resets it to the axis minimum
     * and moves it only by a horizontal drag.
     */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
        mVisibleXStart = mXAxis.mAxisMinimum;
        if (mData != null) {
            prepareValuePxMatrix();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);
        int save = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        if (mRenderer != null) {
            mRenderer.drawData(canvas);
            if (valuesToHighlight()) {
                mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
            }
        }
        canvas.restoreToCount(save);
        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererRight.renderAxisLine(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        if (mRenderer != null) {
            mRenderer.drawValues(canvas);
        }
        drawDescription(canvas);
    }

    /**
     * Only a horizontal drag over a limited x range is handled here. There is no pinch zoom,
     * double-tap zoom or fling as MPAndroidChart's touch listener gives; everything else goes to
     * the base tap-to-highlight handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mHasVisibleRange && mData != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastDragX = event.getX();
                    mDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - mLastDragX;
                    if (mDragging || Math.abs(dx) > Utils.convertDpToPixel(8f)) {
                        mDragging = true;
                        mVisibleXStart -= dx / mViewPortHandler.contentWidth() * mVisibleXRangeMaximum;
                        mLastDragX = event.getX();
                        prepareValuePxMatrix();
                        invalidate();
                        return true;
                    }
                    break;
                default:
                    if (mDragging) {
                        mDragging = false;
                        return true;
                    }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setRendererLeftYAxis(YAxisRenderer renderer) {
        mAxisRendererLeft = renderer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }
}
