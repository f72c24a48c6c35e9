/*
 * A GridView meant to sit inside a scrolling parent: onMeasure replaces the parent's height spec
 * with a very large AT_MOST bound, so the grid measures to the full height of all its rows and the
 * parent does the scrolling instead of the grid.
 */
package com.ralvitec.assess.service.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 如果GridView有嵌套GridView，并且子GridView是具有滚动功能的，则需要用以下的方式：
 */
public class ScrollGridView extends GridView {
    public ScrollGridView(Context context) {
        super(context);
    }

    public int maxHeight;

    public ScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
