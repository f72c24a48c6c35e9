/*
 * A GridView whose height is capped by maxHeight: onMeasure replaces the parent's height spec with
 * an AT_MOST spec of that value, so the grid grows with its rows up to the cap and scrolls beyond
 * it. Both popups in this package set the cap to a third of the screen width.
 */
package com.ralvitec.assess.service.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PopWindowCridView extends GridView {
    public int maxHeight;

    public PopWindowCridView(Context context) {
        super(context);
    }

    public PopWindowCridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PopWindowCridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopWindowCridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default cap of 0 allows no height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
