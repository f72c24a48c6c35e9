package com.ralvitec.assess.desk.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the desk screen that is being built (LeaveFragment registers its host activity).
 */
public class ActivityUtils {

    private static WeakReference<Activity> current;

    public static void init(Activity activity) {
        current = new WeakReference<Activity>(activity);
    }
}
