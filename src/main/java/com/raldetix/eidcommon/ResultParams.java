/*
 * Carries an environment tag, a request URL, a success flag and a message, filled through the
 * constructors and the chainable build method.
 */
package com.raldetix.eidcommon;

public class ResultParams {

	private static final long serialVersionUID = 7943978240383120670L;

	public static final String RESULT_CODE = "00";

	public String envTag;

	public String reqUrl;

	public boolean isOK;

	public String more;
	public ResultParams(){
		envTag = "";
		reqUrl = "";
		isOK = false;
		more = "";
	}
	public ResultParams(String tag,String url){
		this();
		this.envTag = tag;
		this.reqUrl = url;
		isOK = false;
		more = "";
	}

	public ResultParams build(boolean isOK,String more) {
		this.isOK = isOK;
		this.more = more;
		return this;
	}

	/**
	 * Compares against "00" ignoring case, and a null code gives false.
	 */
	public static boolean isSuccess(String code){
		return RESULT_CODE.equalsIgnoreCase(code);
	}
}
