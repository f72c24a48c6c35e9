/*
 * Touch listener for a view that opens a PopupWindow: it claims a press inside the view while the
 * popup is hidden and turns a release inside the view into performClick. setPopupWindow must be
 * called before the first touch, because a down event reads the popup's state.
 */
package com.ralvitec.assess.framework.view2;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public class PopupTouchListener implements View.OnTouchListener {

    private float downX = 0f;
    private float downY = 0f;

    private PopupWindow popupWindow;

    public void setPopupWindow(PopupWindow popupWindow) {
        if (popupWindow == null) {
            throw new IllegalArgumentException("PopupWindow can not be null. ");
        }
        this.popupWindow = popupWindow;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motion) {

        // Consuming the down event keeps the up event coming here; while the popup is showing, the
        // down event is left unconsumed.
        if (motion.getAction() == MotionEvent.ACTION_DOWN) {       // Down

            if (isTouchInside(v, motion) && !popupWindow.isShowing()) {
                return true;
            }
        } else if (motion.getAction() == MotionEvent.ACTION_UP) {  // Up

            if (isTouchInside(v, motion)) {
                v.performClick();
                return true;
            }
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
        // Uses strict bounds on screen coordinates: a view at x 100 that is 50 wide accepts only
        // raw x values strictly between 100 and 150.
        if (downX > location[0] && downX < (location[0] + pickerBox.getWidth())
                && downY > location[1] && downY < (location[1] + pickerBox.getHeight())) {
            return true;
        }

        return false;
    }
}
