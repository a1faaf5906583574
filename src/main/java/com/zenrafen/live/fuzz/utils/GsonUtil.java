package com.zenrafen.live.fuzz.utils;

import com.google.gson.Gson;

/**
 * Gson conversions between JSON text and beans; JSON keys map to field names.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * The bean read from json, or null when json is null or empty.
     */
    public static <T> T parseJsonWithGson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }
}
