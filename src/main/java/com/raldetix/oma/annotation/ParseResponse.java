/*
 * Creates the response through its no-argument constructor and fills the annotated fields one
 * after another from a running character position.
 */
package com.raldetix.oma.annotation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads a card reply (hex text) into the String fields of a response class marked with {@link ParseType}: the
 * fields in seq order, each taking length bytes (twice as many hex characters) after the one before it, or from
 * byte start when start is given.
 */
public class ParseResponse {

	public static Object parse(Class<?> cls, String data) {
		try {
			Object response = cls.newInstance();
			List<Field> fields = new ArrayList<>();
			for (Field field : cls.getDeclaredFields()) {
				if (field.isAnnotationPresent(ParseType.class)) {
					fields.add(field);
				}
			}
			Collections.sort(fields, new Comparator<Field>() {
				@Override
				public int compare(Field a, Field b) {
					return a.getAnnotation(ParseType.class).seq() - b.getAnnotation(ParseType.class).seq();
				}
			});
			int position = 0;
			for (Field field : fields) {
				ParseType type = field.getAnnotation(ParseType.class);
				// A start of 0 means continue after the previous field. Example: lengths 2 and 3,
				// then start 10 with length 1, take characters 0-4, 4-10, then 20-22.
				if (type.start() > 0) {
					position = type.start() * 2;
				}
				// Short data truncates a field or leaves it empty; any reflective failure, such as
				// a non-String field, makes parse return null.
				int end = Math.min(data.length(), position + type.length() * 2);
				field.setAccessible(true);
				field.set(response, position < end ? data.substring(position, end) : "");
				position = end;
			}
			return response;
		} catch (Exception e) {
			return null;
		}
	}
}
