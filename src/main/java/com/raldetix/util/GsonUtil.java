/*
 * Thin static wrappers that convert between objects and JSON through a Gson instance with
 * MyEnumAdapterFactory registered. Each call builds a new Gson through getMyGson, so changing that
 * method changes every conversion.
 */
package com.raldetix.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.custom.MyEnumAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GsonUtil {

    public static String toGson(Object object) {
        return getMyGson().toJson(object);
    }

    public static String toGson(Object object, Type type) {
        return getMyGson().toJson(object, type);
    }

    public static <T> T fromGson(String json, Class<T> classOfT) {
        return getMyGson().fromJson(json, classOfT);
    }

    public static <T> T fromGson(String json, Type type) {
        return getMyGson().fromJson(json, type);
    }

    public static Gson getMyGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapterFactory(new MyEnumAdapterFactory());
        return gsonBuilder.create();
    }

    public static List<?> jsonToList(String json) {
        List<?> list;
        // The element type is a wildcard, so elements are not bound to any bean class.
        Type listType = new TypeToken<List<?>>() {}.getType();
        list = getMyGson().fromJson(json, listType);
        return list;
    }
}
