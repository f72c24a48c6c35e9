/*
 * A ViewPager that ignores touches while disabled and catches any exception thrown during touch
 * dispatch, printing its stack trace and reporting the event as unhandled.
 */
package com.ralvitec.assess.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

  public HackyViewPager(Context context) {
    super(context);
  }

  public HackyViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    try {
      return isEnabled() && super.dispatchTouchEvent(ev);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

}
