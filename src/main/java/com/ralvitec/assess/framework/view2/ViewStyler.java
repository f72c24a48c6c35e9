/*
 * A static helper whose every entry point ends in View.setBackground behind a null check on the
 * view.
 */
package com.ralvitec.assess.framework.view2;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Sets a view's background drawable (apply, applyBackground and applyStyle are the same call).
 */
public final class ViewStyler {

    private ViewStyler() {
    }

    public static void setBackground(View view, Drawable background) {
        // A null view is ignored; a null drawable still passes through and removes the background.
        if (view != null) {
            view.setBackground(background);
        }
    }

    public static void apply(View view, Drawable background) {
        setBackground(view, background);
    }

    public static void applyBackground(View view, Drawable background) {
        setBackground(view, background);
    }

    public static void applyStyle(View view, Drawable background) {
        setBackground(view, background);
    }
}
