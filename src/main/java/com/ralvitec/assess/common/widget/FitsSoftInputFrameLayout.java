/*
 * Sizes a FrameLayout to exactly the bottom system-window inset, which grows when the soft
 * keyboard shows, so the view can act as a spacer of keyboard height. Both inset paths feed
 * applyInsets, which stores the bottom edge through setSoftInputHeight. The fitsSoftInput flag
 * decides whether that stored height becomes appliedHeight, the value onMeasure forces. Calling
 * setFitsSoftInput(false) freezes the current height until a positive inset arrives.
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
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

@Deprecated public class FitsSoftInputFrameLayout extends FrameLayout {
  private static final String TAG = "InputFrameLayout";

  /**
   * Latest bottom inset received; appliedHeight is the value layout actually uses.
   */
  private int softInputHeight = 0;
  private int appliedHeight   = 0;
  private boolean fitsSoftInput = true;

  public FitsSoftInputFrameLayout(@NonNull Context context) {
    super(context);
    initView(context, null, 0, 0);
  }

  public FitsSoftInputFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs, 0, 0);
  }

  public FitsSoftInputFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context, attrs, defStyleAttr, 0);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public FitsSoftInputFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(context, attrs, defStyleAttr, defStyleRes);
  }

  private void initView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
    softInputHeight = 0;
    appliedHeight = 0;
    fitsSoftInput = true;
    if (Build.VERSION.SDK_INT >= 14) {
      // Turns fitting on so that onMeasure and applyInsets take effect; below API 14 the value
      // from XML stands.
      setFitsSystemWindows(true);
    }
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // When ViewCompat.getFitsSystemWindows(this) holds, the parent's height spec is replaced by EXACTLY appliedHeight, which
    // is 0 until an inset arrives.
    if (ViewCompat.getFitsSystemWindows(this)) {
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(appliedHeight, MeasureSpec.EXACTLY);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (ViewCompat.getFitsSystemWindows(this)) {
      ViewCompat.requestApplyInsets(this);
    }
  }

  @Override public WindowInsets onApplyWindowInsets(WindowInsets insets) {
    if (Build.VERSION.SDK_INT >= 20) {
      if (applyInsets(insets.getSystemWindowInsetLeft(),
                      insets.getSystemWindowInsetTop(),
                      insets.getSystemWindowInsetRight(),
                      insets.getSystemWindowInsetBottom())) {
        // Returned unconsumed and without calling super, so FrameLayout adds no padding of its own
        // and later views still get the insets.
        return insets;
      }
    }
    return super.onApplyWindowInsets(insets);
  }

  @Override protected boolean fitSystemWindows(Rect insets) {
    return applyInsets(insets.left, insets.top, insets.right, insets.bottom) ? false : super.fitSystemWindows(insets);
  }

  protected boolean applyInsets(int left, int top, int right, int bottom) {
    boolean ret = false;
    if (ViewCompat.getFitsSystemWindows(this)) {
      // Only the bottom edge is kept; the left, top and right insets are ignored.
      setSoftInputHeight(bottom);
      ret = true;
    }
    return ret;
  }

  public void setFitsSoftInput(boolean fitsSoftInput) {
    this.fitsSoftInput = fitsSoftInput;
    // Turning fitting off leaves appliedHeight at its current value, so the view keeps its last
    // height. Turning it on snaps to the latest inset and requests layout.
    if (this.fitsSoftInput) {
      appliedHeight = softInputHeight;
      requestLayout();
    }
  }

  private void setSoftInputHeight(int height) {
    this.softInputHeight = height;
    // Any positive inset re-enables fitting. For example, a frozen height of 800 is replaced when
    // a 600 inset arrives, while a 0 inset during the freeze keeps 800.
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
}
