/*
 * Draws a track circle, an arc clockwise from the top covering the fraction shown of a full turn,
 * and the rounded percentage text centred in the view. setPercentOfMax stores the clamped fraction
 * in both percent and shown, so the ring is drawn full at once. start animates shown from 0 up to
 * percent over one second, while the text always shows the final percent. The setters return this
 * for chaining; the colour and width setters do not invalidate, so they take effect at the next
 * draw.
 */
package com.ralvitec.assess.framework.view.piechartview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills up to value/max with the percentage written in its middle; start() animates
 * the fill from empty.
 */
public class NiceProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    /**
     * percent is the final fraction in [0, 1]; shown is the fraction the arc currently draws.
     */
    private float percent;
    private float shown;

    public NiceProgressBar(Context context) {
        this(context, null);
    }

    public NiceProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // density converts dp to pixels: the text is 14dp, the track 1dp and the progress stroke
        // 4dp.
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.BLUE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
        setTrackStrokeWidth(1f);
        setProgressStrokeWidth(4f);
    }

    /** value of max (0 when max is 0). */
    public NiceProgressBar setPercentOfMax(int value, int max) {
        // The float division avoids integer truncation (3 / 4 would be 0): value 3 and max 4 give
        // 0.75, value 5 clamps to 1, and a negative value clamps to 0.
        percent = max <= 0 ? 0f : Math.min(1f, Math.max(0f, value / (float) max));
        shown = percent;
        invalidate();
        return this;
    }

    public NiceProgressBar setTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    public NiceProgressBar setTrackColor(int color) {
        trackPaint.setColor(color);
        return this;
    }

    public NiceProgressBar setProgressColor(int color) {
        progressPaint.setColor(color);
        return this;
    }

    /** In dp. */
    public NiceProgressBar setTrackStrokeWidth(float width) {
        // dp to pixels: 2dp at density 2 becomes 4px.
        trackPaint.setStrokeWidth(width * getResources().getDisplayMetrics().density);
        return this;
    }

    /** In dp. */
    public NiceProgressBar setProgressStrokeWidth(float width) {
        progressPaint.setStrokeWidth(width * getResources().getDisplayMetrics().density);
        return this;
    }

    public void start() {
        // The animation always starts from 0, whatever is on screen; if called before
        // setPercentOfMax it animates to 0.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, percent).setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                shown = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is inset by the stroke width because a stroke is centred on its path and would
        // be clipped at the edge. For a 200x100 view with an 8px stroke, size = 100 - 16 = 84,
        // giving the rect (58, 8, 142, 92).
        float inset = progressPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - inset * 2;
        ring.set((getWidth() - size) / 2f, (getHeight() - size) / 2f, (getWidth() + size) / 2f, (getHeight() + size) / 2f);
        canvas.drawOval(ring, trackPaint);
        // -90 degrees starts at the top; shown 0.75 sweeps 270 degrees.
        canvas.drawArc(ring, -90f, 360f * shown, false, progressPaint);
        // ascent is negative, so subtracting half of ascent + descent moves the baseline down
        // until the glyphs are centred vertically.
        float y = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
        // Rounds to a whole percent: 0.756 shows as "76%".
        canvas.drawText(Math.round(percent * 100) + "%", getWidth() / 2f, y, textPaint);
    }
}
