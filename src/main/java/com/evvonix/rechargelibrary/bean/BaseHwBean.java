/*
 * Wallet reply envelope whose fromJson builds BaseHwBean<clazz> at runtime. Nothing checks the
 * caller's T against clazz, so the two must match.
 */
package com.evvonix.rechargelibrary.bean;

import com.google.gson.reflect.TypeToken;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;

/**
 * 华为（及三星、小米穿戴）钱包服务返回的 json：结果码与 data
 */
public class BaseHwBean<T> extends BaseBean {
    public String resultCode;
    public T data;

    /**
     * data 解析成调用方给的类
     */
    public static <T> BaseHwBean<T> fromJson(String json, Class<?> clazz) {
        return GsonUtilLNT.fromGson(json, TypeToken.getParameterized(BaseHwBean.class, clazz).getType());
    }
}
