/*
 * Singleton that wraps one Gson instance for turning objects into JSON text and back.
 */
package com.elterix.common.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON both ways (Gson).
 */
public class JsonUtil {
    private static final JsonUtil INSTANCE = new JsonUtil();
    private final Gson gson = new Gson();

    public static JsonUtil getInstance() {
        return INSTANCE;
    }

    public String serializeObject(Object object) {
        return gson.toJson(object);
    }

    /** The object of the given type that the JSON text holds, or null for no text. */
    public Object deSerializeStringByType(String json, Type type) {
        // The result comes back as Object, so the caller casts it to the type it asked for.
        return json == null ? null : gson.fromJson(json, type);
    }
}
