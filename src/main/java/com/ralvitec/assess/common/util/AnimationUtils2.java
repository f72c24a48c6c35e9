package com.ralvitec.assess.common.util;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;

/**
 * Animation builders.
 */
public final class AnimationUtils2 {

    private AnimationUtils2() {
    }

    /**
     * Fades the view out and back in (alpha 1 to 0 to 1) over duration ms; not started.
     */
    public static ObjectAnimator createAlphaAnimator(View view, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f, 1f);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * The drawables as frames of frameDuration ms each, in list order; not started.
     */
    public static AnimationDrawable createFrameAnimation(List<Drawable> frames, int frameDuration) {
        AnimationDrawable animation = new AnimationDrawable();
        for (Drawable frame : frames) {
            animation.addFrame(frame, frameDuration);
        }
        return animation;
    }
}
