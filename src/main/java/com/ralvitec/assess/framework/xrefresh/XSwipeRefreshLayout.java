/*
 * SwipeRefreshLayout that keeps refreshing and loading more from running together for its single
 * registered list child. A refresh will not start while that child is loading, and the child skips
 * loading while isRefreshActive is true. The refreshEnabled flag also blocks starting a refresh
 * and makes the layout report itself disabled.
 */
package com.ralvitec.assess.framework.xrefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class XSwipeRefreshLayout extends SwipeRefreshLayout implements XRefreshContainer, Refreshable {
    private boolean refreshEnabled = true;
    private XLoadMoreView loadMoreView;
    private XRefreshView attachedView;

    public XSwipeRefreshLayout(Context context) {
        super(context);
    }

    public XSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void registerChild(XRefreshView child) {
        // A later registration replaces the earlier child; loadMoreView is set only when the child
        // also implements XLoadMoreView.
        attachedView = child;
        if (attachedView instanceof XLoadMoreView) {
            loadMoreView = (XLoadMoreView) attachedView;
        }
    }

    @Override
    public void unregisterChild() {
        attachedView = null;
        loadMoreView = null;
    }

    @Override
    public boolean isRefreshActive() {
        // The list views read this in checkLoadMore to hold off loading during a refresh.
        return isRefreshing();
    }

    @Override
    public void setXRefreshing(boolean refreshing) {
        setRefreshing(refreshing);
    }

    @Override
    public void setXRefreshText(String text) {
    }

    @Override
    public void setXRefreshListener(final OnRefreshListener listener) {
        // Null clears the listener; otherwise it is wrapped and called from onRefresh().
        if (listener == null) {
            setOnRefreshListener(null);
        } else {
            setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    listener.onRefresh();
                }
            });
        }
    }

    @Override
    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    @Override
    public void setXRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        //支持滑动加载中不刷新
        if (loadMoreView != null && loadMoreView.isLoading() && refreshing) {
            return;
        }
        // Turning refresh off always passes through; only turning it on is blocked while
        // refreshEnabled is false.
        if (!isRefreshEnabled() && refreshing) {
            return;
        }
        super.setRefreshing(refreshing);
    }

    @Override
    public boolean isEnabled() {
        // Returning false while the child loads keeps SwipeRefreshLayout from taking a pull
        // gesture, since it checks isEnabled() before intercepting.
        if (loadMoreView != null && loadMoreView.isLoading()) {
            return false;
        }
        return super.isEnabled() && isRefreshEnabled();
    }
}
