/*
 * Draws the image clipped to a rounded rectangle. draw() opens an offscreen layer and lets the
 * superclass paint into it. It then fills a rounded-rect path with an opaque DST_IN paint, so only
 * pixels under the path survive, and restores the layer to composite the result. The corner radius
 * comes from the riv_radius attribute or defaults to 8 dp.
 */
package cn.finalteam.galleryfinal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import cn.finalteam.galleryfinal.R;

/**
 * 圆角图片
 */
public class RadiusImageView extends GFImageView {
    private Paint mPaint;
    private Path mPath;
    private RectF mBounds;
    private int mRadius;

    public RadiusImageView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public RadiusImageView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public RadiusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        mPaint.setColor(Color.WHITE);

        // DST_IN keeps the already drawn image only where this opaque white fill lands, so
        // everything outside the rounded path becomes transparent.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        mPath = new Path();
        mBounds = new RectF();

        float density = context.getResources().getDisplayMetrics().density;
        if(attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.RadiusImageView);
            // The default of 8 is multiplied by density: at density 2.0 an unset attribute
            // gives 16 px.
            mRadius = (int) t.getDimension(R.styleable.RadiusImageView_riv_radius, density * 8);
            t.recycle();
        } else {
            // Without attributes the default is 8 dp, truncated to whole pixels.
            mRadius = (int) (density * 8);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        updatePath();
        canvas.save();

        // The layer confines DST_IN to what this view draws; applied straight to the canvas, it
        // would also erase whatever lies beneath the corners.
        int layer = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(),
                null, Canvas.MATRIX_SAVE_FLAG |
                        Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        super.draw(canvas);
        canvas.drawPath(mPath, mPaint);

        // Restoring to the layer's count composites the masked image back, and the following
        // restore pops the earlier save.
        canvas.restoreToCount(layer);

        canvas.restore();
    }

    private void updatePath() {
        // Rebuilt on every draw from the current size, so the mask follows layout changes; one
        // radius is used for both axes.
        mBounds.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mBounds, mRadius, mRadius, Path.Direction.CW);
        mPath.close();
    }
}
