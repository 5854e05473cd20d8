/*
 * Lists the error kinds a device delegate can report, each pairing a message with a numeric code,
 * and getMessage(int) maps a code back to its message.
 */
package net.dravevik.smartband.cfcasdk.utils;

public enum DelegateErrCode {
	DisConnect("连接已断开", 1),
	SendError("发送失败", 2),
	RevTimeOut("接收超时", 3),
	RevStepError("接收顺序出错", 4),
	RevCheckError("接收校验失败", 5),
	/**
	 * Codes are not contiguous; this one is 60, not 6.
	 */
	UnKnownCmd("未知指令", 60);
	
	private String message;
	private int code;
	
	private DelegateErrCode(String message, int code) {
		this.message = message;
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Linear search over the constants; a code with no match, such as 7, returns the fallback
	 * text.
	 */
	public static String getMessage(int code) {
		for (DelegateErrCode type : DelegateErrCode.values()) {
			if (type.getCode() == code)
				return type.getMessage();
		}
		return "未知类型";
	}
}
