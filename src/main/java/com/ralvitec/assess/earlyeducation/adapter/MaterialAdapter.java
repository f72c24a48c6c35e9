/*
 * Lists material entries, each with a numbered badge, a description and a nested image grid. Badge
 * backgrounds are built once, as one rounded drawable per palette color, and are picked by
 * position in rotation. Each bind gives the row's grid a new MaterialImageAdapter for that entry's
 * images.
 */
package com.ralvitec.assess.earlyeducation.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvitec.assess.bean.servicebean.MaterialEarlyBean;
import com.ralvitec.assess.common.util.ColorUtils;
import com.ralvitec.assess.common.util.DrawableUtils;
import com.ralvitec.assess.earlyeducation.R;
import com.ralvitec.assess.framework.view.guide.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class MaterialAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Badge palette; its order sets the rotation order of the backgrounds.
	 */
	private final int[] colors = { R.color.cl_orange, R.color.cl_blue, R.color.cl_green1, R.color.cl_rose_red1,
			R.color.cl_rose_red2, R.color.cl_purple1, R.color.cl_yellow1 };
	/**
	 * Built in the constructor, at the same index as its color.
	 */
	private List<GradientDrawable> backgrounds = new ArrayList<>();

	private ArrayList<MaterialEarlyBean.MaterialsBean> materials;
	private Context context;

	public MaterialAdapter(Context context, ArrayList<MaterialEarlyBean.MaterialsBean> materials2) {

		this.materials = materials2;
		this.context = context;
		inflater = LayoutInflater.from(context);
		initBackgrounds();
	}

	/**
	 * Swaps in a new list and redraws all rows.
	 */
	public void setMaterials(ArrayList<MaterialEarlyBean.MaterialsBean> m) {
		materials = m;
		notifyDataSetChanged();
	}

	/**
	 * Needs context, so the constructor must set it before calling this method.
	 */
	private void initBackgrounds() {
		if (colors != null && colors.length > 0) {
			for (int i = 0; i < colors.length; i++) {
				backgrounds.add(DrawableUtils.createRoundDrawable(ColorUtils.getColor(context.getApplicationContext(), colors[i]),
						5, 0, 0));
			}
		}
	}

	@Override
	public int getCount() {
		return materials.size() == 0 ? 0 : materials.size();
	}

	@Override
	public Object getItem(int position) {
		return materials.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MaterialViewHolder materialViewHolder;
		if (convertView == null) {
			materialViewHolder = new MaterialViewHolder();
			convertView = inflater.inflate(R.layout.fragment_metrial_item, null);
			// 初始化各个控件
			materialViewHolder.description = (TextView) convertView.findViewById(R.id.tv_desc);
			materialViewHolder.number = (TextView) convertView.findViewById(R.id.tv_num);
			materialViewHolder.pictureGrid = (MyGridView) convertView.findViewById(R.id.gv_pic);
			convertView.setTag(materialViewHolder);
		} else {
			materialViewHolder = (MaterialViewHolder) convertView.getTag();
		}
		final MaterialEarlyBean.MaterialsBean material = materials.get(position);

		if (backgrounds != null && backgrounds.size() > 0) {
			// Backgrounds cycle by position: with seven colors, position 8 uses index 1 (blue) and
			// its badge reads "9".
			materialViewHolder.number.setBackground(backgrounds.get((position) % backgrounds.size()));
			materialViewHolder.number.setText("" + (position + 1));
		}
		// A null description shows as blank text, so a recycled row keeps no stale text.
		if(material.material!=null){
		materialViewHolder.description.setText(material.material);
		} else {
		materialViewHolder.description.setText("");
		}
		
		// A new adapter is made on every bind, so a recycled row's grid always shows this entry's
		// images.
		MaterialImageAdapter materialImageAdapter = new MaterialImageAdapter(context,material.material_images);
		materialViewHolder.pictureGrid.setAdapter(materialImageAdapter);
		return convertView;
	}

	class MaterialViewHolder {

		public MyGridView pictureGrid;
		public TextView description;
		public TextView number;
	}

}
