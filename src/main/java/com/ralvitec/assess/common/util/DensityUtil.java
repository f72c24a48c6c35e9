package com.ralvitec.assess.common.util;

import android.content.Context;

import com.ralvitec.assess.framework.util.DisplayUtils;

/**
 * dp to pixel conversions and dimension values, on the display density of the context.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(Context context, float dpValue) {
        return DisplayUtils.dp2px(context, dpValue);
    }

    public static int dp2px(Context context, float dpValue) {
        return DisplayUtils.dp2px(context, dpValue);
    }

    public static int dpToPx(Context context, int dpValue) {
        return DisplayUtils.dp2px(context, dpValue);
    }

    /**
     * dp value to pixels, unrounded.
     */
    public static float toPixels(Context context, float dpValue) {
        return dpValue * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The dimension resource in pixels.
     */
    public static float getDimension(Context context, int dimenId) {
        return context.getResources().getDimension(dimenId);
    }
}
