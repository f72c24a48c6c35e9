/*
 * Reads the current resources' display metrics and configuration, so both results follow the
 * present orientation.
 */
package com.ralvitec.assess.babypad.support2;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.ralvitec.assess.bean.babypadBean.ScreenSize;

/**
 * Screen size in pixels and whether the screen is a large (tablet) one.
 */
public class ScreenUtils {

	public static ScreenSize getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		ScreenSize size = new ScreenSize();
		size.screenWidth = metrics.widthPixels;
		size.screenHeight = metrics.heightPixels;
		return size;
	}

	public static boolean isLargeScreen(Context context) {
		// Keeps only the size bits of screenLayout; because XLARGE has a higher value than LARGE,
		// both count as large.
		int layout = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return layout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
