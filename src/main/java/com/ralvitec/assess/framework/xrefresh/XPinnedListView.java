/*
 * Pinned-section list that asks for more data when scrolled near its end. Each scroll change runs
 * checkLoadMore. It returns early while load-more is off, a load is already running, no listener
 * is set, or the enclosing refresh layout is refreshing. On attach the list registers with its
 * nearest XRefreshContainer ancestor, whose isRefreshActive then gates loading. Loading state and
 * footer text reach the adapter only when it is a LoadMoreAdapter.
 */
package com.ralvitec.assess.framework.xrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.ListAdapter;

import com.ralvitec.assess.framework.view.pinnedheader.PinnedSectionListView;

public class XPinnedListView extends PinnedSectionListView implements XRefreshView, XLoadMoreView {
    private boolean loadMoreEnabled = true;
    private boolean loading = false;
    private XRefreshContainer container;
    private Refreshable refreshLayout;
    private OnLoadMoreListener loadMoreListener;

    public XPinnedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XPinnedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
        Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        int lastVisible = getLastVisiblePosition();
        int count = adapter.getCount();
        // Triggers once the last visible position is within two of the count; with a count of 20,
        // that is position 18. Loading is set before the callback, so scroll events during the
        // callback stop at isLoading.
        if (lastVisible >= count - 2 && loadMoreListener != null) {
            setXLoading(true);
            loadMoreListener.onLoadMore();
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
    public void attachToContainer(XRefreshView xChild) {
        if (container == null) {
            ViewParent parent = getParent();
            // The loop stops at the first match, so the nearest XRefreshContainer
            // ancestor is kept.
            while (parent != null) {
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
        // Only a container that also implements Refreshable can block loading through
        // refreshLayout.
        if (container instanceof Refreshable) {
            refreshLayout = (Refreshable) container;
        }
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setXLoading(boolean loading) {
        //关闭加载时不能进入加载中状态
        if (!isLoadEnabled() && loading) {
            return;
        }
        // Repeating the current value returns early, so the adapter is notified only on a real
        // change.
        if (this.loading == loading) {
            return;
        }
        this.loading = loading;
        ListAdapter adapter = getAdapter();
        // Footer state is pushed only when the list's adapter is a LoadMoreAdapter; any other
        // adapter leaves just the flag changed.
        if (adapter instanceof LoadMoreAdapter) {
            ((LoadMoreAdapter) adapter).setLoading(loading);
        }
    }

    @Override
    public void setXLoadText(String text) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof LoadMoreAdapter) {
            ((LoadMoreAdapter) adapter).setFooterText(text);
        }
    }

    @Override
    public void setXLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public boolean isLoadEnabled() {
        return loadMoreEnabled;
    }

    @Override
    public void setXLoadEnabled(boolean enabled) {
        // Disabling does not end a load already running; it only blocks new ones in checkLoadMore
        // and setXLoading(true).
        loadMoreEnabled = enabled;
    }

    @Override
    public void detachFromContainer() {
        // refreshLayout is cleared as well, so a detached list is no longer gated by the old
        // container's refresh state.
        if (container != null) {
            container.unregisterChild();
            container = null;
            refreshLayout = null;
        }
    }
}
