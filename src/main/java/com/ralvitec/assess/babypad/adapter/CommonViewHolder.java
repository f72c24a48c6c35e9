/*
 * Holds one inflated row for CommonAdapter and caches its child views by id. The holder is stored
 * as the row's tag, so get can recover it from a recycled view and only update its position.
 */
package com.ralvitec.assess.babypad.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CommonViewHolder {

	public View convertView;
	public int position;
	public SparseArray<View> views;

	public CommonViewHolder(Context context, ViewGroup parent, int layoutId,
			int position) {
		this.position = position;
		this.views = new SparseArray<View>();
		// Inflated against parent without attaching, so the row gets layout params suited to the
		// list while the list adds it itself.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		convertView.setTag(this);
	}

	public static CommonViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {

			return new CommonViewHolder(context, parent, layoutId, position);

		} else {
			CommonViewHolder holder = (CommonViewHolder) convertView.getTag();
			holder.position = position;
			return holder;
		}
	}

	/**
	 * 通过viewId获取控件
	 * 
	 * @param viewId
	 * @return
	 */
	public <T extends View> T findView(int viewId) {
		// Each id is looked up in the row once; later calls reuse the cached view.
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public CommonViewHolder setImageBitmap2(int viewId, Bitmap bitmap) {
		ImageView iv = findView(viewId);
		iv.setImageBitmap(bitmap);
		return this;
	}

	public int getPosition() {
		return position;
	}

	public View getConvertView() {
		return convertView;
	}

}
