/*
 * Draws its image clipped to a rounded rectangle the size of the view and then, when a border
 * width is set, strokes a white rounded outline on top. Both setters redraw at once; radius and
 * width start at zero, which gives square corners and no border.
 */
package com.ralvitec.assess.practiceplan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image with rounded corners and an optional white border, used for the video thumbnail.
 */
public class MLImageView extends AppCompatImageView {
    private int radius;
    private int borderWidth;
    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MLImageView(Context context) {
        this(context, null);
    }

    public MLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFFFFFFFF);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        // The save/restore pair limits the clip to the image, so the border drawn after restore is
        // not clipped to the rounded shape.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawRoundRect(bounds, radius, radius, borderPaint);
        }
    }
}
