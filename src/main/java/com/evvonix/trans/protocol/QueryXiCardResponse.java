/*
 * Defines the body layout of a card query response, whose fields ParserRobot fills in seq order
 * from each declared length and coding. The lengths add up to 136: 8+4+1+11+1+4 is 29, then the
 * 103-long rfu and the 4-long vCode. toString lists the header hex and the fields one per line.
 * The header getters return the inherited fields, and the type is fixed.
 */
package com.evvonix.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;
import com.evvonix.trans.protocol.annotation.DataType.Code;
import com.evvonix.trans.protocol.annotation.DataType.Type;

public class QueryXiCardResponse extends AbstractMessage implements Message {
	// 流水号
	@DataType(seq = 0, len = 8, type = Type.SIMPLE, code = Code.HEX)
    public String serialNumber;
	//报文编号
	@DataType(seq = 1, len = 4, type = Type.SIMPLE, code = Code.HEX)
    public String messageNumber;	
	//用户编号种类
	@DataType(seq = 2, len = 1, type = Type.SIMPLE, code = Code.HEX)
    public String userNumberCategory;
	//UID
	@DataType(seq = 3, len = 11, type = Type.SIMPLE, code = Code.HEX)
    public String uid;
	//类型
	@DataType(seq = 4, len = 1, type = Type.SIMPLE, code = Code.HEX)
    public String type;
	//服务费
	@DataType(seq = 5, len = 4, type = Type.SIMPLE, code = Code.HEX)
    public String serviceCharge;	
	//rfu
	@DataType(seq = 6, len = 103, type = Type.SIMPLE, code = Code.HEX)
    public String rfu;
	/**
	 * vCode sits last, in the final 4 of the 136.
	 */
	@DataType(seq = 7, len = 4, type = Type.SIMPLE, code = Code.HEX)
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
	public String toString() {
		StringBuffer buff = new StringBuffer(getClass().getSimpleName() + "[");
		buff.append("Header=").append(super.toString()).append("\n");
		buff.append("serialNumber=").append(serialNumber).append("\n");
		buff.append("messageNumber=").append(messageNumber).append("\n");
		buff.append("userNumberCategory=").append(userNumberCategory).append("\n");
		buff.append("type=").append(type).append("\n");
		buff.append("uid=").append(uid).append("\n");		
		buff.append("type=").append(type).append("\n");		
		buff.append("serviceCharge").append(serviceCharge).append("\n");		
		buff.append("rfu=").append(rfu).append("\n");
		buff.append("vCode=").append(vCode).append("\n");
		buff.append("]");
		return buff.toString();
	}

	@Override
	public int getMessageType() {
		// Fixed, so the type that parseHeader decodes into messageType does not affect getBytes.
		return Message.QueryXiCard;
	}
}
