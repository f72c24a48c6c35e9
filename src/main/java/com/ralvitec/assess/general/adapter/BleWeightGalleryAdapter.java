/*
 * Drives a ViewPager gallery of babies, one page per baby showing an avatar, a bordered frame, the
 * name and a weighed mark. Pages come from a holder pool: instantiateItem takes a recycled holder
 * or inflates one, binds it and records it in activeHolders by adapter position, and destroyItem
 * moves it back to the pool through the view tag. Adapter positions map to list indexes by modulo,
 * so a count larger than the list repeats babies. The page listener keeps the selected list index,
 * and a transformer checks the page nearest the centre.
 */
package com.ralvitec.assess.general.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.bean.servicebean.UserGender;
import com.ralvitec.assess.common.util.Logger;
import com.ralvitec.assess.framework.image.ImageOptions;
import com.ralvitec.assess.framework.view2.ViewStyler;
import com.ralvitec.assess.framework.drawable.DrawableFactory;
import com.ralvitec.assess.general.R;
import com.ralvitec.assess.general.view.PageScaleTransformer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

/**
 * 体重蓝牙测量 - 画廊适配器
 */
public class BleWeightGalleryAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
	/**
	 * 日志标签
	 */
	private static final String TAG = BleWeightGalleryAdapter.class.getSimpleName();

	/**
	 * ViewPager
	 */
	private ViewPager viewPager;

	/**
	 * 最大数量
	 */
	private int maxCount = Integer.MAX_VALUE;

	/**
	 * 宝宝列表
	 */
	private List<MyBabyBean> babies;

	/**
	 * 女性头像占位图
	 */
	private DisplayImageOptions girlPlaceholder;

	/**
	 * 男性头像占位图
	 */
	private DisplayImageOptions boyPlaceholder;

	/**
	 * 回收利用的视图列表
	 */
	private LinkedList<GalleryItemHolder> recycledHolders = new LinkedList<>();

	/**
	 * 活动视图列表
	 */
	private SparseArray<GalleryItemHolder> activeHolders = new SparseArray<>();

	/**
	 * 当前显示位置
	 */
	private int currentPosition;

	/**
	 * 布局对象工厂
	 */
	private LayoutInflater inflater;

	private Context context;

	/**
	 * 创建体重蓝牙测量画廊适配器
	 * @param viewPager ViewPager
	 */
	public BleWeightGalleryAdapter(ViewPager viewPager) {
		// 使用可选中的缩放转换器
		this.viewPager = viewPager;
		// The transformer reads each page's GalleryItemHolder from its tag to set the checked
		// state, so pages must come from obtainItemView.
		this.viewPager.setPageTransformer(false, new CheckablePageTransformer());
		this.viewPager.addOnPageChangeListener(this);
		// Holds the raw adapter index until the first onPageSelected stores a list index;
		// getBabyAt reduces both forms by modulo to the same baby.
		this.currentPosition = this.viewPager.getCurrentItem();
		this.context = this.viewPager.getContext();
		this.inflater = LayoutInflater.from(context);
		this.boyPlaceholder = ImageOptions.createOptions(R.mipmap.default_avatar_boy);
		this.girlPlaceholder = ImageOptions.createOptions(R.mipmap.default_avatar_girl);
	}

	/**
	 * 设置宝宝列表
	 * @param babies 宝宝列表
	 */
	public void setBabies(List<MyBabyBean> babies) {
		this.babies = babies;
		// Goes through the overridden notifyDataSetChanged, which rebinds pages already on screen.
		notifyDataSetChanged();
	}

	/**
	 * 获取适配器的子项数量
	 * @return 若<code>getRealCount</code>不超过<code>maxCount</code>则为<code>getRealCount</code>，
	 *         否则为<code>Integer.MAX_VALUE</code>
	 * @see #getRealCount()
	 * @see #setMaxCount(int)
	 */
	@Override
	public int getCount() {
		// With the default maxCount of Integer.MAX_VALUE this is just the list size; with 3 babies
		// and maxCount 2 it becomes Integer.MAX_VALUE, so the pager can scroll far and position 7
		// maps to baby 7 % 3 = 1.
		return getRealCount() <= maxCount ? getRealCount() : Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GalleryItemHolder holder = obtainItemView(position, container);
		container.addView(holder.root);
		// Keyed by adapter position so notifyDataSetChanged can rebind the page and destroyItem
		// can drop it with the same key.
		activeHolders.put(position, holder);
		return holder.root;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object instanceof View) {
			View view = (View)object;
			container.removeView(view);
			activeHolders.remove(position);
			Object tag = view.getTag();
			if (tag instanceof GalleryItemHolder) {
				// Returned to the tail of the pool; obtainItemView takes from the head, so the
				// oldest detached holder is reused first.
				recycledHolders.addLast((GalleryItemHolder)tag);
			}
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 设置视图
	 * @param position 显示位置
	 * @param parent 父布局
	 * @return 若有回收的视图容器则复用它，否则构造新的视图容器，并绑定到指定位置。
	 */
	public GalleryItemHolder obtainItemView(int position, ViewGroup parent) {
		// 创建视图
		GalleryItemHolder holder = null;
		if (recycledHolders.size() > 0) {
			holder = recycledHolders.poll();
			Logger.log(this, "reuse item view");
		}
		if (holder == null) {
			View root = inflater.inflate(R.layout.item_gallery_ble_weight, parent, false);
			holder = new GalleryItemHolder(root);
			Logger.log(this, "inflate new item view");
		}
		bindItem(holder, position);
		return holder;
	}

	/**
	 * 绑定视图
	 * @param holder 视图容器
	 * @param position 位置
	 */
	private void bindItem(GalleryItemHolder holder, int position) {
		MyBabyBean baby = getBabyAt(position);
		// With no list or an empty list there is no baby, and a reused holder is left showing what
		// it showed before.
		if (baby == null) {
			return;
		}

		// 设置宝宝头像
		if (baby.gender == UserGender.FEMALE.getGender()) {
			ImageLoader.getInstance().displayImage(baby.avatar, holder.avatar, girlPlaceholder);
		}
		else {
			ImageLoader.getInstance().displayImage(baby.avatar, holder.avatar, boyPlaceholder);
		}

		// 设置宝宝头像边框
		int startColor = ContextCompat.getColor(context, R.color.color_divider);
		int endColor = ContextCompat.getColor(context, R.color.yellow);
		int borderWidth = context.getResources()
			.getDimensionPixelSize(R.dimen.ble_connect_gallery_item_border_width);
		// Built from the divider color and the yellow color at the configured border width, and
		// rebuilt on every bind.
		Drawable border = DrawableFactory.createStateDrawable(startColor, endColor, borderWidth);
		ViewStyler.setBackground(holder.border, border);

		// 设置宝宝消息
		holder.messageView.setText(baby.name);
		holder.checkIcon.setVisibility(baby.isWeighted() ? View.VISIBLE : View.GONE);

		// 设置改变ViewPager当前数据项的点击监听器
		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// position is the adapter position captured at bind time, so tapping a
				// neighbouring page scrolls the pager to that page.
				viewPager.setCurrentItem(position, true);
			}
		});
	}

	/**
	 * 获取指定位置的宝宝对象
	 * @param position 位置
	 * @return 宝宝对象。若宝宝列表为空或<code>position >= babies.size()</code>，
	 *         则返回<code>null</code>。
	 */
	public MyBabyBean getBabyAt(int position) {
		position = toRealPosition(position);
		return position >= 0 && (babies != null) && (position < babies.size()) ? babies.get(position) : null;
	}

	/**
	 * 把Adapter索引转换为真实宝宝列表索引
	 * @param position 位置
	 * @return 真实宝宝列表索引。如果宝宝列表为空，则返回-1。
	 */
	public int toRealPosition(int position) {
		// Example: with 4 babies, adapter position 9 gives 1 and position 3 gives 3; a null or
		// empty list gives -1, which getBabyAt treats as no baby.
		return getRealCount() == 0 ? -1 : position % getRealCount();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Do nothing!
	}

	@Override
	public void onPageSelected(int position) {
		// Stored as a list index, so getCurrentBaby stays valid whatever the adapter count is.
		currentPosition = toRealPosition(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Do nothing!
	}

	/**
	 * 更新数据项并刷新视图
	 */
	@Override
	public void notifyDataSetChanged() {
		// PagerAdapter's default getItemPosition keeps existing pages in place, so pages on screen
		// are rebound here before the pager is told to refresh.
		for (int i = 0; i < activeHolders.size(); i ++) {
			int key = activeHolders.keyAt(i);
			GalleryItemHolder holder = activeHolders.get(key);
			bindItem(holder, key);
		}
		super.notifyDataSetChanged();
	}

	/**
	 * 检查是否都已经测量完毕了
	 * @return 是则返回<code>true</code>，否则返回<code>false</code>
	 */
	public boolean isAllWeighted() {
		// True when every baby is weighed, including when the list is empty.
		for (MyBabyBean baby : babies) {
			if (!baby.isWeighted()) {
				return false;
			}
		}
		return true;
	}

	public int getRealCount() {
		return babies == null ? 0 : babies.size();
	}

	/**
	 * 设置最大数量
	 * @param maxCount 最大数量
	 */
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
		notifyDataSetChanged();
	}

	/**
	 * 获取当前宝宝对象
	 * @return 当前宝宝对象
	 */
	public MyBabyBean getCurrentBaby() {
		return getBabyAt(currentPosition);
	}

	public class GalleryItemHolder {
		private View root;
		private ImageView avatar;
		private View border;
		private TextView messageView;
		private ImageView checkIcon;

		GalleryItemHolder(View root) {
			// The tag links the root view back to this holder for destroyItem and the page
			// transformer.
			root.setTag(this);
			this.root = root;
			this.avatar = (ImageView)this.root.findViewById(R.id.civ_header);
			this.border = this.root.findViewById(R.id.civ_border);
			this.messageView = (TextView)this.root.findViewById(R.id.ctv_message);
			this.checkIcon = (ImageView)this.root.findViewById(R.id.civ_check);
		}
	}

	/**
	 * 可选择的页面缩放转换器
	 */
	private class CheckablePageTransformer extends PageScaleTransformer {
		@Override
		protected void scalePage(ViewPager pager, View page, float position) {
			// The parent scaling is applied before the checked state is updated.
			super.scalePage(pager, page, position);
			Object tag = page.getTag();
			if (tag instanceof GalleryItemHolder) {
				GalleryItemHolder holder = (GalleryItemHolder)tag;
				if (holder.root instanceof Checkable) {
					Checkable checkable = (Checkable)holder.root;
					// Checks the page when its position lies within plus or minus 0.5, e.g. 0.3 is
					// checked and -0.7 unchecked; roots that are not Checkable are left alone.
					if (position >= -0.5 && position <= 0.5) {
						checkable.setChecked(true);
					}
					else {
						checkable.setChecked(false);
					}
				}
			}
		}
	}
}
