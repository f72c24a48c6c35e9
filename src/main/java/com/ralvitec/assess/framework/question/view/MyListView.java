package com.ralvitec.assess.framework.question.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The list of a question page (player, title and options rows); setAllowScroll(false) stops the
 * user from scrolling it (code can still scroll it).
 */
public class MyListView extends ListView {

    private boolean allowScroll = true;

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAllowScroll(boolean allowScroll) {
        this.allowScroll = allowScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!allowScroll && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
