package com.ralvitec.assess.common.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * One Gson for the whole app (dates as "yyyy-MM-dd HH:mm:ss", the server's form). The methods are
 * static; getInstance() and get() are kept for callers that reach them through an instance.
 * Malformed input throws Gson's JsonSyntaxException, as Gson itself does.
 */
public final class JsonParser {

    private static final JsonParser instance = new JsonParser();
    private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    private JsonParser() {
    }

    public static JsonParser getInstance() {
        return instance;
    }

    public static JsonParser get() {
        return instance;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(JsonElement json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(JsonElement json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <T> T parse(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T parse(JsonElement json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
