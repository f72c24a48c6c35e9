/*
 * A ListView that measures itself to the full height of all its rows, so that inside a ScrollView
 * every row is laid out instead of only a visible slice.
 */
package com.ralvitec.assess.general.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * listView的高度直接设定为内容的高度，以确保整个listView的布局都能显示（将父布局设置为ScrollView）
 *
 *
 */
public class ScrollViewListView extends ListView {
	public ScrollViewListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ScrollViewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewListView(Context context) {
		super(context);
	}

	/**
	 * 可以全部显示listView内容
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// An AT_MOST spec with a huge size lets ListView measure every child; shifting right by 2
		// keeps the value within the size bits that MeasureSpec leaves free of the mode.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
