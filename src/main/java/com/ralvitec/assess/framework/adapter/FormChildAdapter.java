/*
 * Fills a grid with child entries, each shown as a round avatar and a trimmed name. The adapter
 * keeps its own list, which is replaced through setItems whenever a parent row adapter binds a
 * row. A non-empty avatar string is loaded through ImageDisplayHelper, with a default drawable
 * chosen by gender passed for both fallback arguments. An empty avatar string shows that default
 * drawable directly.
 */
package com.ralvitec.assess.framework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvitec.assess.bean.form.FormChildInfoBean;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.service.image.ImageDisplayHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FormChildAdapter extends BaseAdapter {

	protected Context context;
	/**
	 * The list is created at construction, so getCount works before any setItems call.
	 */
	private List<FormChildInfoBean> items = new ArrayList<>();

	public FormChildAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.items.size();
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
		FormChildViewHolder holder = null;
		if (null == convertView) {
			holder = new FormChildViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.evaluate_form_item_child_item, null);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.evaluate_form_item_child_item_head);
			holder.nameView = (TextView) convertView.findViewById(R.id.evaluate_form_item_child_item_title);
			convertView.setTag(holder);
		} else {
			holder = (FormChildViewHolder) convertView.getTag();
		}

		FormChildInfoBean info = this.items.get(position);
		// gender 2 picks the girl drawable. Any other value, including 0, falls back to the boy
		// drawable.
		int default_avatar = R.drawable.default_avatar_boy;
		if (info.gender == 2) {
			default_avatar = R.drawable.default_avatar_girl;
		}
		// An empty or null avatar string skips the loader, so a recycled cell shows the default
		// image instead of the previous cell's picture.
		if (!TextUtils.isEmpty(info.avatar)) {
			ImageDisplayHelper.getInstance().displayImage(info.avatar, holder.avatar, default_avatar, default_avatar);
		} else {
			holder.avatar.setImageResource(default_avatar);
		}
		// An empty name clears the text, so a recycled cell does not keep the previous name.
		if (TextUtils.isEmpty(info.name)) {
			holder.nameView.setText("");
		} else {
			holder.nameView.setText(info.name.trim());
		}
		return convertView;
	}
	
	public void setItems(List<FormChildInfoBean> list) {
		// The entries are copied into the adapter's own list. Later changes to the caller's list
		// show only after another setItems call. A null or empty argument leaves the grid empty.
		this.items.clear();
		if (null != list && list.size() > 0) {
			this.items.addAll(list);
		}
		notifyDataSetChanged();
	}
	
	class FormChildViewHolder {
		CircleImageView avatar;
		TextView nameView;
	}
}
