/*
 * Caches display density and screen size from the first context's display metrics, and converts
 * between dp and px with rounding.
 */
package com.ralvitec.assess.framework.util;

import android.content.Context;

/**
 * 屏幕尺寸计算工具类
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    private static float density = -1;
    private static int screenWidth = -1;
    private static int screenHeight = -1;

    public static float getDensity(Context context) {
        // A value at or below 0 means not yet read. Once it is set, every later call returns the
        // cached value whatever context is passed.
        if (density <= 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return density;
    }

    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds positive values to the nearest integer: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which is 28.
        return (int) (dpValue * getDensity(context) + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        return (int) (pxValue / getDensity(context) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth <= 0) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (screenHeight <= 0) {
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }
}
