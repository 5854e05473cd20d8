/*
 * Envelope with camelCase result fields. fromJson parses data as clazz, so passing e.g.
 * CardInfo.class yields data as a CardInfo.
 */
package com.evvonix.rechargelibrary.bean;

import com.google.gson.reflect.TypeToken;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;

/**
 * 小米钱包服务返回的 json：结果码、结果说明与 data
 */
public class BaseXmBean<T> extends BaseBean {
    public String resultCode;
    public String resultMsg;
    public T data;

    /**
     * data 解析成调用方给的类
     */
    public static <T> BaseXmBean<T> fromJson(String json, Class<?> clazz) {
        return GsonUtilLNT.fromGson(json, TypeToken.getParameterized(BaseXmBean.class, clazz).getType());
    }
}
