package com.ralvitec.assess.common.util;

import android.util.Log;

/**
 * Log lines tagged with the simple class name of the object that writes them (or the text, when
 * the tag is a String).
 */
public final class Logger {

    private Logger() {
    }

    private static String tag(Object owner) {
        if (owner == null) {
            return "Logger";
        }
        return owner instanceof String ? (String) owner : owner.getClass().getSimpleName();
    }

    public static void log(Object owner, String message) {
        Log.v(tag(owner), message);
    }

    public static void d(Object owner, String message) {
        Log.d(tag(owner), message);
    }

    public static void debug(Object owner, String message) {
        Log.d(tag(owner), message);
    }

    public static void info(Object owner, String message) {
        Log.i(tag(owner), message);
    }

    public static void error(Object owner, String message) {
        Log.e(tag(owner), message);
    }
}
