/* Stand-in for MPAndroidChart (not served on Maven Central): only what this app calls, written from its callers; charts draw their data with Canvas. */
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        Linear, EaseInQuad, EaseOutQuad, EaseInOutQuad
    }

    /** The eased fraction for t in [0, 1]. */
    public static float ease(EasingOption option, float t) {
        switch (option == null ? EasingOption.Linear : option) {
            case EaseInQuad:
                return t * t;
            case EaseOutQuad:
                return -t * (t - 2f);
            case EaseInOutQuad:
                return t < 0.5f ? 2f * t * t : -1f + (4f - 2f * t) * t;
            default:
                return t;
        }
    }
}
