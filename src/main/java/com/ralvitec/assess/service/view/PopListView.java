/*
 * A ListView whose measured height is capped by setMaxHeight: onMeasure swaps the parent's height
 * spec for an AT_MOST spec of that value, so the list grows with its rows up to the cap.
 */
package com.ralvitec.assess.service.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PopListView extends ListView {

    public int maxHeight;

    public PopListView(Context context) {
        super(context);
    }

    public PopListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until setMaxHeight is called maxHeight is 0, allowing no height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }


}
