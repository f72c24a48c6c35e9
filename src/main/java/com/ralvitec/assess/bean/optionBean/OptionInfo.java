package com.ralvitec.assess.bean.optionBean;

/**
 * 问卷选择题
 */
public class OptionInfo {
	
	/**
	 * 选择题题目
	 */
	public String optionTitle;
	/**
	 * 选择题状态
	 */
	public boolean isSelected;
}
