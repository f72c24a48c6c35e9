/* Stand-in for MPAndroidChart (not served on Maven Central): only what this app calls, written from its callers; charts draw their data with Canvas. */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

/** Maps values (x, y) to pixels in the content rectangle and back. */
public class Transformer {

    protected final ViewPortHandler mViewPortHandler;
    protected final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        float scaleX = deltaX == 0 ? 1f : mViewPortHandler.contentWidth() / deltaX;
        float scaleY = deltaY == 0 ? 1f : mViewPortHandler.contentHeight() / deltaY;
        mMatrix.reset();
        mMatrix.postTranslate(-xChartMin, -yChartMin);
        mMatrix.postScale(scaleX, -scaleY);
        mMatrix.postTranslate(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom());
        mMatrix.invert(mInverse);
    }

    public void pointValuesToPixel(float[] pts) {
        mMatrix.mapPoints(pts);
    }

    public void rectValueToPixel(RectF r) {
        mMatrix.mapRect(r);
    }

    /** The value at the given pixel: {x, y}. */
    public float[] pixelsToValue(float x, float y) {
        float[] pts = {x, y};
        mInverse.mapPoints(pts);
        return pts;
    }
}
