/*
 * A GradientDrawable that sets all four corner radii to half its height, or half its width when
 * built with true, each time its bounds change, which gives pill-shaped ends.
 */
package com.ralvitec.assess.framework.drawable;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

public class RoundGradientDrawable extends GradientDrawable {
    // 是否使用 宽度 作为半径
    private boolean useWidth = false;

    public RoundGradientDrawable(boolean useWidth) {
        super();
        this.useWidth = useWidth;
    }

    public RoundGradientDrawable() {
        this(false);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // For bounds of 200 by 60 with useWidth false, each radius is 30.
        float halfSize = (useWidth ? bounds.width() : bounds.height()) / 2f;
        setCornerRadii(new float[] {
                halfSize, halfSize,
                halfSize, halfSize,
                halfSize, halfSize,
                halfSize, halfSize,
        });
    }
}
