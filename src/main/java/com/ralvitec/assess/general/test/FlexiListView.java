/*
 * A ListView that can be dragged past its first or last row by a fixed, density-scaled distance
 * before springing back. Each constructor stores the context and converts the dp constant to
 * pixels once. overScrollBy then replaces the vertical limit the framework passes in with that
 * pixel value, and leaves the horizontal limit as given.
 */
package com.ralvitec.assess.general.test;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 触摸回弹
 */
public class FlexiListView extends ListView {
    // 触摸回弹高度
    private final static int MAX_OVER_SCROLL_DP = 100;
    private int overScrollPx;
    
    private Context context;
    
    public FlexiListView(Context context) {
        super(context);
        this.context = context;
        computeOverScroll();
    }
    
    public FlexiListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        computeOverScroll();
    }
    
    public FlexiListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        computeOverScroll();
    }
    
    private void computeOverScroll() {
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels; for example, at density 2.0 the 100 dp limit becomes 200 px.
        overScrollPx = (int) (MAX_OVER_SCROLL_DP * density);
    }
    
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
        int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
        boolean isTouchEvent) {
        // Only maxOverScrollY is swapped, so horizontal over-scroll behaves as in a plain
        // ListView.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
            scrollRangeY, maxOverScrollX, overScrollPx, isTouchEvent);
    }
}
