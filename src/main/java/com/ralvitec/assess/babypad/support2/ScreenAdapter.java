/*
 * Scales widget sizes from a design resolution to the real screen. It picks whichever built-in
 * design size, 1920x1080 or 1024x768, has the aspect ratio closest to the screen. Each scale
 * method multiplies a design value by the screen length over the chosen design length for that
 * axis and truncates to an int.
 */
package com.ralvitec.assess.babypad.support2;

import android.content.Context;

import com.ralvitec.assess.bean.babypadBean.ResolutionBean;
import com.ralvitec.assess.bean.babypadBean.ScreenSize;
import com.ralvitec.assess.bean.babypadBean.WidgetSize;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:屏幕适配工具类
 */
public class ScreenAdapter {

	private Context context;
	// 选项控件X方向偏移值：像素单位
	private int offset = 0;
	// 可适配的分辨率列表
	private List<ResolutionBean> resolutions = new ArrayList<ResolutionBean>();
	// 当前的屏幕分辨率
	private ScreenSize screenSize;
	// 当前最适合的控件缩放分辨率
	private ResolutionBean resolution;

	public ScreenAdapter(Context context) {
		// The list must be filled before chooseResolution runs. That method also assigns
		// screenSize, which every scale method reads.
		this.context = context;
		ResolutionBean hdBean = new ResolutionBean();
		hdBean.widthPx = 1920;
		hdBean.heightPx = 1080;
		hdBean.scale = hdBean.widthPx * 1.0d / hdBean.heightPx;
		resolutions.add(hdBean);
		ResolutionBean sdBean = new ResolutionBean();
		sdBean.widthPx = 1024;
		sdBean.heightPx = 768;
		sdBean.scale = sdBean.widthPx * 1.0d / sdBean.heightPx;
		resolutions.add(sdBean);
		resolution = chooseResolution();
	}

	/** 
	* @Function: scaleWidth
	* @Description: 统一宽度算法
	*/
	public int scaleWidth(int designWidth) {
		// Example on a 1280x800 screen, where the 1920x1080 design is chosen: 100 * 1280 / 1920 =
		// 66.67, truncated to 66.
		return (int) (designWidth * screenSize.screenWidth * 1.0d / resolution.widthPx);
	}
	
	/** 
	* @Function: scaleWidthWithOffset
	* @Description: 统一宽度算法(加偏移值)
	*/
	public int scaleWidthWithOffset(int designWidth) {
		// The offset is added after truncation, so it shifts the result by whole pixels.
		return (int) ((designWidth * screenSize.screenWidth * 1.0d) / resolution.widthPx) + offset;
	}

	/** 
	* @Function: scaleHeight
	* @Description: 统一高度算法
	*/
	public int scaleHeight(int designHeight) {
		return (int) (designHeight * screenSize.screenHeight * 1.0d / resolution.heightPx);
	}
	
	/** 
	* @Function: scaleSize
	* @Description: 同时完成等比换算
	*/
	public WidgetSize scaleSize(int designWidth, int designHeight) {
		WidgetSize size = new WidgetSize();
		size.width = (int) (designWidth * screenSize.screenWidth * 1.0d / resolution.widthPx);
		// The axes are scaled independently, so a design square can come out non-square. On a
		// 1280x800 screen, 100x100 becomes 66x74.
		size.height = (int) (designHeight * screenSize.screenHeight * 1.0d / resolution.heightPx);
		return size;
	}
	
	/** 
	* @Function: chooseResolution
	* @Description: 计算最适合的分辨率
	*/
	private ResolutionBean chooseResolution() {
		screenSize = ScreenUtils.getScreenSize(context);
		// For 1280x800 the ratio is 1.6. Its distances are about 0.178 from 1.778 (1920x1080) and
		// 0.267 from 1.333 (1024x768), so 1920x1080 wins.
		double cScale = screenSize.screenWidth * 1.0d / screenSize.screenHeight;
		double[] mScales = new double[resolutions.size()];
		for (int i = 0; i < resolutions.size(); i++) {
			ResolutionBean bean = resolutions.get(i);
			// An exact match returns at once. 2048x1536 gives the same double as 1024/768, so it
			// returns the 1024x768 design.
			if (bean.scale == cScale) {
				return bean;
			}
			mScales[i] = Math.abs(bean.scale - cScale);
		}
		double minValue = mScales[0];
		int minIndex = 0;
		for (int j = 1; j < mScales.length; j++) {
			// The strict comparison keeps the earlier entry on a tie, so 1920x1080 wins equal
			// distances.
			if (minValue > mScales[j]) {
				minValue = mScales[j];
				minIndex = j;
			}
		}
		return resolutions.get(minIndex);
	}

	public ResolutionBean getResolution() {
		return resolution;
	}
}
