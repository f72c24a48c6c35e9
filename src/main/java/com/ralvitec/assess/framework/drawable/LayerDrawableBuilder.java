/*
 * Collects drawables with their insets and stacks them into a LayerDrawable, drawing the first
 * added layer at the bottom. The two lists stay index-aligned because a null drawable is skipped
 * together with its rect, and a null rect becomes zero insets.
 */
package com.ralvitec.assess.framework.drawable;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * LayerDrawable 布局构造器
 */
public class LayerDrawableBuilder {
    private List<Drawable> layers = new ArrayList<>();
    private List<Rect> insets = new ArrayList<>();

    private LayerDrawableBuilder() {
    }

    public static LayerDrawableBuilder create() {
        return new LayerDrawableBuilder();
    }

    public LayerDrawableBuilder addLayer(Drawable drawable, Rect rect) {
        if (drawable != null) {
            layers.add(drawable);
            if (rect == null) {
                rect = new Rect(0, 0, 0, 0);
            }
            insets.add(rect);
        }
        return this;
    }

    /**
     * 构造LayerDrawable
     */
    public LayerDrawable build() {
        // Layer i gets the insets stored at the same index, in pixels, as left, top, right and
        // bottom; with no layers the result is an empty LayerDrawable.
        LayerDrawable drawable = new LayerDrawable(toDrawableArray(layers));
        for (int i = 0; i < drawable.getNumberOfLayers(); i++) {
            if (i < insets.size()) {
                Rect rect = insets.get(i);
                drawable.setLayerInset(i, rect.left, rect.top, rect.right, rect.bottom);
            }
        }
        return drawable;
    }

    private Drawable[] toDrawableArray(List<Drawable> list) {
        Drawable[] array = null;
        if (list != null && list.size() > 0) {
            array = new Drawable[list.size()];
            for (int i = 0; i < list.size(); i++) {
                array[i] = list.get(i);
            }
        } else {
            array = new Drawable[]{};
        }
        return array;
    }

}
