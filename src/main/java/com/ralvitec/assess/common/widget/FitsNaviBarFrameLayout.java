/*
 * Pads a FrameLayout at the bottom by the system-window bottom inset, so content stays clear of
 * the navigation bar while the view fits system windows. Insets arrive through onApplyWindowInsets
 * on API 20 and up, or through fitSystemWindows on older releases, and both hand the four edges to
 * applyInsets. The insets field remembers the amount currently added to the padding. setPadding
 * adds it on top of whatever base padding callers pass, so each new inset replaces the last
 * instead of stacking.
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

public class FitsNaviBarFrameLayout extends FrameLayout {
  private static final String TAG = FitsNaviBarFrameLayout.class.getSimpleName();

  private static final int NAVI_BAR_COLOR = Color.parseColor("#00000000");
  /**
   * Inset amount currently folded into the padding; applyInsets only ever sets its bottom edge,
   * leaving the other three at 0.
   */
  private Rect            insets          = new Rect();
  /**
   * Scratch rectangle reused to hold the base padding once the previous insets are removed.
   */
  private Rect            oldPadding      = new Rect();

  private Paint           paint           = new Paint();

  public FitsNaviBarFrameLayout(@NonNull Context context) {
    super(context);
    initView(context, null, 0, 0);
  }

  public FitsNaviBarFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs, 0, 0);
  }

  public FitsNaviBarFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context, attrs, defStyleAttr, 0);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public FitsNaviBarFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(context, attrs, defStyleAttr, defStyleRes);
  }

  private void initView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
    // Below API 19 fitting is switched off, which overrides any XML value read by the super
    // constructor and turns applyInsets into a no-op.
    if (Build.VERSION.SDK_INT < 19) {
      ViewCompat.setFitsSystemWindows(this, false);
    }
    paint.setDither(true);
    paint.setAntiAlias(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      paint.setColor(Color.TRANSPARENT);
    }
    else {
      paint.setColor(NAVI_BAR_COLOR);
    }
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (ViewCompat.getFitsSystemWindows(this)) {
      // Asks for a fresh inset dispatch on attach, so insets delivered before this view joined the
      // hierarchy are still applied.
      ViewCompat.requestApplyInsets(this);
    }
  }

  @Override public WindowInsets onApplyWindowInsets(WindowInsets insets) {
    if (Build.VERSION.SDK_INT >= 20) {
      if (applyInsets(insets.getSystemWindowInsetLeft(),
                      insets.getSystemWindowInsetTop(),
                      insets.getSystemWindowInsetRight(),
                      insets.getSystemWindowInsetBottom())) {
        // Returning the insets unconsumed without calling super skips FrameLayout's own inset
        // handling and lets later views receive the same insets.
        return insets;
      }
    }
    return super.onApplyWindowInsets(insets);
  }

  @Override protected boolean fitSystemWindows(Rect insets) {
    // Returns false after applying, so the older dispatch path treats the insets as not consumed.
    return applyInsets(insets.left, insets.top, insets.right, insets.bottom) ? false : super.fitSystemWindows(insets);
  }

  protected boolean applyInsets(int left, int top, int right, int bottom) {
    boolean ret = false;
    if (ViewCompat.getFitsSystemWindows(this)) {
      // Subtracting the stored insets recovers the base padding. For example, bottom padding 116
      // with a stored inset of 96 gives a base of 20, and a new inset of 48 then makes the padding
      // 68.
      oldPadding.set(getPaddingLeft() - this.insets.left,
                     getPaddingTop() - this.insets.top,
                     getPaddingRight() - this.insets.right,
                     getPaddingBottom() - this.insets.bottom);
      this.insets.set(0, 0, 0, bottom);
      setPadding(oldPadding.left, oldPadding.top, oldPadding.right, oldPadding.bottom);
      ret = true;
    }
    return ret;
  }

  @Override public void draw(Canvas canvas) {
    super.draw(canvas);
  }

  @Override public void setPadding(@Px int left, @Px int top, @Px int right, @Px int bottom) {
    // Field initializers run only after the super constructor returns, so a setPadding call made
    // from inside it sees insets as null and passes the values straight through.
    if (insets == null) {
      super.setPadding(left, top, right, bottom);
    }
    else {
      super.setPadding(insets.left + left, insets.top + top, insets.right + right, insets.bottom + bottom);
    }
  }
}
