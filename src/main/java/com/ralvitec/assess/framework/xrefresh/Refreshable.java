/*
 * A contract for a refresh container: its refreshing state, a status text, a SwipeRefreshLayout
 * listener and an enabled flag, each with a query or a setter.
 */
package com.ralvitec.assess.framework.xrefresh;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * A pull-to-refresh container that the X lists drive.
 */
public interface Refreshable {

    boolean isRefreshActive();

    void setXRefreshing(boolean refreshing);

    void setXRefreshText(String text);

    void setXRefreshListener(SwipeRefreshLayout.OnRefreshListener listener);

    boolean isRefreshEnabled();

    void setXRefreshEnabled(boolean enabled);
}
