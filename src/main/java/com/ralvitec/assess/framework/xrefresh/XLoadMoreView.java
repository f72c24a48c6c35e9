/*
 * Load-more side of a list view: a loading flag, footer text, a trigger listener and an on/off
 * switch; the refresh layouts read isLoading to hold off a refresh.
 */
package com.ralvitec.assess.framework.xrefresh;

public interface XLoadMoreView {
    /**
     *
     * @return 当前是否正在加载
     */
    boolean isLoading();

    /**
     * 设置加载中状态EX：在SwipeRefreshLayout中重载一些方法，刷新时不加载更多；加载时不刷新更多。
     */
    void setXLoading(boolean loading);

    /**
     * 设置加载中的提示
     */
    void setXLoadText(String text);

    void setXLoadMoreListener(final OnLoadMoreListener listener);

    /**
     * @return 是否启用加载更多
     */
    boolean isLoadEnabled();

    void setXLoadEnabled(boolean enabled);
}
