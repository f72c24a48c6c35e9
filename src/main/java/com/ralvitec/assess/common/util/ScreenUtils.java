/*
 * Forwards both size queries unchanged to DisplayUtils, so the width and height returned are
 * whatever that class computes for the given context.
 */
package com.ralvitec.assess.common.util;

import android.content.Context;

import com.ralvitec.assess.framework.util.DisplayUtils;

/**
 * Screen size in pixels.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }
}
