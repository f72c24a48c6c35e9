/*
 * Builds a fixed four-page guide for a ViewPager. Each page is inflated from one layout and gets
 * its own picture, tip image and page indicator. The last page hides the indicator and shows a
 * jump button instead, and tapping it calls the JumpListener set through setJumpListener, if there
 * is one. Pages are added to the container when instantiated and removed when destroyed, and the
 * page view itself is the key object the pager tracks.
 */
package com.ralvitec.assess.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.framework.view2.ViewStyler;
import com.ralvitec.assess.framework.drawable.GradientDrawableBuilder;
import com.ralvitec.assess.framework.drawable.StateListDrawableBuilder;

public class GuiderPagerAdapter extends PagerAdapter implements View.OnClickListener {

	private Context context;
	private JumpListener listener;
	
	public GuiderPagerAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// The page count is fixed at four, matching the four image sets chosen in instantiateItem.
		return 4;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view as its key, so an identity comparison is enough.
		return arg0 == arg1;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.item_view_guider, container, false);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_img);
		ImageView tipView = (ImageView) convertView.findViewById(R.id.iv_tip);
		ImageView indicatorView = (ImageView) convertView.findViewById(R.id.iv_indicator);
		TextView jumpView = (TextView) convertView.findViewById(R.id.tv_jump);
		
		// Only position 3, the last page, gets the jump button. The first three pages show an
		// indicator image instead.
		if (position >= 3) {
			jumpView.setVisibility(View.VISIBLE);
			indicatorView.setVisibility(View.GONE);
			jumpView.setOnClickListener(this);
			ViewStyler.setBackground(jumpView, createJumpButtonDrawable());
		} else {
			jumpView.setVisibility(View.GONE);
			indicatorView.setVisibility(View.VISIBLE);
		}
		
		if (position == 0) {
			imageView.setImageResource(R.mipmap.guid_img_page_1);
			tipView.setImageResource(R.mipmap.guid_tip_page_1);
			indicatorView.setImageResource(R.mipmap.guid_indicator_page_1);
		} else if (position == 1) {
			imageView.setImageResource(R.mipmap.guid_img_page_2);
			tipView.setImageResource(R.mipmap.guid_tip_page_2);
			indicatorView.setImageResource(R.mipmap.guid_indicator_page_2);
		} else if (position == 2) {
			imageView.setImageResource(R.mipmap.guid_img_page_3);
			tipView.setImageResource(R.mipmap.guid_tip_page_3);
			indicatorView.setImageResource(R.mipmap.guid_indicator_page_3);
		} else {
			imageView.setImageResource(R.mipmap.guid_img_page_4);
			tipView.setImageResource(R.mipmap.guid_tip_page_4);
		}
		
		// ViewPager expects the adapter to attach the page itself; destroyItem undoes this with
		// removeView.
		container.addView(convertView);
		
		return convertView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onClick(View arg0) {
		if (listener != null) {
			listener.onJump();
		}
	}
	
	/**
	 * Builds the jump button background. It is a solid blue rounded shape for the pressed, checked
	 * or selected states and, by default, a transparent rounded shape with a blue stroke. The
	 * corner radius is half the button height dimension, which rounds the ends fully when the
	 * button is that tall.
	 */
	private Drawable createJumpButtonDrawable() {
		int maskColor = ContextCompat.getColor(context, R.color.transparent);
		int buttonColor = ContextCompat.getColor(context, R.color.color_blue_dark);
		int strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.width_stroke_medium);
		int radius = context.getResources().getDimensionPixelSize(R.dimen.guider_jump_btn_height) / 2;
		return StateListDrawableBuilder.create()
				.addPressedCheckedSelectedState(
						GradientDrawableBuilder.create()
							.setColor(buttonColor)
							.setCornerRadius(radius)
							.build())
				.addDefaultState(
						GradientDrawableBuilder.create()
							.setColor(maskColor)
							.setCornerRadius(radius)
							.setStrokeWidth(strokeWidth)
							.setStrokeColor(buttonColor)
							.build())
				.build();
	}
	
	public void setJumpListener(JumpListener listener) {
		this.listener = listener;
	}
	
	public interface JumpListener {
		void onJump();
	}
}
