/*
 * A static Properties store filled by loadProperties and read by key, with ${name} references
 * expanded from system properties on each read.
 */
package com.raldetix.util;

import java.util.Properties;

/**
 * The reader module's parameters (lnt_parameter.properties, loaded by module.Constant): texts of its
 * status and error codes, card types, the module server's addresses and limits. A value may name a
 * system property as ${name}: the server address is the app's server setting (lnt.server).
 */
public class ParameterValues {

	private static final Properties values = new Properties();

	public static void loadProperties(Properties properties) {
		values.putAll(properties);
	}

	/** The value, or null when the parameter is not given. */
	public static String getString(String key) {
		String value = values.getProperty(key);
		int start;
		// Loops until no ${ remains, so a substituted value that contains ${ is expanded too. An
		// unset property becomes "": "${lnt.server}/x" with lnt.server set to "h" gives "h/x".
		while (value != null && (start = value.indexOf("${")) >= 0) {
			int end = value.indexOf('}', start);
			value = value.substring(0, start) + System.getProperty(value.substring(start + 2, end), "")
					+ value.substring(end + 1);
		}
		return value;
	}

	public static int getInteger(String key) {
		// A missing key gives parseInt(null), which throws NumberFormatException.
		return Integer.parseInt(getString(key));
	}
}
