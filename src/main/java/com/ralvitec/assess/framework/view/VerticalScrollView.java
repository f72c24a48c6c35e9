/*
 * A ScrollView that leaves mostly-horizontal drags to its children by declining to intercept those
 * move events.
 */
package com.ralvitec.assess.framework.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {

    /**
     * Position of the last ACTION_DOWN; every move in the gesture is measured from it.
     */
    private float lastX = 0, lastY = 0;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public VerticalScrollView(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dX = Math.abs(x - lastX), dY = Math.abs(y - lastY);
                // Example: down at (100,100), move to (130,110) gives dX 30 > dY 10, so the child
                // keeps the drag; equal or larger vertical travel goes to ScrollView.
                if (dX > dY) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
