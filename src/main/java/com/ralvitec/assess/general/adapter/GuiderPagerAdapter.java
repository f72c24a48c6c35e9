/*
 * Supplies the three fixed pages of a weighing guide to a ViewPager, inflating a layout per
 * position and removing the view when the pager destroys it.
 */
package com.ralvitec.assess.general.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.assess.general.R;

/**
 * 向导页面页面 - 页面适配器
 */
public class GuiderPagerAdapter extends PagerAdapter {
	private Context context;

	/**
	 * 创建向导页面页面适配器
	 * @param context Android上下文
	 */
	public GuiderPagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		// Position 0 shows guide layout 1, position 1 layout 3 and any later position layout 2, so
		// the pages appear in the order 1, 3, 2.
		if (position == 0) {
			view = LayoutInflater.from(context).inflate(R.layout.item_weight_guider_1, container, false);
		}
		else if (position == 1){
			view = LayoutInflater.from(context).inflate(R.layout.item_weight_guider_3, container, false);
		}
		else {
			view = LayoutInflater.from(context).inflate(R.layout.item_weight_guider_2, container, false);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
}
