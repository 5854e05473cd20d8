/*
 * Defines the body layout of a card query request. ParserRobot writes and reads the annotated
 * fields in seq order, each in its declared length and coding, with the model type as ASCII and
 * the PKI and phone as BCD. The declared lengths add up to 184, the same as the default
 * messageLen. getBytes still sets messageLen from the actual body before writing the header.
 * toString prints the header hex and every field on its own line.
 */
package com.evvonix.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;
import com.evvonix.trans.protocol.annotation.DataType.Code;
import com.evvonix.trans.protocol.annotation.DataType.Type;

public class QueryXiCardRequest extends AbstractMessage implements Message {
	
	// 流水号
	@DataType(seq = 0, len = 8, type = Type.SIMPLE, code = Code.HEX)
    public String serialNumber;
	//报文编号
	@DataType(seq = 1, len = 4, type = Type.SIMPLE, code = Code.HEX)
    public String messageNumber;	
	//PKI
	@DataType(seq = 2, len = 4, type = Type.SIMPLE, code = Code.BCD)
    public String pki;
	//是否是补办
	@DataType(seq = 3, len = 1, type = Type.SIMPLE, code = Code.HEX)
    public String type;
	//城市码
	@DataType(seq = 4, len = 1, type = Type.SIMPLE, code = Code.HEX)
    public String cityCode;
	//渠道号
	@DataType(seq = 5, len = 2, type = Type.SIMPLE, code = Code.HEX)
    public String channelNumber;	
	//用户编号种类
	@DataType(seq = 6, len = 1, type = Type.SIMPLE, code = Code.HEX)
    public String userNumberCategory;
	//UID
	@DataType(seq = 7, len = 11, type = Type.SIMPLE, code = Code.HEX)
    public String uid;
	//手机号码
	@DataType(seq = 8, len = 6,  type = Type.SIMPLE, code = Code.BCD)
    public String phoneNumber;	
	
	//型号类
	@DataType(seq = 9, len = 20, type = Type.SIMPLE, code = Code.ASCII)
    public String modelType;
	
	/**
	 * This is the largest slot, 89 long; with the 33-long rfu and the 4-long vCode after it, the
	 * fields before it take 58 of the 184.
	 */
	@DataType(seq = 10, len = 89, type = Type.SIMPLE, code = Code.HEX)
    public String cardInfo;	
	
	//rfu
	@DataType(seq = 11, len = 33,  type = Type.SIMPLE, code = Code.HEX)
    public String rfu;
		
	@DataType(seq = 12, len = 4, type = Type.SIMPLE, code = Code.HEX)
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
		// super.toString gives the header as unpadded hex, so the field boundaries inside it are
		// not marked.
		buff.append("Header=").append(super.toString()).append("\n");
		buff.append("serialNumber=").append(serialNumber).append("\n");
		buff.append("messageNumber=").append(messageNumber).append("\n");
		buff.append("pki=").append(pki).append("\n");
		buff.append("type=").append(type).append("\n");
		buff.append("cityCode=").append(cityCode).append("\n");
		buff.append("channelNumber=").append(channelNumber).append("\n");
		buff.append("userNumberCategory=").append(userNumberCategory).append("\n");
		buff.append("uid=").append(uid).append("\n");		
		buff.append("phoneNumber=").append(phoneNumber).append("\n");		
		buff.append("modelType=").append(modelType).append("\n");		
		buff.append("cardInfo=").append(cardInfo).append("\n");		
		buff.append("rfu=").append(rfu).append("\n");
		buff.append("vCode=").append(vCode).append("\n");
		buff.append("]");
		return buff.toString();
	}
	
	@Override
	public int getMessageType() {
		// A constant, so parse and parseHeader never change the type this message writes.
		return Message.QueryXiCard;
	}
}
