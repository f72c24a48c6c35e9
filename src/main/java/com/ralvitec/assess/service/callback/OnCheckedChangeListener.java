package com.ralvitec.assess.service.callback;

import android.view.View;

/**
 * Reports a checked-state change together with the list position it belongs to.
 */
public interface OnCheckedChangeListener {

	/**
	 * @param v 状态改变的视图
	 * @param index 一般而言用于记录状态改变的列表内容的下标
	 * @param target 状态改变之后的值
	 */
	public abstract void onCheckedChange(View v, int index, boolean target);
}
