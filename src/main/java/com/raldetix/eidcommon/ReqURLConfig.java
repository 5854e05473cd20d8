/*
 * Builds the server root URL from protocol, host and path pieces. DEFAULT_REQ_URL chooses which
 * root is the default, and here it is the test root.
 */
package com.raldetix.eidcommon;

public class ReqURLConfig {

	private static final String PROTOCOL = "http://";
	
	private static final String URL= "dev.m-eid.cn";
	
	private static final String WAR= "generalapserver_withfacedata";
	
	public static final String ROOT_TEST = PROTOCOL + URL + "/" + WAR + "/";


	//修改此处，配置是否要切换生产测试环境。
	public static final String DEFAULT_REQ_URL = ROOT_TEST;// TEST/PROD
}
