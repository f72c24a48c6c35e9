/*
 * Touch listener that consumes ACTION_OUTSIDE events whose raw position still falls within a
 * target view, and leaves every other event unconsumed.
 */
package com.ralvitec.assess.framework.view2;

import android.view.MotionEvent;
import android.view.View;

/**
 * 未消费target view 之外的触摸事件。
 */
public class ViewTouchDetector implements View.OnTouchListener {

    private float downX = 0f;
    private float downY = 0f;

    private View targetView;

    /**
     * Rejects null with a NullPointerException; the target cannot be changed afterwards.
     */
    public ViewTouchDetector(View targetView) {
        if (targetView == null) {
            throw new NullPointerException("Target view is null. ");
        }
        this.targetView = targetView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motion) {

        // ACTION_OUTSIDE arrives when a touch lands outside the window that watches for it.
        // Returning true consumes it only when the touch landed on the visible target view.
        if (motion.getAction() == MotionEvent.ACTION_OUTSIDE
                && isTouchInside(targetView, motion)) {
            return true;
        }

        return false;
    }

    /* 判断是否在view里面触摸. */
    private boolean isTouchInside(View pickerBox, MotionEvent motion) {

        if (pickerBox == null || pickerBox.getVisibility() != View.VISIBLE) {
            return false;
        }

        if (motion == null) {
            return false;
        }

        downX = motion.getRawX();
        downY = motion.getRawY();

        int[] location = new int[2];
        pickerBox.getLocationOnScreen(location);
        // Strict comparison: a point exactly on the target's left or top edge counts as outside.
        if (downX > location[0] && downX < (location[0] + pickerBox.getWidth())
                && downY > location[1] && downY < (location[1] + pickerBox.getHeight())) {
            return true;
        }

        return false;
    }
}
