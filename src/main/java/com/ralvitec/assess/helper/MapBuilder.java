/*
 * Builds a HashMap through chained puts that treat null values specially. getMap returns the
 * builder's own map, not a copy.
 */
package com.ralvitec.assess.helper;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder<K, V> {

    private Map<K, V> map = new HashMap<>();

    /**
     * Stores defaultValue under key when value is null.
     */
    public MapBuilder<K, V> putOrDefault(K key, V value, V defaultValue) {
        if (value == null) {
            map.put(key, defaultValue);
        } else {
            map.put(key, value);
        }
        return this;
    }

    public MapBuilder<K, V> putIfNotNull(K key, V value) {
        if (value != null) {
            map.put(key, value);
        }
        return this;
    }

    public Map<K, V> getMap() {
        return map;
    }

    public static <X, Y> MapBuilder<X, Y> create() {
        return new MapBuilder<X, Y>();
    }
}
