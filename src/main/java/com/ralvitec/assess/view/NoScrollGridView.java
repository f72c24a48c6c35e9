/*
 * A grid view that takes all of its measuring from FullGridView. onMeasure passes the width and
 * height specs to the superclass unchanged, and each constructor forwards its arguments the same
 * way.
 */
package com.ralvitec.assess.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralvitec.assess.framework.view.FullGridView;

/**
 * Description:针对android的gridview位于scrollview时只显示一行数据的解决方法 <br>
 */

public class NoScrollGridView extends FullGridView {

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.getNumColumns();

    }
}
