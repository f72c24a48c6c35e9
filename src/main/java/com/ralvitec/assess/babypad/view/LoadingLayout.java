/*
 * A LinearLayout that consumes every touch event reaching its own onTouchEvent. Touches its
 * children leave unhandled therefore never pass to views behind it.
 */
package com.ralvitec.assess.babypad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/** 屏蔽事件响应 */

public class LoadingLayout extends LinearLayout{

	public LoadingLayout(Context context) {
		super(context);
	}
	public LoadingLayout(Context context, AttributeSet attrs) {	
		super(context, attrs);
	}
	public LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 屏蔽所有的touch事件
		return true;
	}

}
