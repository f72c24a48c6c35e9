/*
 * Pages fragments by month. The page count comes from months and each page is the fragment at the
 * same index, so fragments needs at least as many entries as months. Each tab title is the month's
 * age_name followed by a fixed suffix.
 */
package com.ralvitec.assess.framework.adapter.material;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.ralvitec.assess.bean.servicebean.Month;

import java.util.List;

public class MonthPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;
	private List<Month> months;
	private String title;

	public MonthPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<Month> months, String title) {
		super(fm);
		this.fragments = fragments;
		this.months = months;
		this.title = title;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return months.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return months.get(position).age_name + "个月";
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Passes straight through to FragmentPagerAdapter.
		super.destroyItem(container, position, object);
	}
}
