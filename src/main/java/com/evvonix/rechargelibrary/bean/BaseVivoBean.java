/*
 * Envelope with resultCode, resultMsg and data. fromJson builds the runtime type from clazz, so
 * data is parsed as that class and not as a map.
 */
package com.evvonix.rechargelibrary.bean;

import com.google.gson.reflect.TypeToken;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;

/**
 * vivo（及 OPPO 穿戴）钱包服务返回的 json：结果码、结果说明与 data
 */
public class BaseVivoBean<T> extends BaseBean {
    public String resultCode;
    public String resultMsg;
    public T data;

    /**
     * data 解析成调用方给的类
     */
    public static <T> BaseVivoBean<T> fromJson(String json, Class<?> clazz) {
        return GsonUtilLNT.fromGson(json, TypeToken.getParameterized(BaseVivoBean.class, clazz).getType());
    }
}
