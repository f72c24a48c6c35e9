/*
 * Abstract click listener that keeps a view given at construction, readable through getView, for
 * use in a subclass's onClick.
 */
package com.ralvitec.assess.listener;

import android.view.View;

public abstract class ViewClickListener implements View.OnClickListener {
	private View view;

	public View getView() {
		return view;
	}

	public ViewClickListener(View view) {
		this.view = view;
	}

	@Override
	public abstract void onClick(View v);
}
