package com.ralvitec.assess.common.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * The app's screens draw under a translucent status bar: the window flag is set before the
 * content is created (setup / applyBeforeCreate / initWindow / setStatusBarTransparent), and once
 * the content is in place its root is padded by the status bar (afterSetContentView /
 * applyAfterCreate / restoreStatusBar).
 */
public final class ActivityUiUtil {

    private ActivityUiUtil() {
    }

    public static void setup(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void applyBeforeCreate(Activity activity) {
        setup(activity);
    }

    public static void initWindow(Activity activity) {
        setup(activity);
    }

    public static void setStatusBarTransparent(Activity activity) {
        setup(activity);
    }

    public static void afterSetContentView(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View root = content == null ? null : content.getChildAt(0);
        if (root != null) {
            ViewCompat.setFitsSystemWindows(root, true);
            ViewCompat.requestApplyInsets(root);
        }
    }

    public static void applyAfterCreate(Activity activity) {
        afterSetContentView(activity);
    }

    public static void restoreStatusBar(Activity activity) {
        afterSetContentView(activity);
    }

    /**
     * A fragment's new view asks for the window insets again, so its fitting views are padded.
     */
    public static void init(Fragment fragment) {
        if (fragment.getView() != null) {
            ViewCompat.requestApplyInsets(fragment.getView());
        }
    }
}
