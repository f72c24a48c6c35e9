/*
 * Builds state-aware background drawables from colors, color resources or ready-made drawables.
 * The overloads lead to createRoundedStateDrawable, the oval outline variant or the drawable
 * variant. Each of these registers the pressed/checked/selected entry before the wildcard default,
 * so the press look wins whenever one of those states is set. createShapeDrawable returns a dashed
 * line shape on its own.
 */
package com.ralvitec.assess.framework.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

/**
 * 颜色状态工厂类
 */
public class DrawableFactory {

    /**
     * 背景色状态 ， 支持点中变化
     */
    public static Drawable createStateDrawable(Context context, @ColorRes int defaultColor, @ColorRes int pressColor) {
        // The int 0 widens to float because the only four-argument Context overload takes a
        // corner, giving square corners.
        return createStateDrawable(context, defaultColor, pressColor, 0);
    }

    public static Drawable createStateDrawable(Context context, @ColorRes int defaultColor, @ColorRes int pressColor, float corner) {
        return createStateDrawable(context, defaultColor, pressColor, corner, corner);
    }

    public static Drawable createStateDrawable(Context context, @ColorRes int defaultColor, @ColorRes int pressColor, float topCorner, float bottomCorner) {
        return createStateDrawable(context, defaultColor, pressColor, topCorner, bottomCorner, 0);
    }

    public static Drawable createStateDrawable(Context context, @ColorRes int defaultColor, @ColorRes int pressColor, float topCorner, float bottomCorner, int strokeWidth) {
        // Both ids are resolved to ARGB ints through ContextCompat before any drawable is built.
        int stateColor = ContextCompat.getColor(context, defaultColor);
        int pressedColor = ContextCompat.getColor(context, pressColor);
        return createRoundedStateDrawable(stateColor, pressedColor, topCorner, bottomCorner, strokeWidth);
    }

    public static Drawable createStateDrawable(@ColorInt int stateColor, @ColorInt int pressColor) {
        // The 0f literal matters: an int 0 would select the stroke-width overload and give an oval
        // outline instead of a filled shape.
        return createStateDrawable(stateColor, pressColor, 0f);
    }
    public static Drawable createStateDrawable(@ColorInt int stateColor, @ColorInt int pressColor, float cornor) {
        return createRoundedStateDrawable(stateColor, pressColor, cornor, cornor, 0);
    }

    /**
     * Java picks this overload when the third argument is an int; it draws an unfilled oval whose
     * outline switches from stateColor to pressColor.
     */
    public static Drawable createStateDrawable(@ColorInt int stateColor, @ColorInt int pressColor, int strokeWidth) {
        return StateListDrawableBuilder.create()
                .addPressedCheckedSelectedState(GradientDrawableBuilder.create()
                        .setShape(GradientDrawable.OVAL)
                        .setStrokeWidth(strokeWidth)
                        .setStrokeColor(pressColor)
                        .build())
                .addDefaultState(GradientDrawableBuilder.create()
                        .setShape(GradientDrawable.OVAL)
                        .setStrokeWidth(strokeWidth)
                        .setStrokeColor(stateColor)
                        .build())
                .build();
    }

    /***
     * 构建颜色状态
     */
    public static Drawable createRoundedStateDrawable(@ColorInt int stateColor, @ColorInt int pressColor, float topCorner, float bottomCorner, int strokeWidth) {
        // The pressed shape is a plain fill with no stroke, while the default shape also draws a
        // strokeWidth border in pressColor; with strokeWidth 0 both are plain rounded fills.
        return StateListDrawableBuilder.create()
                .addPressedCheckedSelectedState(GradientDrawableBuilder.create()
                        .setColor(pressColor)
                        .setTopRadius(topCorner)
                        .setBottomRadius(bottomCorner)
                        .build())
                .addDefaultState(GradientDrawableBuilder.create()
                        .setColor(stateColor)
                        .setTopRadius(topCorner)
                        .setBottomRadius(bottomCorner)
                        .setStrokeColor(pressColor)
                        .setStrokeWidth(strokeWidth)
                        .build())
                .build();
    }



    /**
     * Both drawables are used as given, and the pressed one is registered for three states.
     */
    public static Drawable createStateDrawable(Drawable stateDrawable, Drawable pressDrawable) {
        return StateListDrawableBuilder.create()
                .addPressedCheckedSelectedState(pressDrawable)
                .addDefaultState(stateDrawable)
                .build();
    }

    /**
     * 虚线边框
     */
    public static Drawable createShapeDrawable(int strokeColor, int strokeWidth,int width, int gap) {
        // A LINE shape draws only its stroke, horizontally across the center, dashed with segments
        // of width pixels separated by gap pixels.
        return GradientDrawableBuilder.create()
                .setShape(GradientDrawable.LINE)
                .setStrokeColor(strokeColor)
                .setStrokeWidth(strokeWidth)
                .setStrokeDashWidth(width)
                .setStrokeDashGap(gap)
                .build();
    }
}
