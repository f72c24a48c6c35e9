/*
 * RecyclerView that asks for more data near its end, checking both when a touch is released and on
 * each scroll callback. checkLoadMore returns early while load-more is off, a load is running, no
 * listener is set, or the enclosing refresh layout is refreshing. Otherwise it compares the last
 * visible item with the item count through the layout manager. On attach the view registers with
 * its nearest XRefreshContainer ancestor. Loading state and footer text reach the adapter only
 * when it is a RecyclerLoadMoreAdapter.
 */
package com.ralvitec.assess.framework.xrefresh;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

public class XRecyclerView extends RecyclerView implements XRefreshView, XLoadMoreView {
    private boolean loadMoreEnabled = true;
    private boolean loading = false;
    private XRefreshContainer container;
    private Refreshable refreshLayout;
    private OnLoadMoreListener loadMoreListener;

    public XRecyclerView(final Context context) {
        super(context);
    }

    public XRecyclerView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(final Context context, @Nullable final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The release is checked before super handles it, which covers a list resting at its end
        // where no scroll callback follows.
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            checkLoadMore();
        }
        return super.onTouchEvent(e);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        checkLoadMore();
    }

    private void checkLoadMore() {
        if (!isLoadEnabled() || isLoading() || loadMoreListener == null) {
            return;
        }
        if (refreshLayout != null && refreshLayout.isRefreshActive()) {
            return;
        }
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so the grid test must come first or grids
        // would get the linear margin; any other layout manager never triggers.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int visiblePosition = gridLayoutManager.findLastVisibleItemPosition();
            int count = adapter.getItemCount();
            // Grids use a margin of getSpanCount() * 2 positions. Example: getSpanCount() of 3 and
            // count 30 trigger at 24.
            if (visiblePosition >= count - gridLayoutManager.getSpanCount() * 2) {
                // Loading is set before the callback, so repeated scroll or touch events stop at
                // isLoading.
                setXLoading(true);
                loadMoreListener.onLoadMore();
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            final int visiblePosition = linearLayoutManager.findLastVisibleItemPosition();
            // Linear lists trigger within two of the count, so a count of 20 triggers at position
            // 18. findLastVisibleItemPosition gives -1 when nothing is laid out, which passes only
            // for a count of 1 or less.
            if (visiblePosition >= adapter.getItemCount() - 2) {
                setXLoading(true);
                loadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        attachToContainer(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        detachFromContainer();
        super.onDetachedFromWindow();
    }

    @Override
    public void attachToContainer(final XRefreshView xChild) {
        if (container == null) {
            ViewParent parent = getParent();
            while (parent != null) {
                // The loop stops at the first match, so the nearest XRefreshContainer ancestor is
                // kept.
                if (parent instanceof XRefreshContainer) {
                    container = (XRefreshContainer) parent;
                    break;
                }
                parent = parent.getParent();
            }
        }
        if (container != null) {
            container.registerChild(xChild);
        }
        if (container instanceof Refreshable) {
            refreshLayout = (Refreshable) container;
        }
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setXLoading(final boolean loading) {
        //关闭加载时不能进入加载中状态
        if (!isLoadEnabled() && loading) {
            return;
        }
        // Repeating the current value returns early, so the adapter hears only real changes.
        if (this.loading == loading) {
            return;
        }
        this.loading = loading;
        RecyclerView.Adapter adapter = getAdapter();
        // Only a RecyclerLoadMoreAdapter receives the loading state; any other adapter leaves just
        // the flag changed.
        if (adapter instanceof RecyclerLoadMoreAdapter) {
            ((RecyclerLoadMoreAdapter) adapter).setLoading(loading);
        }
    }

    @Override
    public void setXLoadText(final String text) {
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter instanceof RecyclerLoadMoreAdapter) {
            ((RecyclerLoadMoreAdapter) adapter).setFooterText(text);
        }
    }

    @Override
    public void setXLoadMoreListener(final OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public boolean isLoadEnabled() {
        return loadMoreEnabled;
    }

    @Override
    public void setXLoadEnabled(final boolean enabled) {
        loadMoreEnabled = enabled;
    }

    @Override
    public void detachFromContainer() {
        if (container != null) {
            // refreshLayout is cleared with the container, so a detached view no longer checks the
            // old refresh state.
            container.unregisterChild();
            container = null;
            refreshLayout = null;
        }
    }
}
