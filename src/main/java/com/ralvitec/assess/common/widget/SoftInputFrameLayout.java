/*
 * Sizes a FrameLayout to the height of the soft keyboard, measured from the window rather than
 * from insets. Each onMeasure compares the root view's height with the bottom of the window's
 * visible display frame, subtracts the navigation bar height, and stores the result through
 * setSoftInputHeight. The height spec is then forced to EXACTLY appliedHeight. The fitsSoftInput
 * flag decides whether a new keyboard height updates appliedHeight or the last one is kept, and
 * any positive height turns the flag back on.
 */
package com.ralvitec.assess.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SoftInputFrameLayout extends FrameLayout {
  private static final String TAG = "SoftInputFrameLayout";

  private int         navigationBarHeight = 0;
  private int            softInputHeight = 0;
  private int             appliedHeight  = 0;
  private boolean         fitsSoftInput  = true;
  /**
   * Reused buffer for getWindowVisibleDisplayFrame, created in initView.
   */
  private Rect windowVisibleFrame;

  public SoftInputFrameLayout(@NonNull Context context) {
    super(context);
    initView(context, null, 0, 0);
  }

  public SoftInputFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs, 0, 0);
  }

  public SoftInputFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context, attrs, defStyleAttr, 0);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public SoftInputFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(context, attrs, defStyleAttr, defStyleRes);
  }

  private void initView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
    navigationBarHeight = 0;
    softInputHeight = 0;
    appliedHeight = 0;
    fitsSoftInput = true;
    windowVisibleFrame = new Rect();
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setSoftInputHeight(getSoftInputHeight());
    // The parent's height spec is always replaced, so while fitting is on and no keyboard is
    // showing, the view measures 0 tall.
    heightMeasureSpec = MeasureSpec.makeMeasureSpec(appliedHeight, MeasureSpec.EXACTLY);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public void setFitsSoftInput(boolean fitsSoftInput) {
    this.fitsSoftInput = fitsSoftInput;
    // Disabling freezes appliedHeight at its last value; enabling snaps it to the latest measured
    // height.
    if (this.fitsSoftInput) {
      appliedHeight = softInputHeight;
      requestLayout();
    }
  }

  private void setSoftInputHeight(int softInputHeight) {
    this.softInputHeight = softInputHeight;
    if (this.softInputHeight > 0) {
      fitsSoftInput = true;
    }
    if (fitsSoftInput) {
      appliedHeight = softInputHeight;
      requestLayout();
    }
  }

  public boolean hasSoftInput() {
    return softInputHeight > 0;
  }

  private int getSoftInputHeight() {
    // Example: root height 1920 and visible bottom 1056 leave 864; minus a navigation bar of 96
    // gives 768. With nothing covering the bottom the difference is negative and 0 is returned.
    int height = getSystemWindowsHeight() - getNavigationBarHeight();
    return Math.max(height, 0);
  }

  private int getSystemWindowsHeight() {
    int systemWindowsHeight = 0;
    if (getRootView() != null) {
      getRootView().getWindowVisibleDisplayFrame(windowVisibleFrame);
      // This is the space below the visible frame, covering the keyboard and any bottom system
      // bar.
      systemWindowsHeight = getRootView().getHeight() - windowVisibleFrame.bottom;
    }
    return systemWindowsHeight;
  }

  private int getNavigationBarHeight() {
    // The system dimension is looked up until a positive size is found and then cached. If the
    // resource is absent, the value stays 0 and nothing is subtracted.
    if (navigationBarHeight <= 0) {
      int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
      if (id > 0) {
        navigationBarHeight = getResources().getDimensionPixelSize(id);
      }
    }
    return navigationBarHeight;
  }
}
