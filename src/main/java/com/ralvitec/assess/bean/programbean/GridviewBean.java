/*
 * Holds a single Drawable image and nothing else.
 */
package com.ralvitec.assess.bean.programbean;

import android.graphics.drawable.Drawable;

public class GridviewBean {
	
	/**
	 * 图片
	 */
	public Drawable drawable;
	
}
