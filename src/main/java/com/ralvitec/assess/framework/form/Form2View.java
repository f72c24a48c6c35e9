/*
 * Shows a list of Form2Bean rows under the headers that FormView binds, through a Form2Adapter
 * built over the items field.
 */
package com.ralvitec.assess.framework.form;

import android.content.Context;
import android.view.View;

import com.ralvitec.assess.bean.form.Form2Bean;
import com.ralvitec.assess.framework.adapter.Form2Adapter;

import java.util.ArrayList;
import java.util.List;

public class Form2View extends FormView<Form2Bean> {

	private List<Form2Bean> items = new ArrayList<Form2Bean>();

	private Form2Adapter adapter;

	public Form2View(Context context, View rootView, int[] labelIds,
			String[] values, int count, int[] valueIds) {
		super(context, rootView, labelIds, values, count, valueIds);
		adapter = new Form2Adapter(context, count, valueIds, items);
		bodyList.setAdapter(adapter);
	}

	/**
	 * Refills the list handed to the adapter in place rather than replacing it; null or empty
	 * input leaves it empty, and the adapter is notified either way.
	 */
	public void setItems(List<Form2Bean> items) {
		this.items.clear();
		if (null != items && items.size() > 0)
			this.items.addAll(items);
		adapter.notifyDataSetChanged();
	}

}
