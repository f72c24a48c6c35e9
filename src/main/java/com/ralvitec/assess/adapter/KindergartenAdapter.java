/*
 * Shows kindergartens in a RecyclerView, binding each KindergartenBean's name into the text view
 * of the item layout. The inflater, findView and getItem come from the SingleChoiceAdapter base.
 */
package com.ralvitec.assess.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.bean.servicebean.KindergartenBean;
import com.ralvitec.assess.service.adapter.SingleChoiceAdapter;

public class KindergartenAdapter extends SingleChoiceAdapter<KindergartenBean> {

	public KindergartenAdapter(Context context) {
		super(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_select_role, parent, false);
		return new KindergartenHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The instanceof check limits binding to holders of this type; onCreateViewHolder here
		// only returns KindergartenHolder instances.
		if (holder instanceof KindergartenHolder) {
			KindergartenHolder kindergartenHolder = (KindergartenHolder) holder;
			KindergartenBean item = getItem(position);
			
			kindergartenHolder.title.setText(item.getName());
		}
	}

	private class KindergartenHolder extends RecyclerView.ViewHolder {
		private TextView title;

		KindergartenHolder(View itemView) {
			super(itemView);

			title = findView(itemView, R.id.ctv_message);
		}
	}
}
