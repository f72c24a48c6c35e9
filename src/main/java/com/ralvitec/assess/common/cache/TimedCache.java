package com.ralvitec.assess.common.cache;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * An in-memory cache over a CacheSource whose entries go stale timeoutSeconds after they were
 * last written or read with get(); a stale entry is dropped and reads as null. With expires false
 * the entries never go stale and stay until replaced or cleared (UserSession keeps the login and
 * the kindergarten's subscriptions that way). peek() reads without renewing the entry.
 */
public class TimedCache {

    private final CacheSource source;
    private final long timeoutMillis;
    private final boolean expires;
    private final Map<String, Long> touched = new HashMap<>();

    public TimedCache(CacheSource source, long timeoutSeconds) {
        this(source, timeoutSeconds, true);
    }

    public TimedCache(CacheSource source, long timeoutSeconds, boolean expires) {
        this.source = source;
        this.timeoutMillis = TimeUnit.SECONDS.toMillis(timeoutSeconds);
        this.expires = expires;
    }

    public synchronized Object get(String key) {
        Object value = peek(key);
        if (value != null) {
            touched.put(key, SystemClock.elapsedRealtime());
        }
        return value;
    }

    public synchronized Object peek(String key) {
        Long time = touched.get(key);
        if (time == null) {
            return null;
        }
        if (expires && SystemClock.elapsedRealtime() - time > timeoutMillis) {
            touched.remove(key);
            source.remove(key);
            return null;
        }
        return source.get(key);
    }

    public synchronized void put(String key, Object value) {
        source.put(key, value);
        touched.put(key, SystemClock.elapsedRealtime());
    }

    public synchronized void clear() {
        source.clear();
        touched.clear();
    }
}
