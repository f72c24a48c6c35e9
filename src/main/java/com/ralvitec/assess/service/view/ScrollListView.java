/*
 * A ListView meant to sit inside a ScrollView: onMeasure replaces the parent's height spec with a
 * very large AT_MOST bound, so every row is measured and the list takes its full content height.
 */
package com.ralvitec.assess.service.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 如果ScrollView有嵌套ListView，并且子ListView是具有滚动功能的，则需要用以下的方式：
 */
public class ScrollListView extends ListView{
    public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
