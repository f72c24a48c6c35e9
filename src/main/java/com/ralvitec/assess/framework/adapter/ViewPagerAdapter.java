/*
 * Pages through a fixed list of prebuilt views. Each page's view is also the key object the pager
 * tracks.
 */
package com.ralvitec.assess.framework.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter{
	//界面列表
	private List<View> views;
	public ViewPagerAdapter (List<View> views){
		this.views = views;
	}
	//销毁position位置的界面
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view instance that instantiateItem added for this position.
		container.removeView(views.get(position));
	}

	//初始化position位置的界面
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		// Returning the view as the key lets isViewFromObject match pages by identity.
		return views.get(position);
	}

	//获得当前界面数
	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (object);
	}
}
