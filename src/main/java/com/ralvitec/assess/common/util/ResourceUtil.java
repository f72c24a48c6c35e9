package com.ralvitec.assess.common.util;

import android.content.Context;

/**
 * Looks up the app's resources by name. An unknown name gives 0, as Resources.getIdentifier does.
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getAttrId(Context context, String name) {
        return getIdentifier(context, name, "attr");
    }

    /**
     * The named dimension in dp (its pixel size over the display density), the unit DensityUtil.toPixels takes.
     */
    public static float getDimen(Context context, String name) {
        return context.getResources().getDimension(getDimenId(context, name))
                / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Index of an entry of a declare-styleable, named "styleable_attr" as in R.styleable; -1 if
     * there is none.
     */
    public static int getStyleableIndex(Context context, String name) {
        try {
            Class<?> styleable = Class.forName(context.getPackageName() + ".R$styleable");
            return styleable.getField(name).getInt(null);
        } catch (Exception e) {
            return -1;
        }
    }
}
