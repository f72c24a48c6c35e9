package com.ralvitec.assess.common.util;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

/**
 * Colour values.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * Parses "#RRGGBB", "#AARRGGBB" or a colour name; the leading '#' may be left out, as the
     * server sends colours both ways. Blank text gives transparent.
     */
    public static int parseColor(String text) {
        if (TextUtils.isEmpty(text)) {
            return Color.TRANSPARENT;
        }
        String value = text.trim();
        if (!value.startsWith("#") && value.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}")) {
            value = "#" + value;
        }
        return Color.parseColor(value);
    }

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
