/*
 * Lists outdoor materials as numbered rows, each with a description and a nested picture grid.
 * Badge drawables for seven colors are built once in the constructor and cycled by row position.
 * Each getView call builds a new OutdoorImageAdapter over the bean's image list, so the grid
 * follows the row's current bean. updateData replaces the list and redraws.
 */
package com.ralvitec.assess.framework.adapter.material;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvitec.assess.bean.servicebean.MaterialBean.OutdoorBean;
import com.ralvitec.assess.common.util.DrawableUtils;
import com.ralvitec.assess.common.util.ColorUtils;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.framework.view.guide.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class OutdoorMaterialAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<OutdoorBean> outdoorBeans;
	/**
	 * Badge colors in cycle order; the number of entries sets how often the colors repeat.
	 */
	private final int[] colors = new int[] { R.color.cl_orange, R.color.cl_blue,
			R.color.cl_green1, R.color.cl_rose_red1, R.color.cl_rose_red2,
			R.color.cl_purple1, R.color.cl_yellow1 };

	/**
	 * One drawable for each colors entry, at the same index, shared by every row that uses that
	 * color.
	 */
	private List<GradientDrawable> colorDrawables = new ArrayList<GradientDrawable>();

	public OutdoorMaterialAdapter(Context context,
			ArrayList<OutdoorBean> outdoorBeans) {
		this.outdoorBeans = outdoorBeans;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		initColorDrawables();
	}

	public void updateData(ArrayList<OutdoorBean> outdoorBeans) {
		// The list is kept by reference and replaces the previous one entirely.
		this.outdoorBeans = outdoorBeans;
		notifyDataSetChanged();
	}

	private void initColorDrawables() {
		if (colors != null && colors.length > 0) {
			// The drawables are appended in colors order, so index i matches colors[i].
			for (int i = 0; i < colors.length; i++) {
				colorDrawables.add(DrawableUtils.createShapeDrawable(ColorUtils.getColor(
						context.getApplicationContext(), colors[i]), 5, 0,
						0));
			}
		}
	}

	@Override
	public int getCount() {
		return outdoorBeans.size() == 0 ? 0 : outdoorBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return outdoorBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		MaterialHolder holder = null;
		if (convertView == null) {
			holder = new MaterialHolder();
			convertView = inflater.inflate(
					R.layout.fragment_metrial_item, null);
			holder.desc = (TextView) convertView
					.findViewById(R.id.tv_desc);
			holder.num = (TextView) convertView
					.findViewById(R.id.tv_num);
			holder.gridView = (MyGridView) convertView
					.findViewById(R.id.gv_pic);
			convertView.setTag(holder);
		} else {
			holder = (MaterialHolder) convertView.getTag();
		}
		OutdoorBean bean = outdoorBeans.get(position);

		if (colorDrawables != null && colorDrawables.size() > 0) {
			// Example: position 13 gives 13 % 7 = 6, the cl_yellow1 badge, and the displayed
			// number is 14 because numbering starts at one.
			holder.num.setBackground(colorDrawables.get(position
					% colorDrawables.size()));
			holder.num.setText(""+(position+1));
		}

		// Null material text becomes an empty string so a reused row drops the previous
		// description.
		if (bean.getMaterial() != null) {
			holder.desc.setText(bean.getMaterial());
		} else {
			holder.desc.setText("");
		}
		// A new image adapter on every bind replaces the previous row's pictures in the reused
		// grid.
		OutdoorImageAdapter imageAdapter = new OutdoorImageAdapter(context,
				bean.getMaterial_images());
		holder.gridView.setAdapter(imageAdapter);

		return convertView;
	}

	class MaterialHolder {
		public TextView desc;
		public TextView num;
		public MyGridView gridView;
	}
}
