package com.ralvitec.assess.babypad.support2;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvitec.assess.babypad.view.MyImageView;
import com.ralvitec.assess.bean.babypadBean.QuestionRectBean;
import com.ralvitec.assess.bean.babypadBean.RequestionInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 题目图片布局辅助类
 */
public class QuestionImageLayout {
	private FrameLayout container;
	private Context context;
	private ImageLoaderHelper imageHelper;

	public QuestionImageLayout(Context context, FrameLayout container) {
		this.context = context;
		this.container = container;
		
		imageHelper = new ImageLoaderHelper(context);
	}

	/**
	 * 添加图片
	 * 
	 * @return 被添加的图片的ImageView
	 */
	private MyImageView addImageView(RequestionInfoBean bean) {
		
		MyImageView imageView = new MyImageView(context);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		// Placement is absolute: bean.x/y become margins from the container's top-left, and
		// bean.width/height replace WRAP_CONTENT.
		params.gravity = Gravity.TOP | Gravity.LEFT;
		
		params.width = bean.width;
		params.height = bean.height;
		
		params.leftMargin = bean.x;
		params.topMargin = bean.y;

		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		// A null or blank url leaves the view empty, with no load started.
		if (bean.url != null && ! bean.url.trim().equals("")) {
			imageHelper.display(bean.url, imageView);
		}
		
		// The id is drawn from 0..9999.
		imageView.setId(new Random().nextInt(10000));
		
		container.addView(imageView, params);
		
		return imageView;
	}

	/**
	 * 添加图片组
	 * 
	 * @return 被添加的图片的ImageView组
	 */
	public List<MyImageView> addImageViews(List<RequestionInfoBean> list) {
		// Returns null, not an empty list, for null or empty input.
		List<MyImageView> ret = null;
		
		if (list == null || list.size() == 0) {
			return ret;
		}
		
		ret = new ArrayList<MyImageView>();
		
		for (RequestionInfoBean bean : list) {
			MyImageView imageView = addImageView(bean);
			ret.add(imageView);
		}
		
		return ret;
	}

	/**
	 * 转换到Rect
	 */
	public Rect toRect(RequestionInfoBean bean) {
		if (bean == null) {
			return null;
		}
		
		// Right and bottom are origin plus size. For example, x=10, width=50 gives left 10, right
		// 60.
		return new Rect(bean.x, bean.y, bean.x + bean.width, bean.y + bean.height);
	}
	
	/**
	 * 转换到Rect组
	 */
	public List<Rect> toRects(List<RequestionInfoBean> list) {
		// Null input gives an empty list. Null elements become null entries, so indexes stay
		// aligned with the input.
		List<Rect> ret = new ArrayList<Rect>();
		
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ret.add(toRect(list.get(i)));
			}
		}
		
		return ret;
	}
	
	/**
	 * 转换为Rect
	 */
	public Rect toRect(QuestionRectBean subRect) {
		if (subRect == null) {
			return null;
		}
		
		return new Rect(subRect.x, subRect.y, subRect.x + subRect.width, subRect.y + subRect.height);
	}
	
	/**
	 * 转换为Rect组
	 */
	public List<Rect> toRects2(List<QuestionRectBean> list) {
		List<Rect> ret = new ArrayList<Rect>();
		
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ret.add(toRect(list.get(i)));
			}
		}
		
		return ret;
	}
	
	/**
	 * 获取图片加载辅助类
	 */
	public ImageLoaderHelper getImageHelper() {
		return imageHelper;
	}

}
