/*
 * Shrinks ViewPager pages as they move away from the centre. transformPage ignores the position
 * the pager supplies and recomputes it from the page's left edge relative to the pager's scrolled,
 * padded content area. scalePage then maps that value to a uniform scale between MIN_SCALE and 1.
 * The page's parent must be the ViewPager, because it is cast directly.
 */
package com.ralvitec.assess.general.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 缩放viewPager content的比例
 *
 */
public class PageScaleTransformer implements ViewPager.PageTransformer {
    
    private static final float MIN_SCALE = 2.0f / 3.0f;
    
    @Override
    public void transformPage(View page, float position) {
        ViewPager pager = (ViewPager) page.getParent();
        
        // Despite the name, this is the pager's horizontal scroll offset; adding the left padding
        // gives the left edge of the visible content area.
        int pagerWidth = pager.getScrollX();
        final float parentWidth = pager.getMeasuredWidth()
            - pager.getPaddingLeft() - pager.getPaddingRight();
        final float parentLeft = (pagerWidth + pager.getPaddingLeft());
        final float pageWidth = page.getWidth();
        // gap is the space on each side of a page narrower than the content area, so a page that
        // sits centred gets slideWidth 0 and position 0.
        final float gap = (parentWidth - pageWidth) / 2;
        final float slideWidth = page.getLeft() - parentLeft - gap;
        // 映照到-1，0，1
        // 中间页面的position是0， 向右滑向左的页面的position由0接近-1， 向左滑向右页面的position由0到1
        position = slideWidth / parentWidth;
        
        scalePage(pager, page, position);
    }
    
    protected void scalePage(ViewPager pager, View page, float position) {
        if (position < -1) { // [-Infinity,-1)
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        }
        else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE)
                * (1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            
        }
        else { // (1,+Infinity]
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        }
    }
    
}
