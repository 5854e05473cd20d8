/*
 * Loads lnt_parameter.properties from the classpath once into conf and hands it to
 * ParameterValues, whose lookups the protocol code reads.
 */
package com.raldetix.module;

import com.raldetix.util.ParameterValues;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 缺省设置常量保存于配置文件*.properties中.
 */
public final class Constant {
	
	public static Properties conf = null;

	public static final String IssueKeyASharedKey="_Shared_Issue";

	public static void init() {
		// Only the first call loads. If the resource is missing, load(null) throws, the message is
		// printed, and the empty Properties still goes to ParameterValues.
		if (conf == null) {
			InputStream in = Constant.class.getClassLoader()
					.getResourceAsStream("lnt_parameter.properties");
			conf = new Properties();
			try {
				conf.load(in);
			} catch (Exception e) {
				System.err.println("不能读取属性文件["
						+ "lnt_parameter.properties"
						+ "],请确保在CLASSPATH指定的路径中");
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException ex) {
				}
			}
			// 装入指定的参数文件
			ParameterValues.loadProperties(conf);

		}
	}
	
	public static void test(){
		System.out.println("bb");
	}

}
