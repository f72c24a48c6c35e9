/*
 * Pads a FrameLayout on all four sides by the system-window insets and paints a band over the top
 * inset, so content clears the system bars while the view fits system windows. Both inset paths
 * reach applyInsets. It removes the previously stored insets from the padding, stores the new
 * ones, and lets setPadding add them back, so repeated dispatches replace each other.
 * dispatchApplyWindowInsets passes the insets down to the children but always returns the incoming
 * insets to the parent, so nothing the children consume is reported upward.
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

/**
 * 消费系统装饰view
 */
public class FitsSystemWindowsFrameLayout extends FrameLayout {
  private static final String TAG = FitsSystemWindowsFrameLayout.class.getSimpleName();

  private static final int SYSTEM_WINDOWS_COLOR = Color.parseColor("#66000000");
  /**
   * Insets currently folded into the padding, on all four edges.
   */
  private Rect            insets                = new Rect();
  private Rect            oldPadding            = new Rect();

  private Paint           paint                 = new Paint();

  public FitsSystemWindowsFrameLayout(@NonNull Context context) {
    super(context);
    initView(context, null, 0, 0);
  }

  public FitsSystemWindowsFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs, 0, 0);
  }

  public FitsSystemWindowsFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context, attrs, defStyleAttr, 0);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public FitsSystemWindowsFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(context, attrs, defStyleAttr, defStyleRes);
  }

  private void initView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
    if (Build.VERSION.SDK_INT < 19) {
      // Forcing fitting off below API 19 overrides XML and disables both the padding and the band
      // there.
      ViewCompat.setFitsSystemWindows(this, false);
    }
    paint.setDither(true);
    paint.setAntiAlias(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      paint.setColor(Color.TRANSPARENT);
    }
    else {
      // Before Lollipop the top band is semi-transparent black; from Lollipop on it is
      // transparent.
      paint.setColor(SYSTEM_WINDOWS_COLOR);
    }
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (ViewCompat.getFitsSystemWindows(this)) {
      // Requests a fresh inset dispatch on attach, so insets sent before attachment still reach
      // applyInsets.
      ViewCompat.requestApplyInsets(this);
    }
  }

  @Override public WindowInsets onApplyWindowInsets(WindowInsets insets) {
    if (Build.VERSION.SDK_INT >= 20) {
      if (applyInsets(insets.getSystemWindowInsetLeft(),
                      insets.getSystemWindowInsetTop(),
                      insets.getSystemWindowInsetRight(),
                      insets.getSystemWindowInsetBottom())) {
        // Returned unconsumed without calling super, so FrameLayout adds no padding of its own and
        // later views still see the insets.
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
      // For example, padding (0, 80, 0, 96) with stored insets (0, 63, 0, 96) gives a base of (0,
      // 17, 0, 0). New insets (0, 63, 0, 0) then make the padding (0, 80, 0, 0).
      oldPadding.set(getPaddingLeft() - this.insets.left,
                     getPaddingTop() - this.insets.top,
                     getPaddingRight() - this.insets.right,
                     getPaddingBottom() - this.insets.bottom);
      this.insets.set(left, top, right, bottom);
      setPadding(oldPadding.left, oldPadding.top, oldPadding.right, oldPadding.bottom);
      ret = true;
    }
    return ret;
  }

  @Override public void draw(Canvas canvas) {
    super.draw(canvas);
    if (ViewCompat.getFitsSystemWindows(this)) {
      // Covers the top inset strip between the left and right insets, drawn after the children so
      // it sits above them.
      canvas.drawRect(insets.left, 0, getWidth() - insets.right, insets.top, paint);
    }
  }

  @Override public void setPadding(@Px int left, @Px int top, @Px int right, @Px int bottom) {
    // Field initializers run after the super constructor, so during construction insets is null
    // and the padding passes through unchanged.
    if (insets == null) {
      super.setPadding(left, top, right, bottom);
    }
    else {
      super.setPadding(insets.left + left, insets.top + top, insets.right + right, insets.bottom + bottom);
    }
  }

  @Override public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
    if (Build.VERSION.SDK_INT >= 20) {
    }
    // The result of super is discarded; the insets this view received are returned exactly as they
    // came in.
    super.dispatchApplyWindowInsets(insets);
    return insets;
  }
}
