/*
 * Loads lnt_pay.properties from the classpath once, when the class is first initialized, into the
 * shared conf object that both getters read. A missing or unreadable file only prints an error and
 * leaves conf empty. After that, every string lookup returns null and every int lookup returns 0.
 */
package com.ellato.util;

import com.ellato.lnt.pay.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * ConfigUtil is config properties file读取工具类
 * 
 *
 */
public class ConfigUtil {

	/**
	 * 属性对象
	 */
	public static Properties conf;
	static {

		InputStream fis = Constant.class.getClassLoader()
				.getResourceAsStream("lnt_pay.properties");
		conf = new Properties();
		try {
			// If the resource is absent, fis is null and load throws; the catch below absorbs
			// this, so class loading never fails here.
			conf.load(fis);
		} catch (Exception e) {
			System.err.println("不能读取属性文件[lnt_pay.properties],请确保在CLASSPATH指定的路径中");

		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {

				}
			}
		}

	}

	/**
	 * 取属性值
	 * 
	 * @param key
	 *            属性健值
	 * @return String 属性值
	 */
	public static String getProperty(String key) {
		String value = "";
		try {
			// Properties.getProperty returns null for an unknown key, so callers can get null here
			// rather than the empty default.
			value = conf.getProperty(key);
		} catch (Exception e) {
		}
		return value;
	}

	public static int getPropertyInt(String key) {
		int intValue = 0;
		try {
			// A missing key gives null and parseInt throws on it, so 0 is returned; non-numeric
			// text also gives 0.
			intValue = Integer.parseInt(getProperty(key));

		} catch (Exception e) {
		}
		return intValue;
	}

}
