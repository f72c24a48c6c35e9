/*
 * Builds a ColorStateList where pressed, checked or selected states take one color and every other
 * state falls back to the default color.
 */
package com.ralvitec.assess.framework.drawable;

import android.content.res.ColorStateList;

/**
 * 颜色状态工厂类
 */
public class ColorStateListFactory {
    public static ColorStateList create(int defaultColor, int pressedCheckedSelectedColor) {
        return ColorStateListBuilder.create()
                .addDefaultColor(defaultColor)
                .addPressedCheckedSelectedColor(pressedCheckedSelectedColor)
                .build();
    }
}
