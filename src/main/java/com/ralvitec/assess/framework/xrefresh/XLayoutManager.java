/*
 * Adds a rubber-band over-scroll to a LinearLayoutManager. scrollVerticallyBy splits each dy into
 * three parts. First it undoes any over-scroll that opposes the motion, then it lets the normal
 * scroll run, then it pushes whatever remains into the over-scroll offset within fixed limits.
 * When scrolling goes idle, a smooth scroll of the opposite amount drives the offset back to zero
 * through the same path. A completed layout, an attach or a detach zeroes the offset outright and
 * tells listeners.
 */
package com.ralvitec.assess.framework.xrefresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvitec.assess.common.util.Logger;
import com.ralvitec.assess.framework.view.OverScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout manager that lets a scroll run past either end. It holds the excess in overScrollOffset,
 * applies half of it through offsetChildrenVertical(), and reports each step and each reset to
 * listeners.
 */
public class XLayoutManager extends LinearLayoutManager {
    private static final String TAG = XLayoutManager.class.getSimpleName();

    private static final int MIN_OVER_SCROLL_DP = -128;
    private static final int MAX_OVER_SCROLL_DP = 128;

    private List<OverScrollListener> overScrollListeners;
    private RecyclerView recyclerView;

    /**
     * Divisor from the raw over-scroll offset to the pixel shift actually applied; it also scales
     * the limits below.
     */
    private int scrollRatio = 2;
    private int minOverScrollPx;
    private int maxOverScrollPx;

    private boolean hasScrolled = false;

    /**
     * Sum of all shifts already passed to offsetChildrenVertical(). Each step passes only the
     * difference from overScrollOffset / scrollRatio.
     */
    private int scrollOffset;
    //负数表示超出顶部
    private int overScrollOffset;

