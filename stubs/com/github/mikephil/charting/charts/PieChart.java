/* Stand-in for MPAndroidChart (not served on Maven Central): only what this app calls, written from its callers; charts draw their data with Canvas. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.Utils;

/** Slices of a circle, one per entry, with an optional hole and a centre text. */
public class PieChart extends PieRadarChartBase<PieData> {

    private boolean mDrawHole;
    private boolean mUsePercentValues;
    private boolean mDrawCenterText;
    private CharSequence mCenterText;
    private float mHoleRadiusPercent;
    protected float mTransparentCircleRadiusPercent;
    private int mHoleColor;
    private int mTransparentCircleColor;
    private int mTransparentCircleAlpha;
    private float mCenterTextSize;
    private int mCenterTextColor;
    private float mEntryLabelTextSize;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mDrawHole = true;
        mDrawCenterText = true;
        mCenterText = "";
        mHoleRadiusPercent = 50f;
        mTransparentCircleRadiusPercent = 55f;
        mHoleColor = Color.WHITE;
        mTransparentCircleColor = Color.WHITE;
        mTransparentCircleAlpha = 105;
        mCenterTextSize = Utils.convertDpToPixel(12f);
        mCenterTextColor = Color.BLACK;
        mEntryLabelTextSize = Utils.convertDpToPixel(13f);
        mRenderer = new PieChartRenderer(this, mAnimator, mViewPortHandler);
    }

    /**
     * Computes nothing here. MPAndroidChart works out each slice's draw angle and absolute angle
     * in this step.
     */
    @Override
    protected void calcMinMax() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        mRenderer.drawData(canvas);
        if (valuesToHighlight()) {
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        mRenderer.drawExtras(canvas);
        mRenderer.drawValues(canvas);
        drawDescription(canvas);
    }

    @Override
    public float getRadius() {
        return Math.min(mViewPortHandler.contentWidth(), mViewPortHandler.contentHeight()) / 2f;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return mDrawHole;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public int getHoleColor() {
        return mHoleColor;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public int getTransparentCircleColor() {
        return mTransparentCircleColor;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    public int getTransparentCircleAlpha() {
        return mTransparentCircleAlpha;
    }

    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public float getHoleRadius() {
        return mHoleRadiusPercent;
    }

    public float getTransparentCircleRadius() {
        return mTransparentCircleRadiusPercent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public boolean isDrawCenterTextEnabled() {
        return mDrawCenterText;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    public void setCenterTextSize(float sizeDp) {
        mCenterTextSize = Utils.convertDpToPixel(sizeDp);
    }

    public float getCenterTextSize() {
        return mCenterTextSize;
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    public int getCenterTextColor() {
        return mCenterTextColor;
    }

    public void setEntryLabelTextSize(float sizeDp) {
        mEntryLabelTextSize = Utils.convertDpToPixel(sizeDp);
    }

    public float getEntryLabelTextSize() {
        return mEntryLabelTextSize;
    }
}
