/*
 * Defines the fields of a request that queries an order for a card, each tagged with a seq
 * position, declared length and hex or BCD coding. The seq values run from 0 to 12 without gaps.
 * The header getters pass through fields inherited from AbstractMessage, while the type getter
 * returns a constant.
 */
package com.evvonix.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;
import com.evvonix.trans.protocol.annotation.DataType.Code;
import com.evvonix.trans.protocol.annotation.DataType.Type;

public class QueryOrderXicardRequest extends AbstractMessage implements Message{
	
	// 流水号
	@DataType(seq = 0, length = 8, type = Type.SIMPLE, code = Code.HEX)
    public String serialNumber;
	//报文编号
	@DataType(seq = 1, length = 4, type = Type.SIMPLE, code = Code.HEX)
    public String messageNumber;	
	//PKI
	@DataType(seq = 2, length = 4, type = Type.SIMPLE, code = Code.BCD)
    public String pki;
	//订单编号
	@DataType(seq = 3, length = 16, type = Type.SIMPLE, code = Code.HEX)
    public String orderNumber;
	//查询类型
	@DataType(seq = 4, length = 1, type = Type.SIMPLE, code = Code.HEX)
    public String type;
	//用户号种类
	@DataType(seq = 5, length = 1, type = Type.SIMPLE, code = Code.HEX)
    public String userNumberCategory;
	
	@DataType(seq = 6, length = 11, type = Type.SIMPLE, code = Code.HEX)
    public String uid;
	
	//应用类型
	@DataType(seq = 7, length = 1, type = Type.SIMPLE, code = Code.HEX)
    public String applicationType;
	
	//物理卡号
	@DataType(seq = 8, length = 8, type = Type.SIMPLE, code = Code.HEX)
    public String physicalNo;	
	
	//逻辑卡号
	@DataType(seq = 9, length = 8, type = Type.SIMPLE, code = Code.BCD)
    public String logicNo;	
	
	@DataType(seq = 10, length = 32, type = Type.SIMPLE, code = Code.HEX)
    public String cardInfo;	
	
	//rfu
	@DataType(seq = 11, length = 38,  type = Type.SIMPLE, code = Code.HEX)
    public String rfu;
		
	/**
	 * Highest seq, so it comes last in the field order.
	 */
	@DataType(seq = 12, length = 4, type = Type.SIMPLE, code = Code.HEX)
    public String vCode;

	/**
	 * This class never assigns messageVersion, encryptAlgorithm, byteOrder or messageLen, so these
	 * getters return whatever the parent holds.
	 */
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
		
	/**
	 * Constant rather than a stored field, so every instance reports the same type.
	 */
	@Override
	public int getMessageType() {
		return Message.QueryXiCard;
	}
}
