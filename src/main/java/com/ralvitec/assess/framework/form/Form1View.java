/*
 * Shows a list of Form1Bean rows under the headers that FormView binds, through a Form1Adapter
 * built over the items field.
 */
package com.ralvitec.assess.framework.form;

import android.content.Context;
import android.view.View;

import com.ralvitec.assess.bean.form.Form1Bean;
import com.ralvitec.assess.framework.adapter.Form1Adapter;

import java.util.ArrayList;
import java.util.List;

public class Form1View extends FormView<Form1Bean> {
	private List<Form1Bean> items = new ArrayList<Form1Bean>();

	private Form1Adapter adapter;

	public Form1View(Context context, View rootView, int[] labelIds,
			String[] values, int count, int[] valueIds) {
		super(context, rootView, labelIds, values, count, valueIds);
		adapter = new Form1Adapter(context, count, valueIds, items);
		bodyList.setAdapter(adapter);
	}

	/**
	 * Refills the list handed to the adapter in place rather than replacing it; null or empty
	 * input leaves it empty, and the adapter is notified either way.
	 */
	public void setItems(List<Form1Bean> items) {
		this.items.clear();
		if (null != items && items.size() > 0)
			this.items.addAll(items);
		adapter.notifyDataSetChanged();
	}

	
}
