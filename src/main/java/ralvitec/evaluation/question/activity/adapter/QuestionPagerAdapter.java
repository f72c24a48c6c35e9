/*
 * Pages a ViewPager through QuestionListView objects, using each one's root view as the page.
 * instantiateItem adds that view to the container and also returns it as the page key.
 * isViewFromObject can then match pages by identity, and destroyItem removes the same view.
 */
package ralvitec.evaluation.question.activity.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ralvitec.evaluation.question.activity.view.base.QuestionListView;

/**
 * 为vp提供的适配器,数据为arraylist集合
 * 
 *
 */
public class QuestionPagerAdapter extends PagerAdapter {
	/**
	 * 作为vp的数据源
	 */
	private ArrayList<QuestionListView> items;

	/**
	 * 设置vp的数据
	 */
	public void setItems(ArrayList<QuestionListView> itemlist) {
		this.items = itemlist;
		/* 刷新适配器 */
		notifyDataSetChanged();
	}

	/**
	 * 实例化要显示的条目
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With no items getCount is 0, so the pager does not ask for pages and the null return is
		// not reached.
		if (items != null && items.size() > 0) {
			container.addView(items.get(position).getRootView());
			return items.get(position).getRootView();
		}
		return null;
	}

	/**
	 * 得到要显示的个数
	 */
	@Override
	public int getCount() {
		if (items != null && items.size() > 0) {
			return items.size();
		} else {
			return 0;
		}

	}

	/**
	 * 销毁条目
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key object is not used; the view is found again by position in the current list.
		container.removeView(items.get(position).getRootView());
	}

	/**
	 * 判断是否是同一个对象
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
