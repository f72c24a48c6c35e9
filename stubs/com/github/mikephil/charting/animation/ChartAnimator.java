/* Stand-in for MPAndroidChart (not served on Maven Central): only what this app calls, written from its callers; charts draw their data with Canvas. */
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

/** Animates the phases (0..1) the renderers multiply values with; calls back on every frame. */
public class ChartAnimator {

    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;
    private final ValueAnimator.AnimatorUpdateListener mListener;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    public void animateXY(int durationX, int durationY, final Easing.EasingOption easingX, final Easing.EasingOption easingY) {
        ValueAnimator x = ValueAnimator.ofFloat(0f, 1f).setDuration(durationX);
        x.addUpdateListener(a -> mPhaseX = Easing.ease(easingX, a.getAnimatedFraction()));
        ValueAnimator y = ValueAnimator.ofFloat(0f, 1f).setDuration(durationY);
        y.addUpdateListener(a -> mPhaseY = Easing.ease(easingY, a.getAnimatedFraction()));
        (durationX > durationY ? x : y).addUpdateListener(mListener);
        mPhaseX = 0f;
        mPhaseY = 0f;
        x.start();
        y.start();
    }

    public void animateY(int durationY, final Easing.EasingOption easing) {
        ValueAnimator y = ValueAnimator.ofFloat(0f, 1f).setDuration(durationY);
        y.addUpdateListener(a -> mPhaseY = Easing.ease(easing, a.getAnimatedFraction()));
        y.addUpdateListener(mListener);
        mPhaseY = 0f;
        y.start();
    }

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }
}
