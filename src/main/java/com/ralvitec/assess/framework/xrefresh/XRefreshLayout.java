/*
 * SwipeRefreshLayout that keeps the single registered list child apart from refreshing. A refresh
 * cannot start while that child is loading more, and the child skips loading while isRefreshActive
 * reports a refresh. The refreshEnabled flag also blocks starting a refresh. It can reach the
 * superclass's private circle view by reflection to move it vertically.
 */
package com.ralvitec.assess.framework.xrefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.reflect.Field;

public class XRefreshLayout extends SwipeRefreshLayout implements XRefreshContainer, Refreshable {
    private boolean refreshEnabled = true;
    private XLoadMoreView loadMoreView;
    private XRefreshView attachedView;

    public XRefreshLayout(Context context) {
        super(context);
    }

    public XRefreshLayout(Context context, AttributeSet attrs) {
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
        // Read by the list views' checkLoadMore to skip loading during a refresh.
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
        // Null clears the listener; otherwise the listener is wrapped so its onRefresh runs from
        // the wrapper's onRefresh().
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
        // Turning refresh off always reaches the superclass; only turning it on is blocked, here
        // while refreshEnabled is false.
        if (!isRefreshEnabled() && refreshing) {
            return;
        }
        super.setRefreshing(refreshing);
    }

    @Override
    public boolean isEnabled() {
        // SwipeRefreshLayout checks isEnabled() before taking a pull gesture, so reporting false
        // while the child loads keeps a pull from starting a refresh.
        if (loadMoreView != null && loadMoreView.isLoading()) {
            return false;
        }
        return super.isEnabled() && isRefreshEnabled();
    }

    // 通过反射取得父类中的下拉圆圈视图
    private ImageView getCircleImageView() {
        final Field mCircleViewField;
        try {
            // Reads the private field mCircleView; any failure, such as a missing field, is
            // printed and yields null.
            mCircleViewField = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            mCircleViewField.setAccessible(true);
            return (ImageView) mCircleViewField.get(this);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean translateCircle(int y) {
        ImageView mCircleImageView = getCircleImageView();
        boolean finished = false;
        if (mCircleImageView != null) {
            // True only when the circle view was found and its translationY was set to y.
            finished = true;
            mCircleImageView.setTranslationY(y);
        }
        return finished;
    }
}
