/*
 * Envelope whose data is an array. fromJson builds BaseData4List<clazz> so Gson fills each element
 * as clazz rather than leaving generic maps.
 */
package com.raldetix.bean;

import com.google.gson.reflect.TypeToken;
import com.raldetix.util.GsonUtil;

import java.util.List;

/**
 * data 为数组的返回信封
 */
public class BaseData4List<T> extends BaseResultData {

    /**
     * Stays null when the JSON has no data field, not an empty list.
     */
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    /**
     * 把整个返回串解析成信封，data 解析成调用方给的类的列表
     */
    public static <T> BaseData4List<T> fromJson(String json, Class<T> clazz) {
        return GsonUtil.fromGson(json, TypeToken.getParameterized(BaseData4List.class, clazz).getType());
    }
}
