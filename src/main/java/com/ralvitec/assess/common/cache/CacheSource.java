package com.ralvitec.assess.common.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * The store behind a TimedCache: a plain in-memory map of key to value.
 */
public class CacheSource {

    private final Map<String, Object> values = new HashMap<>();

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public void clear() {
        values.clear();
    }
}
