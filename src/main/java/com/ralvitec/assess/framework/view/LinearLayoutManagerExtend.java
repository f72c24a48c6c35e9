package com.ralvitec.assess.framework.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralvitec.assess.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The extended {@link LinearLayoutManager}, make {@link RecyclerView} with
 * this could overScroll, and also support prefetch at the same time.
 */

public class LinearLayoutManagerExtend extends LinearLayoutManager {

    private static final String TAG =
            LinearLayoutManagerExtend.class.getSimpleName();

    // Limit max over scrolled distance down to dp.
    private static final int OVER_SCROLL_NEGATIVE_LIMIT = -128;

    // Limit max over scrolled distance up to dp.
    private static final int OVER_SCROLL_LIMIT = 128;

    private RecyclerView recyclerView;

    // Divide scrolled distance in order to make a rubber band over scroll.
    private int scrollDivisor = 2;

    /**
     * Raw over-scrolled distance, kept within minOverScroll and maxOverScroll. 0 means the list is
     * not over scrolled.
     */
    private int offset;

    /**
     * Running sum of the applied scroll steps. After every update it equals offset /
     * scrollDivisor, truncated toward zero.
     */
    private int scrolledCount;

    private boolean flinged = false;

    // The max over scrolled down limit in pixel.
    private int minOverScroll;

    // The max over scrolled up limit in pixel.
    private int maxOverScroll;

    /**
     * Created on the first add. It never holds null or the same listener twice.
     */
    private List<OverScrollListener> scrollListeners;

    public LinearLayoutManagerExtend(RecyclerView view, int orientation,
            boolean reverseLayout) {
        super(view.getContext(), orientation, reverseLayout);
        recyclerView = view;
        // The platform over scroll effect is off; over scroll is tracked through offset instead.
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        float density = view.getContext().getResources().getDisplayMetrics().density;
        // Limits are in offset units, which are scrollDivisor times the distance moved. With
        // density 2 the offset spans -512 to 512, moving the list at most 256 px, which is 128 dp.
        minOverScroll = (int) (OVER_SCROLL_NEGATIVE_LIMIT * density * scrollDivisor);
        maxOverScroll = (int) (OVER_SCROLL_LIMIT * density * scrollDivisor);
    }

    /**
     * Skips prefetching while the list is over scrolled.
     */
    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy,
            RecyclerView.State state,
            RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
        if (offset != 0) {
            return;
        }
        // An IllegalArgumentException from the superclass is printed and swallowed, so that pass
        // prefetches nothing.
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state,         layoutPrefetchRegistry);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips prefetching while the list is over scrolled.
     */
    @Override
    public void collectInitialPrefetchPositions(int adapterItemCount,
            RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
        if (offset != 0) {
            return;
        }
        super.collectInitialPrefetchPositions(adapterItemCount, layoutPrefetchRegistry);
    }

    /**
     * Order matters: pending over scroll is taken back first, the superclass gets only what is
     * left, and whatever it leaves is stored as over scroll at the end. The sum is returned, so
     * all of dx counts as consumed unless getChildCount() is 0 or a limit is hit.
     */
    @Override
    public int scrollVerticallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumed = consumeOverScrollStart(dx, recycler, state);
        consumed += super.scrollVerticallyBy(dx - consumed, recycler, state);
        consumed += consumeOverScrollEnd(dx - consumed, recycler, state);
        return consumed;
    }

    @Override
    public int scrollHorizontallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.scrollHorizontallyBy(dy, recycler, state);
    }

    // Handle the over scrolled offset at the up-head of the list.
    private int consumeOverScrollStart(int dy, RecyclerView.Recycler recycler,
            RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        int consumed = 0;
        if (dy != 0) {
            // Only moves offset toward zero, never across it. Example: offset -30 and dy 50 give
            // consumed 30 and offset 0, leaving 20 for the superclass.
            if (dy > 0 && offset < 0) {
                consumed = offset + dy > 0 ? -offset : dy;
            } else if (dy < 0 && offset > 0) {
                consumed = offset + dy < 0 ? -offset : dy;
            }
            if (consumed != 0) {
                offset += consumed;
                // Applies only the difference between offset / scrollDivisor and what was already
                // applied. Example with divisor 2: offset 10 and scrolledCount 3 give scrolled 2,
                // and scrolledCount ends at 5.
                int scrolled = offset / scrollDivisor - scrolledCount;
                offsetChildrenVertical(-scrolled);
                scrolledCount += scrolled;
                notifyScrolled(consumed, scrolled);
                Logger.log(this, "over scrolled before by " + consumed);
            }
        }
        return consumed;
    }

    // Handle the over scrolled offset at the down-tail of the list.
    private int consumeOverScrollEnd(int dy, RecyclerView.Recycler recycler,
            RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        int consumed = 0;
        if (dy != 0) {
            // Takes all of dy until offset would pass a limit, then only up to it. Example:
            // maxOverScroll 512, offset 500 and dy 40 give consumed 12; the other 28 stay
            // unconsumed.
            if (dy > 0) {
                consumed = offset + dy > maxOverScroll ? maxOverScroll - offset : dy;
            } else if (dy < 0) {
                consumed = offset + dy < minOverScroll ? minOverScroll - offset : dy;
            }
            if (consumed != 0) {
                offset += consumed;
                int scrolled = offset / scrollDivisor - scrolledCount;
                offsetChildrenVertical(-scrolled);
                scrolledCount += scrolled;
                notifyScrolled(consumed, scrolled);
                Logger.log(this, "over scrolled after by " + consumed);
            }
        }
        return consumed;
    }

    // Scrolls the over scrolled offset back once the list becomes idle.
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && offset != 0) {
            recyclerView.smoothScrollBy(0, -offset);
        }
    }

    private Context obtainContext() {
        return recyclerView.getContext();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Offsets are cleared after the superclass call, and listeners get onReset with zeros.
        resetOffsets();
    }

    private void resetOffsets() {
        offset = 0;
        scrolledCount = 0;
        notifyOffsetsReset();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        // This reset runs before the superclass call, unlike the other two reset points.
        resetOffsets();
        super.onAttachedToWindow(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        resetOffsets();
    }

    public void addScrollListener(OverScrollListener listener) {
        if (listener == null) {
            return;
        }
        if (scrollListeners == null) {
            scrollListeners = new ArrayList<>();
        }
        if (!scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    public void removeScrollListener(OverScrollListener listener) {
        if (listener == null || scrollListeners == null) {
            return;
        }
        scrollListeners.remove(listener);
    }

    /**
     * Listeners get the totals after the update, plus this step's change in offset and in scrolled
     * distance.
     */
    private void notifyScrolled(int offsetDiff, int scrollDistance) {
        if (scrollListeners == null) {
            return;
        }
        for (int ii = 0; ii < scrollListeners.size(); ii++) {
            scrollListeners.get(ii).onScrolled(recyclerView, offset, scrolledCount,
                    offsetDiff, scrollDistance);
        }
    }

    private void notifyOffsetsReset() {
        if (scrollListeners == null) {
            return;
        }
        for (int ii = 0; ii < scrollListeners.size(); ii++) {
            scrollListeners.get(ii).onReset(recyclerView, offset, scrolledCount);
        }
    }

    /**
     * Called by {@link RecyclerViewExtend} to mark that a fling was requested.
     */
    public void onFlingRequested(int velocityX, int velocityY) {
        flinged = true;
    }
}
