package com.ralvitec.assess.framework.xpopuwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.Log;

/**
 * 用离屏Bitmap绘制Path的阴影
 */
public class ShadowRenderer {
    private static final String TAG = "XShadow";
    private static final int SHADOW_COLOR = 0x1e000000;
    private static final int SHADOW_COLOR_DARK = 0x3d000000;
    /**
     * 阴影半径 (dp)
     */
    private static final float SHADOW_RADIUS_DP = 3.5f;
    /**
     * An offscreen bitmap used for redrawing the shadow.
     */
    private Bitmap buffer;
    /**
     * The canvas used for drawing into the offscreen bitmap.
     */
    private Canvas bufferCanvas;
    /**
     * The paint that draws the shadow layer.
     */
    private Paint paint;

    /**
     * 阴影半径 (px)，离屏Bitmap的尺寸为
     * (shadowRadiusPx * 2 + widthSet)
     * (shadowRadiusPx * 2 + heightSet)
     */
    private int shadowRadiusPx;

    public ShadowRenderer(Context context) {
        // Truncated to int. At density 2.75, 9.625 becomes 9.
        shadowRadiusPx = (int) (context.getResources().getDisplayMetrics().density * SHADOW_RADIUS_DP);
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(SHADOW_COLOR_DARK);
        paint.setStyle(Paint.Style.FILL);
        // The blur radius equals the margin reserved around the buffer, so the shadow is not
        // clipped.
        paint.setShadowLayer(shadowRadiusPx, 0, 0, SHADOW_COLOR_DARK);
    }

    /**
     * @param canvas The canvas to draw onto.
     * @param path   the path to draw the shadow around, in its own local coordinate system
     */
    public void drawShadow(Canvas canvas, Path path) {
        // Leaves the shared paint white, so a later drawBlurredShadow fills the path white.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setShadowLayer(shadowRadiusPx, 0, 0, SHADOW_COLOR_DARK);
        canvas.drawPath(path, paint);
    }

    /**
     * @param canvas The canvas to draw onto.
     * @param path   the path to draw the shadow around, in its own local coordinate system
     * @param widthSet  width of the area to draw
     * @param heightSet height of the area to draw
     */
    public void drawBlurredShadow(Canvas canvas, Path path, int widthSet, int heightSet) {
        // Draw the blurred shadow to a separate offscreen surface
        if(buffer == null || buffer.isRecycled() || !buffer.isMutable()
                || ((buffer.getWidth() != (shadowRadiusPx * 2 + widthSet))
                || (buffer.getHeight() != (shadowRadiusPx * 2 + heightSet)))){
            Log.d(TAG, "Create new shadow bitmap. ");
            try {
                // The buffer is the area plus one radius on each side. With a radius of 7, a
                // 300×200 view gives 314×214. The buffer is recreated whenever the size changes.
                // On out-of-memory the shadow is skipped for this frame.
                buffer = Bitmap.createBitmap(shadowRadiusPx * 2 + widthSet, shadowRadiusPx * 2 + heightSet,
                        Bitmap.Config.ARGB_8888);
                bufferCanvas = new Canvas(buffer);
                // 留出四周阴影的空间
                bufferCanvas.translate(shadowRadiusPx, shadowRadiusPx);
            }catch (OutOfMemoryError e){
                e.printStackTrace();
                return;
            }
        }

        // Clears the previous frame's shadow before redrawing.
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // draw shadow to buffer
        bufferCanvas.drawPath(path, paint);

        // draw buffer to canvas
        canvas.save();
        // Undoes the buffer's inner translation so the path lands at its original coordinates.
        canvas.translate(-shadowRadiusPx,
                -shadowRadiusPx);
        canvas.drawBitmap(buffer, 0, 0, null);
        canvas.restore();
    }

    private boolean supportsShadowLayer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

}
