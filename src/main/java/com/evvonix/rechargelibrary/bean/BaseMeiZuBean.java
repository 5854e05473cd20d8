/*
 * Envelope with snake_case result fields. fromJson parses data as clazz, and the caller's T must
 * be that same class, because nothing checks it.
 */
package com.evvonix.rechargelibrary.bean;

import com.google.gson.reflect.TypeToken;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;

/**
 * 魅族钱包服务返回的 json：结果码、结果说明与 data
 */
public class BaseMeiZuBean<T> extends BaseBean {
    public String result_code;
    public String result_msg;
    public T data;

    /**
     * data 解析成调用方给的类
     */
    public static <T> BaseMeiZuBean<T> fromJson(String json, Class<?> clazz) {
        return GsonUtilLNT.fromGson(json, TypeToken.getParameterized(BaseMeiZuBean.class, clazz).getType());
    }
}
