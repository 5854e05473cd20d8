/*
 * fromJson builds BaseData4List<clazz> at runtime, so Gson parses T as clazz rather than as
 * generic maps, and it returns this package's subtype.
 */
package com.evvonix.rechargelibrary.bean;

import com.google.gson.reflect.TypeToken;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;

/**
 * 与 com.raldetix.bean.BaseData4List 是同一个信封，继承它；fromJson 返回本包的类型
 */
public class BaseData4List<T> extends com.raldetix.bean.BaseData4List<T> {

    public static <T> BaseData4List<T> fromJson(String json, Class<T> clazz) {
        return GsonUtilLNT.fromGson(json, TypeToken.getParameterized(BaseData4List.class, clazz).getType());
    }
}
