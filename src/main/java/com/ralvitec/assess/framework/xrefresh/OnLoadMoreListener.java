/*
 * Callback the list views run right after switching into loading near their end.
 */
package com.ralvitec.assess.framework.xrefresh;

/**
 * 到了临界条件时回调
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