    public XLayoutManager(RecyclerView recyclerView, int orientation, boolean reverseLayout) {
        super(recyclerView.getContext(), orientation, reverseLayout);
        this.recyclerView = recyclerView;
        this.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        float density = recyclerView.getContext().getResources().getDisplayMetrics().density;
        // Limits are in raw offset units and are multiplied by scrollRatio, so the visible shift
        // tops out at 128dp. At density 2, maxOverScrollPx is 128*2*2 = 512 and the children move
        // at most 256 px.
        this.minOverScrollPx = (int) (MIN_OVER_SCROLL_DP * density * scrollRatio);
        this.maxOverScrollPx = (int) (MAX_OVER_SCROLL_DP * density * scrollRatio);
    }

    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State lp, RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
        // No prefetch positions are collected while the children are shifted by an over-scroll.
        if (overScrollOffset != 0) {
            return;
        }
        // An IllegalArgumentException from the superclass prefetch is printed and dropped rather
        // than propagated.
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, lp, layoutPrefetchRegistry);
        } catch (IllegalArgumentException ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public void collectInitialPrefetchPositions(int position, RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
        if (overScrollOffset != 0) {
            return;
        }
        super.collectInitialPrefetchPositions(position, layoutPrefetchRegistry);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Example with the list already at its end: overScrollOffset is -100 and dy is 150.
        // overScrollBefore takes 100, super scrolls 0, overScrollAfter gets the remaining 50 and
        // sets the offset to 50, and 150 is returned as consumed.
        int scrollB = overScrollBefore(dy, recycler, state);
        int scrolled = scrollB + super.scrollVerticallyBy(dy - scrollB, recycler, state);
        int scrollA = overScrollAfter(dy - scrolled, recycler, state);
        return scrolled + scrollA;
    }

    @Override
    public int scrollHorizontallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.scrollHorizontallyBy(dy, recycler, state);
    }

    // 先消耗与滑动方向相反的越界偏移
    private int overScrollBefore(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // When getChildCount() returns 0 or dy is 0, nothing is consumed and state stays unchanged.
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }
        int overScroll = 0;
        // Only an offset on the opposite side of the motion is consumed here, and never past zero.
        // dy 30 against an offset of -100 takes all 30, while dy 150 takes only 100.
        if (dy > 0 && overScrollOffset < 0) {
            if (overScrollOffset + dy > 0) {
                overScroll = -overScrollOffset;
            } else {
                overScroll = dy;
            }
        } else if (dy < 0 && overScrollOffset > 0) {
            if (overScrollOffset + dy < 0) {
                overScroll = -overScrollOffset;
            } else {
                overScroll = dy;
            }
        }
        if (overScroll != 0) {
            overScrollOffset += overScroll;
            // realScroll is the change in the halved offset. When overScrollOffset moves from -100
            // to -70 with scrollOffset at -50, realScroll is -35 - (-50) = 15 and the children
            // move up 15. Integer division truncates toward zero.
            int realScroll = overScrollOffset / scrollRatio - scrollOffset;
            offsetChildrenVertical(-realScroll);
            scrollOffset += realScroll;
            notifyOverScrolled(overScroll, realScroll);
            Logger.log(this, "over scrolled before by " + overScroll);
        }
        return overScroll;
    }

    // 内容滚动到边界后剩余的滑动量计入越界偏移，并限制在最小/最大越界范围内
    private int overScrollAfter(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Same guard as overScrollBefore: a getChildCount() result of 0 or a dy of 0 consumes
        // nothing.
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }
        int overScroll = 0;
        if (dy > 0) {
            // Clamped to the limits. At density 2, an offset of 500 with dy 40 takes only 12, and
            // at the limit this takes 0, so the rest of dy is returned as unconsumed.
            if (overScrollOffset + dy > maxOverScrollPx) {
                overScroll = maxOverScrollPx - overScrollOffset;
            } else {
                overScroll = dy;
            }
        } else if (dy < 0) {
            if (overScrollOffset + dy < minOverScrollPx) {
                overScroll = minOverScrollPx - overScrollOffset;
            } else {
                overScroll = dy;
            }
        }
        if (overScroll != 0) {
            overScrollOffset += overScroll;
            int realScroll = overScrollOffset / scrollRatio - scrollOffset;
            offsetChildrenVertical(-realScroll);
            scrollOffset += realScroll;
            notifyOverScrolled(overScroll, realScroll);
            Logger.log(this, "over scrolled after by " + overScroll);
        }
        return overScroll;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // 停止滚动时回弹越界偏移
        if (state == 0 && overScrollOffset != 0) {
            recyclerView.smoothScrollBy(0, -overScrollOffset);
        }
    }

    private Context getRecyclerContext() {
        return recyclerView.getContext();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // A finished layout positions children afresh, so both offsets are zeroed and listeners
        // get onReset with 0 and 0.
        resetScrollState();
    }

    private void resetScrollState() {
        overScrollOffset = 0;
        scrollOffset = 0;
        notifyScrollReset();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        // Also zeroed on attach and after detach, so a reattached view starts without a stale
        // offset.
        resetScrollState();
        super.onAttachedToWindow(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        resetScrollState();
    }

    public void addOverScrollListener(OverScrollListener l) {
        if (l == null) {
            return;
        }
        if (overScrollListeners == null) {
            overScrollListeners = new ArrayList<>();
        }
        // contains compares with equals, so a listener equal to one already added is ignored.
        if (!overScrollListeners.contains(l)) {
            overScrollListeners.add(l);
        }
    }

    public void removeOverScrollListener(OverScrollListener l) {
        if (l == null || overScrollListeners == null) {
            return;
        }
        overScrollListeners.remove(l);
    }

    private void notifyOverScrolled(int overScroll, int scroll) {
        if (overScrollListeners == null) {
            return;
        }
        for (int i = 0; i < overScrollListeners.size(); i++) {
            // Listeners receive the updated totals plus this step's raw change and applied shift.
            overScrollListeners.get(i).onScrolled(recyclerView, overScrollOffset, scrollOffset, overScroll, scroll);
        }
    }

    private void notifyScrollReset() {
        if (overScrollListeners == null) {
            return;
        }
        for (int i = 0; i < overScrollListeners.size(); i++) {
            overScrollListeners.get(i).onReset(recyclerView, overScrollOffset, scrollOffset);
        }
    }

    public void markScrolled(int dx, int dy) {
        hasScrolled = true;
    }


}
