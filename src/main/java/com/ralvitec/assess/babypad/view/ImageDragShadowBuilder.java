/*
 * Supplies a drag shadow that draws the dragged ImageView's drawable at the view's full size, with
 * the touch point at its center. The drawable is kept in a static field, so a view without a
 * drawable reuses the one from an earlier drag. The passed view must be an ImageView for the cast
 * to work.
 */
package com.ralvitec.assess.babypad.view;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * 此类实现拖拽状态时图片跟随手指移动
 */
public class ImageDragShadowBuilder extends View.DragShadowBuilder {

	private static Drawable dragDrawable;

	public ImageDragShadowBuilder(View view) {
		super(view);
		if(view != null){
			ImageView imgView = (ImageView) view;
			if(imgView.getDrawable() != null){
				dragDrawable = imgView.getDrawable();
			}
		}
	}

	@Override
	public void onProvideShadowMetrics(Point shadowSize, Point touchPoint) {
		int width = getView().getWidth(); // 取得拖动的View的宽度.
		int height = getView().getHeight(); // 取得拖动的View的高度.
		dragDrawable.setBounds(0, 0, width, height);
		shadowSize.set(width, height); //设置view大小.
		touchPoint.set(width / 2, height / 2); //设置从哪里开始拖动
	}
	
	@Override
	public void onDrawShadow(Canvas canvas) {
		dragDrawable.draw(canvas);
	}
}
