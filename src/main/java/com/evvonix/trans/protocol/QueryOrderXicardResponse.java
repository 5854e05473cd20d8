/*
 * Defines the body layout of an order query response, which ParserRobot decodes field by field in
 * seq order using each declared length and coding. The declared lengths add up to 136.
 * getMessageType returns a fixed code, while the other header getters return the fields that
 * parseHeader fills.
 */
package com.evvonix.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;
import com.evvonix.trans.protocol.annotation.DataType.Code;
import com.evvonix.trans.protocol.annotation.DataType.Type;

public class QueryOrderXicardResponse extends AbstractMessage implements Message {
	// 流水号
	@DataType(seq = 0, len = 8, type = Type.SIMPLE, code = Code.HEX)
    public String serialNumber;
	//订单编号
	@DataType(seq = 1, len = 16, type = Type.SIMPLE, code = Code.HEX)
    public String orderNumber;	
	//返回代码
	@DataType(seq = 2, len = 4, type = Type.SIMPLE, code = Code.HEX)
    public String returnCode;
	//用户编号种类
	@DataType(seq = 3, len = 1, type = Type.SIMPLE, code = Code.HEX)
    public String userNumberCategory;
	//UID
	@DataType(seq = 4, len = 11,  type = Type.SIMPLE, code = Code.HEX)
    public String uid;
	//场景类型
	@DataType(seq = 5, len = 1, type = Type.SIMPLE, code = Code.HEX)
    public String type;
	//订单信息
	@DataType(seq = 6, len = 48,  type = Type.SIMPLE, code = Code.HEX)
    public String orderInfo;
	/**
	 * With this 43-long slot the body totals 136: 8+16+4+1+11+1+48 is 89, then 43 and the 4-long
	 * vCode.
	 */
	@DataType(seq = 7, len = 43,  type = Type.SIMPLE, code = Code.HEX)
    public String rfu;
	
	@DataType(seq = 8, len = 4,  type = Type.SIMPLE, code = Code.HEX)
    public String vCode;	

	@Override
	public int getMessageVersion() {
		return messageVersion;
	}

	@Override
	public int getEncryptAlgorithm() {
		return encryptAlgorithm;
	}

	@Override
	public int getByteOrder() {
		return byteOrder;
	}

	@Override
	public int getMessageLength() {
		return messageLen;
	}
	
	@Override
	public int getMessageType() {
		return Message.QueryXiCard;
	}
}
