/*
 * Stand-in for lzy okhttputils' HttpHeaders (see OkHttpUtils): header names with one or more values.
 */
package com.lzy.okhttputils.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpHeaders {

    public final Map<String, List<String>> headersMap = new LinkedHashMap<>();

    /** Adds a value; putting a key again adds another value under it. */
    public void put(String key, String value) {
        if (key == null || value == null) return;
        List<String> values = headersMap.get(key);
        if (values == null) headersMap.put(key, values = new ArrayList<>());
        values.add(value);
    }

    /** Takes over the other's keys, replacing their values here. */
    public void putAll(HttpHeaders headers) {
        if (headers == null) return;
        for (Map.Entry<String, List<String>> e : headers.headersMap.entrySet()) {
            headersMap.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
    }
}
