/*
 * Base adapter for a list of items shown with one row layout. getView obtains a reused or newly
 * inflated CommonViewHolder and passes it to the subclass's convert, together with the item and
 * its position, to fill the row. Row ids are simply the positions, and datas is read directly on
 * each call.
 */
package com.ralvitec.assess.babypad.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
	public Context context;
	public List<T> datas;
	public int layoutId;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		super();

		this.datas = datas;
		this.context = context;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		Log.e("sss", "datas size():" + datas.size());
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.e("ssss", "getView  :............");
		CommonViewHolder holder = CommonViewHolder.get(context, convertView,
				parent, layoutId, position);
		Log.e("ssss", "convert  :............");
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	public abstract <T> void convert(CommonViewHolder holder, T data,
			int position);

}
