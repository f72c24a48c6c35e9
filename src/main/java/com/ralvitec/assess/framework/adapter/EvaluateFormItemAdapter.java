/*
 * Binds each EvaluateFormItemInfo to a row with an icon, a title, two counts with percentages, and
 * a collapsible section holding two grids of child entries. getView reuses row views through a
 * holder kept in the view tag. Each holder owns its own pair of FormChildAdapter instances, which
 * are refilled from the item's promote and excellent lists on every bind. The more button carries
 * its row position in its tag. onClick flips that row's moreIsOpen flag, clears the flag on all
 * other items and calls notifyDataSetChanged, so getView redraws every row with the new state.
 */
package com.ralvitec.assess.framework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.bean.evaluationFormBean.EvaluateFormItemInfo;
import com.ralvitec.assess.framework.R;

import java.util.List;

public class EvaluateFormItemAdapter extends BaseAdapter implements
		View.OnClickListener {

	protected Context context;
	protected List<EvaluateFormItemInfo> items;
	
	public EvaluateFormItemAdapter(Context context, List<EvaluateFormItemInfo> items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EvaluateFormItemViewHolder holder;
		// A holder and its two child adapters are built only when no recycled view is passed in. A
		// recycled view keeps its adapters, which are refilled at the end of getView.
		if (convertView == null) {
			holder = new EvaluateFormItemViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.evaluate_form_item, null);
			holder.headIcon = (ImageView) convertView.findViewById(R.id.evaluate_form_item_intelligent_head);
			holder.title = (TextView) convertView.findViewById(R.id.evaluate_form_item_intelligent_title);
			holder.promoteNum = (TextView) convertView.findViewById(R.id.evaluate_form_item_promote_num);
			holder.promotePercent = (TextView) convertView.findViewById(R.id.evaluate_form_item_promote_percent);
			holder.excellentNum = (TextView) convertView.findViewById(R.id.evaluate_form_item_excellent_num);
			holder.excellentPercent = (TextView) convertView.findViewById(R.id.evaluate_form_item_excellent_percent);
			holder.moreButton = (ImageView) convertView.findViewById(R.id.evaluate_form_item_more);
			holder.promoteGrid = (GridView) convertView.findViewById(R.id.evaluate_form_item_content_promote_gv);
			holder.excellentGrid = (GridView) convertView.findViewById(R.id.evaluate_form_item_content_excellent_gv);
			holder.contentRoot = convertView.findViewById(R.id.evaluate_form_item_content_root);
			holder.promoteTitle = convertView.findViewById(R.id.evaluate_form_item_content_promote_title);
			holder.excellentTitle = convertView.findViewById(R.id.evaluate_form_item_content_excellent_title);
			holder.promoteAdapter = new FormChildAdapter(context);
			holder.excellentAdapter = new FormChildAdapter(context);
			holder.promoteGrid.setAdapter(holder.promoteAdapter);
			holder.excellentGrid.setAdapter(holder.excellentAdapter);
			// One listener, this adapter, serves every row's button. It finds the row through the
			// position tag set below.
			holder.moreButton.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (EvaluateFormItemViewHolder) convertView.getTag();
		}
		// The tag is set on every bind, not only on creation, because a recycled view can be shown
		// at a different position.
		holder.moreButton.setTag(position);
		EvaluateFormItemInfo info = items.get(position);
		// The content stays collapsed when the flag is off or when both lists are null or empty,
		// so a row with nothing to show never expands. For example, moreIsOpen true with
		// promoteList of 2 and excellentList null takes the else branch and expands.
		if (!info.moreIsOpen || ((info.excellentList == null || info.excellentList.size() <= 0) && (info.promoteList == null || info.promoteList.size() <= 0))) {
			holder.moreButton.setImageResource(R.drawable.more);
			holder.contentRoot.setVisibility(View.GONE);
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			holder.moreButton.setImageResource(R.drawable.more_open);
			holder.contentRoot.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(context.getResources().getColor(R.color.evaluate_form_light_blue));
		}
		holder.headIcon.setImageResource(info.headIconId);
		// trim() is called directly, so title and both percent strings must be non-null.
		holder.title.setText(info.title.trim());
		// The count is concatenated with the unit string resource, so promoteNum 3 shows "3"
		// followed by that text.
		holder.promoteNum.setText(info.promoteNum + context.getString(R.string.evaluate_form_person));
		holder.promotePercent.setText(info.promotePercent.trim());
		holder.excellentNum.setText(info.excellentNum + context.getString(R.string.evaluate_form_person));
		holder.excellentPercent.setText(info.excellentPercent.trim());
		// Each section title is hidden when its own list is null or empty, whether or not the row
		// is expanded.
		if (info.promoteList != null && info.promoteList.size() > 0) {
			holder.promoteTitle.setVisibility(View.VISIBLE);
		} else {
			holder.promoteTitle.setVisibility(View.GONE);
		}
		if (info.excellentList != null && info.excellentList.size() > 0) {
			holder.excellentTitle.setVisibility(View.VISIBLE);
		} else {
			holder.excellentTitle.setVisibility(View.GONE);
		}
		// A null or empty list leaves the child grid empty.
		holder.promoteAdapter.setItems(info.promoteList);
		holder.excellentAdapter.setItems(info.excellentList);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// This holds the Integer position stored on the button during the latest bind.
		int pos = (Integer)v.getTag();
		items.get(pos).moreIsOpen = !items.get(pos).moreIsOpen;
		// Every other item is closed, so after a click at most one row stays open.
		for (int i=0; i<items.size(); i++) {
			if (pos != i) {
				items.get(i).moreIsOpen = false;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Each holder caches the row's views and the two grid adapters, so getView looks each view up
	 * only once per inflated row.
	 */
	class EvaluateFormItemViewHolder {
		ImageView headIcon;
		TextView title;
		TextView promoteNum;
		TextView promotePercent;
		TextView excellentNum;
		TextView excellentPercent;
		ImageView moreButton;
		GridView promoteGrid;
		GridView excellentGrid;
		FormChildAdapter promoteAdapter;
		FormChildAdapter excellentAdapter;
		View contentRoot;
		View promoteTitle;
		View excellentTitle;
	}
}
