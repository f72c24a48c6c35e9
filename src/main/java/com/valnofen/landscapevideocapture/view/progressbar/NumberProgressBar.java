/*
 * Custom view that draws a thin horizontal bar, split at the current progress, with the percentage
 * text at its right end. setProgress clamps its value into 0..max, then redraws and notifies the
 * optional ProgressBarListener. setMax redraws but does not re-clamp the stored progress. onDraw
 * derives every size from the view's current width, height and padding.
 */
package com.valnofen.landscapevideocapture.view.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar with the percentage drawn at its end.
 */
public class NumberProgressBar extends View {

    private int max = 100;
    private int progress;
    private ProgressBarListener listener;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.parseColor("#00b8fc"));
        unreachedPaint.setColor(Color.parseColor("#cccccc"));
        textPaint.setColor(Color.parseColor("#00b8fc"));
        textPaint.setTextSize(12 * density);
    }

    public void setMax(int max) {
        // Zero and negative values are ignored, which keeps max positive so the divisions in
        // onDraw never divide by zero.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        // The value is clamped before it is stored: with max 100, setProgress(150) stores 100 and
        // setProgress(-5) stores 0. The listener receives the clamped value.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this.progress, max);
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setOnProgressBarListener(ProgressBarListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer percentage, rounded down: progress 33 of max 200 gives 3300 / 200 = 16, shown as
        // "16%".
        String text = (progress * 100 / max) + "%";
        float textWidth = textPaint.measureText(text);
        // The label's width is taken off the bar so the text fits after the bar, inside the
        // padding.
        float barWidth = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth;
        float centerY = getHeight() / 2f;
        // One sixth of the view height, but never under 2 pixels: a 30-pixel-high view gets a
        // 5-pixel bar.
        float barHeight = Math.max(2f, getHeight() / 6f);
        float reachedEnd = getPaddingLeft() + barWidth * progress / max;
        canvas.drawRect(getPaddingLeft(), centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        canvas.drawRect(reachedEnd, centerY - barHeight / 2, getPaddingLeft() + barWidth, centerY + barHeight / 2, unreachedPaint);
        // Subtracting half the sum of descent and ascent centres the text vertically on centerY.
        canvas.drawText(text, getPaddingLeft() + barWidth, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
