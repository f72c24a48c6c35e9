/*
 * Looks for a display cutout with at least one bounding rectangle in the decor view's root insets.
 */
package com.ralvitec.assess.babypad.support2;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Tells whether the screen has a notch (a display cutout).
 */
public class NotchUtils {

	public static boolean hasNotch(Activity activity) {
		// DisplayCutout exists only from API 28, so older devices report no notch.
		if (Build.VERSION.SDK_INT < 28) {
			return false;
		}
		WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
		// The insets are null until the decor view is attached to a window, so an early call
		// answers false.
		if (insets == null) {
			return false;
		}
		DisplayCutout cutout = insets.getDisplayCutout();
		return cutout != null && !cutout.getBoundingRects().isEmpty();
	}
}
