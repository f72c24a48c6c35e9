/*
 * Stand-in for lzy okhttputils' HttpParams (see OkHttpUtils): text params and file params, each key with
 * one or more values.
 */
package com.lzy.okhttputils.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpParams {

    public final Map<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public final Map<String, List<File>> fileParamsMap = new LinkedHashMap<>();

    /** Adds a value; putting a key again adds another value under it. */
    public void put(String key, String value) {
        if (key == null || value == null) return;
        List<String> values = urlParamsMap.get(key);
        if (values == null) urlParamsMap.put(key, values = new ArrayList<>());
        values.add(value);
    }

    public void put(String key, File file) {
        if (key == null || file == null) return;
        List<File> files = fileParamsMap.get(key);
        if (files == null) fileParamsMap.put(key, files = new ArrayList<>());
        files.add(file);
    }

    /** Takes over the other's keys, replacing their values here. */
    public void putAll(HttpParams params) {
        if (params == null) return;
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
            urlParamsMap.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
        for (Map.Entry<String, List<File>> e : params.fileParamsMap.entrySet()) {
            fileParamsMap.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
    }
}
