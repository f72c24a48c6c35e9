package com.ralvitec.assess.common.config.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers where a downloaded resource (audio, image, video) was saved: a map from its URL or id
 * to the local path, kept in its own preferences file so it lasts across restarts.
 */
public class CacheManager {

    private static final String PREFS_NAME = "cached_paths";
    private final SharedPreferences prefs;

    private CacheManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A view of the one map over the given context's application (cheap: preferences are shared).
     */
    public static CacheManager getInstance(Context context) {
        return new CacheManager(context);
    }

    /**
     * The saved path, or null when none was saved.
     */
    public String get(String key) {
        return prefs.getString(key, null);
    }

    public void put(String key, String path) {
        prefs.edit().putString(key, path).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    public String getCachedPath(String key) {
        return get(key);
    }

    public void putCachedPath(String key, String path) {
        put(key, path);
    }

    public void saveCachePath(String key, String path) {
        put(key, path);
    }
}
