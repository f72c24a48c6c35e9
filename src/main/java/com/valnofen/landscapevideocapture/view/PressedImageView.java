/*
 * Darkens the image while the view is pressed. It draws the normal content into an offscreen
 * layer, then fills it with translucent black in SRC_ATOP mode, so the tint only covers pixels the
 * image actually painted and transparent areas stay clear. Each change of pressed state triggers a
 * redraw.
 */
package com.valnofen.landscapevideocapture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PressedImageView extends ImageView {

    private int pressedColor = Color.parseColor("#44000000");
    private Paint paint;

    public PressedImageView(final Context context) {
        super(context);
        initPaint(context, null, 0);
    }

    public PressedImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initPaint(context, attrs, 0);
    }

    public PressedImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context, attrs, defStyle);
    }

    private void initPaint(final Context context, final AttributeSet attrs, final int defStyle) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(pressedColor);
        // SRC_ATOP keeps the destination's alpha, so the fill only shows where the image has
        // drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    @Override
    protected void dispatchSetPressed(final boolean pressed) {
        super.dispatchSetPressed(pressed);
        // Without this invalidate, the tint would not appear or disappear until some other redraw
        // happened.
        invalidate();
    }

    @Override
    public void draw(final Canvas canvas) {
        if (isPressed()) {
            canvas.save();
            // The separate layer makes SRC_ATOP blend only with this view's pixels and not with
            // whatever lies beneath it. restoreToCount pops the layer, and restore then pops the
            // earlier save.
            int count = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), paint);
            canvas.restoreToCount(count);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }
}
