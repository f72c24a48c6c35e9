package com.ralvitec.assess.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * Preferences of the app. The calls without a file name all use the one default preferences file,
 * so a value written under a key is read back under that key by every caller (e.g. refresh_token,
 * written at sign-in and read by TokenService).
 * Strings, numbers and booleans are stored as themselves; any other object as its JSON text. A null
 * value removes the key. An empty string reads back as null for objects (a cleared entry).
 */
public final class SpUtils {

    private SpUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences prefs(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        put(prefs(context), key, value);
    }

    public static void put(Context context, String spName, String key, Object value) {
        put(prefs(context, spName), key, value);
    }

    private static void put(SharedPreferences prefs, String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, JsonParser.toJson(value));
        }
        editor.apply();
    }

    /**
     * The stored object of the given class: a stored string is returned as is when clazz is null or
     * String, else parsed from JSON; "" and a missing key give null. Numbers and booleans are
     * returned as stored.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, Class<T> clazz) {
        Object value = prefs(context).getAll().get(key);
        if (!(value instanceof String)) {
            return (T) value;
        }
        String text = (String) value;
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        return clazz == null || clazz == String.class ? (T) text : JsonParser.fromJson(text, clazz);
    }

    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        return get(context, key, clazz);
    }

    public static <T> T readObject(Context context, String key, Class<T> clazz) {
        return get(context, key, clazz);
    }

    public static boolean get(Context context, String spName, String key, boolean defValue) {
        return prefs(context, spName).getBoolean(key, defValue);
    }

    /**
     * The value under key as text (numbers too), or defValue when there is none.
     */
    public static String getString(Context context, String key, String defValue) {
        Object value = prefs(context).getAll().get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static void putInt(Context context, String key, int value) {
        put(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        put(context, key, value);
    }
}
