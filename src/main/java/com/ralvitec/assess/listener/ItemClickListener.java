/*
 * Abstract item-click listener that keeps a view given at construction in a public field, for
 * subclasses to use when an item is clicked.
 */
package com.ralvitec.assess.listener;

import android.view.View;
import android.widget.AdapterView;

public abstract class ItemClickListener implements AdapterView.OnItemClickListener {
	public View view;

	public ItemClickListener(View view) {
		this.view = view;
	}

	@Override
	public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
