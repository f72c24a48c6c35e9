package com.ralvitec.assess.desk.activity;

import android.app.Activity;

/**
 * Called by LeaveFragment with its host activity; nothing in the app reads it back, so it keeps nothing.
 */
public class ActivityUtils {

    public static void init(Activity activity) {
    }
}
