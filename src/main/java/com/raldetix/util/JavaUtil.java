/*
 * copyProperties pairs each public getter on the source with the first public setter on the target
 * whose name and parameter type fit, and copies the value across.
 */
package com.raldetix.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Java 反射工具
 */
public class JavaUtil {

	/**
	 * 按属性名复制：源对象的每个 getXxx/isXxx 取值，交给目标对象同名、参数类型相容的 setXxx
	 */
	public static void copyProperties(Object src, Object dst) throws Exception {
		for (Method getter : src.getClass().getMethods()) {
			String name = getter.getName();
			String property;
			if (name.startsWith("get") && name.length() > 3) {
				property = name.substring(3);
			} else if (name.startsWith("is") && name.length() > 2) {
				property = name.substring(2);
			} else {
				continue;
			}
			// Skips getters with arguments, static ones, and Object's getClass.
			if (getter.getParameterTypes().length != 0 || getter.getDeclaringClass() == Object.class
					|| Modifier.isStatic(getter.getModifiers())) {
				continue;
			}
			Method setter = findSetter(dst.getClass(), "set" + property, getter.getReturnType());
			if (setter != null) {
				setter.invoke(dst, getter.invoke(src));
			}
		}
	}

	private static Method findSetter(Class<?> cls, String name, Class<?> type) {
		for (Method m : cls.getMethods()) {
			Class<?>[] params = m.getParameterTypes();
			// The parameter must accept the getter's type: a String getter fits
			// setName(CharSequence), but an int getter does not fit setName(Integer).
			if (m.getName().equals(name) && params.length == 1 && params[0].isAssignableFrom(type)) {
				return m;
			}
		}
		return null;
	}
}
