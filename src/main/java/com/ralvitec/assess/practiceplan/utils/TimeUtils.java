/*
 * Formats the current moment in the device's default locale and time zone; a new formatter per
 * call shares no state between threads.
 */
package com.ralvitec.assess.practiceplan.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /** The current local time, e.g. "2019-09-14 10:43:55". */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
