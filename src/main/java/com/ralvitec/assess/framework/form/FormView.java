/*
 * Binds a form's header labels and finds its scrolling body list, leaving subclasses to attach an
 * adapter to bodyList. Each label id is looked up in rootView, filled with the trimmed value at
 * the same index or blanked, and kept in valueViews for later updates.
 */
package com.ralvitec.assess.framework.form;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralvitec.assess.bean.form.BaseFormBean;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.service.view.ScrollListView;

import java.util.ArrayList;
import java.util.List;

public class FormView<T extends BaseFormBean> {

	protected Context context;

	protected View rootView;

	protected int count;

	protected int[] labelIds;

	protected int[] valueIds;

	protected String[] values;

	protected ScrollListView bodyList;

	protected List<TextView> valueViews = new ArrayList<TextView>();

	public FormView(Context context, View rootView, int[] labelIds,
			String[] values, int count, int[] valueIds) {
		this.context = context;
		this.rootView = rootView;
		this.count = count;
		this.labelIds = labelIds;
		this.valueIds = valueIds;
		this.values = values;
		bindViews();
	}

	private void bindViews() {
		// bodyList is looked up only when labelIds is non-empty, so subclasses that attach an
		// adapter need at least one label id.
		if (null != this.labelIds && this.labelIds.length > 0) {
			int size = this.labelIds.length;
			for (int i = 0; i < size; i++) {
				TextView label = (TextView) rootView.findViewById(labelIds[i]);
				if (null != this.values && i < this.values.length)
					label.setText(this.values[i].trim());
				else
					label.setText("");
				valueViews.add(label);
			}
			bodyList = (ScrollListView) rootView
					.findViewById(R.id.sport_form_body);
		}
	}

	public void setValues(String[] values) {
		this.values = values;
		// Loops over the bound labels, not the new array: with 3 labels and 2 values the third
		// label is blanked, and extra values are ignored.
		for (int i = 0; i < valueViews.size(); i++) {
			if (null != this.values && i < this.values.length) {
				valueViews.get(i).setText(this.values[i].trim());
			} else {
				valueViews.get(i).setText("");
			}
		}
	}
}
