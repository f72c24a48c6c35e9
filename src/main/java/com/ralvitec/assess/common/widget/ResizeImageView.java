/*
 * An ImageView whose height is its measured width times a ratio, which is 1 by default and so
 * gives a square.
 */
package com.ralvitec.assess.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResizeImageView extends ImageView {
  private float mGoldenRatio = 1f;

  public ResizeImageView(Context context) {
    super(context);
  }

  public ResizeImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ResizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public ResizeImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The first pass fixes the width under the parent's rules; the second forces the height to
    // width times ratio, truncated. For example, 1080 × 0.75 gives 810.
    widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
    heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() * mGoldenRatio), MeasureSpec.EXACTLY);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public void setGoldenRatio(float ratio) {
    mGoldenRatio = ratio;
    // forceLayout marks only this view, so the new ratio applies at the next layout pass that
    // reaches it; forceLayout does not schedule that pass itself.
    forceLayout();
  }
}
