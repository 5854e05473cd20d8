/*
 * Envelope whose data is one object. fromJson builds BaseData<clazz> at runtime with
 * TypeToken.getParameterized, because the erased T gives Gson no class.
 */
package com.raldetix.bean;

import com.google.gson.reflect.TypeToken;
import com.raldetix.util.GsonUtil;

/**
 * data 为单个对象的返回信封
 */
public class BaseData<T> extends BaseResultData {

    /**
     * Stays null when the JSON has no data field.
     */
    private T data;

    public T getData() {
        return data;
    }

    /**
     * 把整个返回串解析成信封，data 解析成调用方给的类
     */
    public static <T> BaseData<T> fromJson(String json, Class<T> clazz) {
        return GsonUtil.fromGson(json, TypeToken.getParameterized(BaseData.class, clazz).getType());
    }
}
