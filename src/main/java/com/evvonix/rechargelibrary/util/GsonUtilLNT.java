/*
 * Thin wrappers around Gson with default settings; every call builds a fresh Gson through
 * getMyGson. The Type overloads exist for generic targets such as List<Foo>, because a Class
 * object loses its type parameters.
 */
package com.evvonix.rechargelibrary.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 使用谷歌的Gson来解析或生成带或不带泛型的json字符串
 */
public class GsonUtilLNT {

	public static String toGson(Object object) {
		return getMyGson().toJson(object);
	}

	public static String toGson(Object object, Type type) {
		return getMyGson().toJson(object, type);
	}

	public static <T> T fromGson(String json, Class<T> objectClass) {
		return getMyGson().fromJson(json, objectClass);
	}

	public static <T> T fromGson(String json, Type type) {
		return getMyGson().fromJson(json, type);
	}

	public static Gson getMyGson() {
		GsonBuilder gsonb = new GsonBuilder();
		Gson myGson = gsonb.create();
		return myGson;
	}

	/**
	 * 获取对象list
	 * @param json
	 */
	public static List<?> jsonToList(String json) {
		// 获取Type类型
		Type type = new TypeToken<List<?>>() {
		}.getType();
		return GsonUtilLNT.getMyGson().fromJson(json, type);
	}

}
