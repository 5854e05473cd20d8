/*
 * Marks fields with a required seq and optional length and start, both default 0, readable at
 * runtime.
 */
package com.raldetix.oma.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface ParseType {
	int length() default 0;

	int seq();

	int start() default 0;
}
