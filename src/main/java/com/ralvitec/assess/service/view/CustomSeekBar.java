/*
 * A SeekBar whose touch input can be switched off: when allowScroll is false, every touch event is
 * consumed before SeekBar sees it, so the user can't drag the thumb while progress can still be
 * set from code.
 */
package com.ralvitec.assess.service.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Description 自定义可以设置滑动的seekbar
 *
 */
public class CustomSeekBar extends SeekBar {
    private boolean allowScroll = true;

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (allowScroll) {
            return super.onTouchEvent(event);
        } else {
            // Returning true claims the whole gesture, so it is not passed on to the parent
            // either.
            return true;
        }
    }

    public void setAllowScroll(boolean allowMove) {
        this.allowScroll = allowMove;
    }
}
