/*
 * Grid view that cannot be scrolled by dragging: every ACTION_MOVE is consumed before the grid or
 * its children see it, while other touch events are still dispatched.
 */
package com.ralvitec.assess.desk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class NoMyGridView extends GridView {

	public NoMyGridView(Context context) {
		super(context);
	}
	
	public NoMyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NoMyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Down and up events still go to super below, so taps and item clicks keep working; only
		// the drag steps are dropped.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;//拦截滑动事件，禁止滑动
		}
		return super.dispatchTouchEvent(ev);
	}

}
