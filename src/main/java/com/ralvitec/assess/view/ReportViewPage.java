package com.ralvitec.assess.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Description: <br>
 * 报告分页<br>
 */

public class ReportViewPage extends ViewPager {

    /**
     * This flag starts false. While false the pager never intercepts touches, so swipes pass to
     * child views.
     */
    private boolean pagingEnabled;
    /**
     * @param context 上下文
     */
    public ReportViewPage(Context context) {
        super(context);
    }

    /**
     * @param context 上下文
     * @param attrs   其它参数
     */
    public ReportViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     *@param event 触摸事件
     * @return 布尔值，是否拦截该触摸事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepts only when paging is enabled, and then follows ViewPager's normal rules.
        return pagingEnabled ? super.onInterceptTouchEvent(event) : false;
    }
}
