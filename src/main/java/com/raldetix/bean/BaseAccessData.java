/*
 * Adds only a fromJson that builds the type BaseAccessData<clazz>, so Gson fills data as clazz.
 */
package com.raldetix.bean;

import com.google.gson.reflect.TypeToken;
import com.raldetix.util.GsonUtil;

/**
 * 安全芯片（SE）接口返回的信封，与接口返回的信封同形，data 解析成调用方给的类
 */
public class BaseAccessData<T> extends BaseData<T> {

    public static <T> BaseAccessData<T> fromJson(String json, Class<T> clazz) {
        return GsonUtil.fromGson(json, TypeToken.getParameterized(BaseAccessData.class, clazz).getType());
    }
}
