/*
 * Adds a checked flag to a text view: every change goes through setChecked, which refreshes the
 * drawable state and then notifies the optional CheckableListener, and toggle flips the flag
 * through the same path.
 */
package com.ralvitec.assess.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

/**
 * A text view with a checked state, drawn through state_checked in its
 * drawables and reported to a CheckableListener.
 */
public class CheckedTextView extends TextView implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean checked;
    private CheckableListener listener;

    public CheckedTextView(Context context) {
        this(context, null);
    }

    public CheckedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is held; a later call replaces it, and null stops notifications.
     */
    public void setOnCheckedChangeListener(CheckableListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // The listener fires only on an actual change, so setting the current value again neither
        // refreshes nor notifies.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            if (listener != null) {
                listener.onCheckChanged(this, checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // The extra slot holds state_checked when it is merged in.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
