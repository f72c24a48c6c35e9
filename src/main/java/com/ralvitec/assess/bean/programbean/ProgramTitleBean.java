/*
 * Pairs a title string with a Drawable icon and has no behavior beyond those two fields.
 */
package com.ralvitec.assess.bean.programbean;

import android.graphics.drawable.Drawable;

public class ProgramTitleBean {
	
	/**
	 * 标题
	 */
	public String className;
	
	/**
	 * 图标
	 */
	public Drawable drawable;
	
}
