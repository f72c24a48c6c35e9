/*
 * A ListView whose measured height is capped by the value given to setMaxHeight; onMeasure
 * replaces the parent's height spec with an AT_MOST spec of that value, so the list is as tall as
 * its rows up to the cap and scrolls past it.
 */
package com.ralvitec.assess.service.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 *  程序年级班级选择弹窗
 */
public class SelectPopWindowList extends ListView {


    private int maxHeight;
    public SelectPopWindowList(Context context) {
        super(context);
    }

    public SelectPopWindowList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectPopWindowList(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    public SelectPopWindowList(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height limit is ignored here; before setMaxHeight is called the cap is 0,
        // so the list then measures with no height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置 最大高度
     *
     * @param maxHeight
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

}
