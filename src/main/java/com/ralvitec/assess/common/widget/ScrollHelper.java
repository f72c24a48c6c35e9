/*
 * Static checks for whether a view can scroll vertically toward its top or its bottom. canScroll
 * rejects null or non-visible views, sends a negative direction to canScrollUp and a positive one
 * to canScrollDown, and returns false for zero. From API 14 both checks delegate to
 * ViewCompat.canScrollVertically; earlier releases inspect the children of an AbsListView
 * directly.
 */
package com.ralvitec.assess.common.widget;

import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.AbsListView;

public class ScrollHelper {

  public static boolean canScroll(View v, int direction) {
    if (v == null || v.getVisibility() != View.VISIBLE) {
      return false;
    }
    boolean result = false;
    if (direction < 0) {
      result = canScrollUp(v);
    }
    else if (direction > 0) {
      result = canScrollDown(v);
    }
    return result;
  }

  public static boolean canScrollUp(View v) {
    boolean result = false;
    if (Build.VERSION.SDK_INT < 14) {
      // Pre-ICS
      if (v instanceof AbsListView) {
        AbsListView absListView = (AbsListView) v;
        // A list with no children cannot scroll in either direction.
        if (absListView.getChildCount() > 0) {
          final int firstItemTop = absListView.getChildAt(0).getTop();
          final int paddingTop = absListView.getPaddingTop();
          // A list is at its top only when the first item is position 0 and its top edge has not
          // moved above the top padding; for example, a child top of 8 with padding 8 counts as at
          // the top.
          if (absListView.getFirstVisiblePosition() <= 0 && firstItemTop >= paddingTop) {
            result = false;
          }
          else {
            result = true;
          }
        }
        else {
          result = false;
        }
      }
      else {
        result = ViewCompat.canScrollVertically(v, -1) || v.getScrollY() > 0;
      }
    }
    else {
      // ICS+
      result = ViewCompat.canScrollVertically(v, -1);
    }
    return result;
  }

  public static boolean canScrollDown(View v) {
    boolean result = false;
    if (Build.VERSION.SDK_INT < 14) {
      // Pre-ICS
      if (v instanceof AbsListView) {
        AbsListView absListView = (AbsListView) v;
        if (absListView.getChildCount() > 0) {
          // Converts the adapter position of the last visible item into a child index; for
          // example, visible positions 5 to 12 give child 7.
          int lastItemPosition = absListView.getLastVisiblePosition() - absListView.getFirstVisiblePosition();
          View lastItemView = absListView.getChildAt(lastItemPosition);
          int lastItemTop = lastItemView.getBottom();
          final int paddingBottom = absListView.getPaddingBottom();
          // lastItemTop holds the child's bottom edge. The list is at its end when the final
          // adapter item is visible and that edge lies within the height minus the bottom padding.
          if ((absListView.getLastVisiblePosition() >= absListView.getCount() - 1) && lastItemTop <= absListView.getHeight() - paddingBottom) {
            result = false;
          }
          else {
            result = true;
          }
        }
        else {
          result = false;
        }
      }
      else {
        result = ViewCompat.canScrollVertically(v, 1) || v.getScrollY() < 0;
      }
    }
    else {
      // ICS+
      result = ViewCompat.canScrollVertically(v, 1);
    }
    return result;
  }
}
