package com.ralvitec.assess.common.util;

import android.graphics.drawable.GradientDrawable;

/**
 * Solid rounded-rectangle backgrounds.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * A rectangle filled with color, with corners of the given radius (px) and a border of
     * strokeWidth px in strokeColor (none when strokeWidth is 0).
     */
    public static GradientDrawable createShapeDrawable(int color, float radius, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    public static GradientDrawable createBackground(int color, float radius, int strokeWidth, int strokeColor) {
        return createShapeDrawable(color, radius, strokeWidth, strokeColor);
    }

    public static GradientDrawable createDrawable(int color, float radius, int strokeWidth, int strokeColor) {
        return createShapeDrawable(color, radius, strokeWidth, strokeColor);
    }

    public static GradientDrawable createRoundDrawable(int color, float radius, int strokeWidth, int strokeColor) {
        return createShapeDrawable(color, radius, strokeWidth, strokeColor);
    }
}
