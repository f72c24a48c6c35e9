/*
 * Pads a FrameLayout at the top by the system-window top inset and paints a band over that area,
 * so content sits below the status bar while the view fits system windows. Insets come through
 * onApplyWindowInsets on API 20 and up, or through fitSystemWindows earlier, and both reach
 * applyInsets. The insets field holds the amount currently added to the padding. applyInsets
 * strips that amount from the current padding, stores the new top value, and setPadding adds it
 * back, so repeated dispatches replace rather than accumulate. draw then fills the same top strip
 * after the children are drawn.
 */
package com.ralvitec.assess.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.support.annotation.StyleRes;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class FitsStatusBarFrameLayout extends FrameLayout {
  private static final String TAG = FitsStatusBarFrameLayout.class.getSimpleName();

  /**
   * Semi-transparent black used for the band before Lollipop; from Lollipop on, the band is
   * painted transparent.
   */
  private static final int STATUS_BAR_COLOR = Color.parseColor("#66000000");
  private Rect            insets            = new Rect();
  private Rect            oldPadding        = new Rect();

  private Paint           paint             = new Paint();

  public FitsStatusBarFrameLayout(@NonNull Context context) {
    super(context);
    initView(context, null, 0, 0);
  }

  public FitsStatusBarFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs, 0, 0);
  }

  public FitsStatusBarFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context, attrs, defStyleAttr, 0);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public FitsStatusBarFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(context, attrs, defStyleAttr, defStyleRes);
  }

  private void initView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
    // Below API 19 fitting is forced off, overriding XML, so there is no padding and no band
    // unless fitting is turned on again later.
    if (Build.VERSION.SDK_INT < 19) {
      ViewCompat.setFitsSystemWindows(this, false);
    }
    paint.setDither(true);
    paint.setAntiAlias(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      paint.setColor(Color.TRANSPARENT);
    }
    else {
      paint.setColor(STATUS_BAR_COLOR);
    }
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (ViewCompat.getFitsSystemWindows(this)) {
      // Requests a fresh inset dispatch on attach, so insets sent before attachment are still
      // applied.
      ViewCompat.requestApplyInsets(this);
    }
  }

  @Override public WindowInsets onApplyWindowInsets(WindowInsets insets) {
    if (Build.VERSION.SDK_INT >= 20) {
      if (applyInsets(insets.getSystemWindowInsetLeft(),
                      insets.getSystemWindowInsetTop(),
                      insets.getSystemWindowInsetRight(),
                      insets.getSystemWindowInsetBottom())) {
        // Returning the insets unconsumed without calling super skips FrameLayout's own padding
        // and lets later views receive the same insets.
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
      // For example, top padding 75 with a stored inset of 63 gives a base of 12; a new top inset
      // of 72 then makes the padding 84.
      oldPadding.set(getPaddingLeft() - this.insets.left,
                     getPaddingTop() - this.insets.top,
                     getPaddingRight() - this.insets.right,
                     getPaddingBottom() - this.insets.bottom);
      this.insets.set(0, top, 0, 0);
      setPadding(oldPadding.left, oldPadding.top, oldPadding.right, oldPadding.bottom);
      ret = true;
    }
    return ret;
  }

  @Override public void draw(Canvas canvas) {
    super.draw(canvas);
    if (ViewCompat.getFitsSystemWindows(this)) {
      // The band runs from x = insets.left to the width minus insets.right, which is the full
      // width here because both are 0, and from y = 0 down to the top inset. It is drawn after the
      // children so it covers them.
      canvas.drawRect(insets.left, 0, getWidth() - insets.right, insets.top, paint);
    }
  }

  @Override public void setPadding(@Px int left, @Px int top, @Px int right, @Px int bottom) {
    // Field initializers run after the super constructor, so a setPadding call made during
    // construction sees insets as null and applies the values unchanged.
    if (insets == null) {
      super.setPadding(left, top, right, bottom);
    }
    else {
      super.setPadding(insets.left + left, insets.top + top, insets.right + right, insets.bottom + bottom);
    }
  }
}
