/*
 * Converts between JSON and objects through one shared Gson instance.
 */
package com.dallanex.cardcreditep.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * JSON 与对象互转
 */
public class ZDevBeanUtils {
    /**
     * Gson instances are thread-safe, so this one is shared by every call.
     */
    private static final Gson gson = new Gson();

    public static <T> T json2Bean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String bean2Json(Object bean) {
        return gson.toJson(bean);
    }

    /**
     * The top-level values of a JSON object, as strings.
     */
    public static Map<String, String> resultToMap(String json) {
        // The anonymous TypeToken subclass keeps the generic type Map<String, String> so Gson can
        // build that map; a null json gives null.
        return gson.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }
}
