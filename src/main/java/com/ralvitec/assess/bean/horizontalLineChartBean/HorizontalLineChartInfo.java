/*
 * Holds what one horizontal bar needs: a float value, an int paint color and a text string. The
 * constructor sets all three, and each one can be replaced later through its setter.
 */
package com.ralvitec.assess.bean.horizontalLineChartBean;

/**
 * 绘制横线所需信息
 */
public class HorizontalLineChartInfo {
	
	/**
	 * 百分比
	 */
	private float currentValue;
	
	/**
	 * 画笔颜色
	 */
	private int paintColor;
	
	/**
	 * 横线右边显示的信息
	 */
	private String textInfo;
	
	/**
	 * 
	 * @param currentValue  百分比
	 * @param paintColor    画笔颜色
	 * @param textInfo      文字信息
	 */
	public HorizontalLineChartInfo(float currentValue, int paintColor, String textInfo) {
		super();
		this.currentValue = currentValue;
		this.paintColor = paintColor;
		this.textInfo = textInfo;
	}

	public float getCurrentValue() {
		return currentValue;
	}

	/**
	 * The value is stored as given with no range check, so callers must keep it on whatever scale
	 * the drawing code expects.
	 */
	public void setCurrentValue(float currentValue) {
		this.currentValue = currentValue;
	}

	public int getPaintColor() {
		return paintColor;
	}

	public void setPaintColor(int paintColor) {
		this.paintColor = paintColor;
	}

	public String getTextInfo() {
		return textInfo;
	}

	public void setTextInfo(String textInfo) {
		this.textInfo = textInfo;
	}
	
}
