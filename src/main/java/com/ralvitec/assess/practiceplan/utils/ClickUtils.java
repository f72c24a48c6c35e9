package com.ralvitec.assess.practiceplan.utils;

import android.os.SystemClock;

/**
 * Debounce for buttons that must not act twice on one quick double tap.
 */
public class ClickUtils {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < MIN_INTERVAL_MS;
        lastClickTime = now;
        return fast;
    }
}
