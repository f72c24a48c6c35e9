/*
 * Holds shape, fill, stroke and per-corner radius settings in fields and turns them into a
 * GradientDrawable on build. The setters only overwrite fields and return the builder, so calls
 * chain and a later setter wins for any corner it touches. Defaults are a rectangle with zero fill
 * and stroke colors, no stroke and square corners.
 */
package com.ralvitec.assess.framework.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * [渐变][背景][圆角][边框]构造器
 */
public class GradientDrawableBuilder {
    private int shape = GradientDrawable.RECTANGLE;
    /**
     * Stays 0 unless set, which is fully transparent ARGB, so a shape built without setColor shows
     * only its stroke.
     */
    private int color;
    private int strokeWidth = 0;
    private int strokeColor;
    /**
     * A dash width of 0 gives a solid stroke.
     */
    private int strokeDashWidth = 0;
    private int strokeDashGap = 0;
    private float topLeftRadius = 0;
    private float topRightRadius = 0;
    private float bottomLeftRadius = 0;
    private float bottomRightRadius = 0;

    private GradientDrawableBuilder newInstance() {
        return new GradientDrawableBuilder();
    }

    public static GradientDrawableBuilder create() {
        return new GradientDrawableBuilder();
    }

    public GradientDrawableBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public GradientDrawableBuilder setShape(int shape) {
        this.shape = shape;
        return this;
    }

    public GradientDrawableBuilder setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public GradientDrawableBuilder setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public GradientDrawableBuilder setStrokeDashWidth(int strokeDashWidth) {
        this.strokeDashWidth = strokeDashWidth;
        return this;
    }

    public GradientDrawableBuilder setStrokeDashGap(int strokeDashGap) {
        this.strokeDashGap = strokeDashGap;
        return this;
    }

    public GradientDrawableBuilder setTopLeftRadius(float radius) {
        this.topLeftRadius = radius;
        return this;
    }

    public GradientDrawableBuilder setTopRightRadius(float radius) {
        this.topRightRadius = radius;
        return this;
    }

    public GradientDrawableBuilder setBottomLeftRadius(float radius) {
        this.bottomLeftRadius = radius;
        return this;
    }

    public GradientDrawableBuilder setBottomRightRadius(float radius) {
        this.bottomRightRadius = radius;
        return this;
    }

    /**
     * The group setters write several corners at once; for example, setTopRadius(8) then
     * setLeftRadius(4) leaves top-left 4, top-right 8 and bottom-left 4.
     */
    public GradientDrawableBuilder setTopRadius(float radius) {
        this.topLeftRadius = radius;
        this.topRightRadius = radius;
        return this;
    }

    public GradientDrawableBuilder setBottomRadius(float radius) {
        this.bottomLeftRadius = radius;
        this.bottomRightRadius = radius;
        return this;
    }

    public GradientDrawableBuilder setLeftRadius(float radius) {
        this.topLeftRadius = radius;
        this.bottomLeftRadius = radius;
        return this;
    }

    public GradientDrawableBuilder setRightRadius(float radius) {
        this.topRightRadius = radius;
        this.bottomRightRadius = radius;
        return this;
    }

    public GradientDrawableBuilder setCornerRadius(float radius) {
        this.topRightRadius = radius;
        this.topLeftRadius = radius;
        this.bottomLeftRadius = radius;
        this.bottomRightRadius = radius;
        return this;
    }

    /**
     * 构造GradientDrawable.
     */
    public Drawable build() {
        // A new drawable is created on each call, so one builder can produce several independent
        // drawables.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        drawable.setStroke(strokeWidth, strokeColor, strokeDashWidth, strokeDashGap);
        // The array holds an x and a y radius for each corner, clockwise from top-left, so each
        // value appears twice to keep the corners circular.
        drawable.setCornerRadii(new float[]{
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
        });
        return drawable;
    }
}
