/*
 * One-method scroll callback taking an AbsListView and three int arguments.
 */
package com.ralvitec.assess.service.callback;

import android.widget.AbsListView;

public interface OnListScrollListener {

	public void onScroll(AbsListView view, int first, int visibles, int items);
}
