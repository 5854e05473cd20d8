package com.raldetix.util;

/**
 * Protocol codes paired with a description; the code is the two-character value used in the card
 * reader protocol.
 */
public enum ProtocolEnum {
	
	/**BA	发送数据头*/
	SEND_HEADER("BA","发送header"),
	
	/**BD	接收数据头*/
	RECE_HEADER("BD","接收header"),
	
	
	/**00	成功状态*/
	SUECCESS_STATUS("00","成功状态"),
	
	/**B0	上次交易未完成，需进行未完整交易处理*/
	RETRY_STATUS_B0("B0","上次交易未完成，需进行未完整交易处理流程"),
	
	/**D4 上次交易未成功，请重新交易*/
	RETRY_STATUS_D4("D4","上次交易未成功，请重新交易"),
	
	/**60	获取版本号命令*/
	COMMAND_VERSION("60","获取版本号命令"),
	
	/**B4	消费命令 之 寻卡*/
	COMMAND_READ_CARD("B4","消费寻卡命令"),
	
	/**B5	消费命令 之 消费预处理*/
	COMMAND_PRE_CONSUME("B5","消费预处理"),
	
	/**B6	消费命令*/
	
	COMMAND_CONSUME("B6","消费命令"),
	
	/**B7	未完整交易处理命令*/
	COMMAND_UNCOMPLETE_DEAL("B7","未完整交易处理命令"),
	
	/**Y1	自定义错误码，获取支付金额通信失败*/
	CUSTOM_ERROR_AMOUNT_CONN_FAIL("Y1","获取支付金额通信失败"),
	
	/**Y2	自定义错误码，获取支付金额返回错误*/
	CUSTOM_ERROR_AMOUNT_RESP_ERROR("Y2","获取支付金额返回错误");
	

	private String code;
	
	private String desc;
	
	ProtocolEnum(String code, String desc){
		
		this.code = code;
		
		this.desc = desc;
		
	}

	public String getCode() {
		return code;
	}

	/**
	 * Enum constants are shared, so changing a code here changes it for every user in the process.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	
}
