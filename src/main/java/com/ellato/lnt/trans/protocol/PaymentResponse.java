/*
 * Defines reply type 40962 to PaymentRequest. Its body has one ASCII LV field, platTrans, among
 * ten fixed-length HEX fields carrying status bytes, a terminal number, two six-byte key values
 * and three one-byte parameters. It declares no parse or getBytes, so its bytes are handled by
 * AbstractMessage, and the getters return header fields held there.
 */
package com.ellato.lnt.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;
import com.evvonix.trans.protocol.annotation.DataType.Code;
import com.evvonix.trans.protocol.annotation.DataType.Type;

public class PaymentResponse extends AbstractMessage implements Message {
	
	
	/**
	 * Seq runs 0 to 10 in declaration order, and platTrans at seq 1 is the only variable-length
	 * entry among the fixed fields.
	 */
	@DataType(type=Type.SIMPLE , code = Code.HEX, length = 1, seq = 0)
	public String  respCode;	//响应代码
	
	@DataType(type=Type.LV , code = Code.ASCII, len = 1, seq = 1)
	public String  platTrans;	//平台流水号
	
	@DataType(type=Type.SIMPLE , code = Code.HEX, length = 1, seq = 2)
	public String  clientStatus;	//客户端状态
	
	@DataType(type=Type.SIMPLE , code = Code.HEX, length = 1, seq = 3)
	public String  orderStatus;	//订单状态
	
	@DataType(type=Type.SIMPLE , code = Code.HEX, length = 1, seq = 4)
	public String  blackList;	//黑名单状态
	
	@DataType(type=Type.SIMPLE , code = Code.HEX, length = 6, seq = 5)
	public String  terminalNo;	//终端机编号
	
	/**
	 * issueKey and historyKey are both six HEX bytes, at seq 6 and 7. They are held as strings,
	 * unlike the byte-array key in IssueKeyResponse.
	 */
	@DataType(type=Type.SIMPLE , code = Code.HEX, length = 6, seq = 6)
	public String  issueKey;	//发卡密钥
	
	@DataType(type=Type.SIMPLE , code = Code.HEX, length = 6, seq = 7)
	public String  historyKey;	//历史密钥
	
	@DataType(type=Type.SIMPLE , code = Code.HEX, length = 1, seq = 8)
	public String  param1;	//参数1
	
	@DataType(type=Type.SIMPLE , code = Code.HEX, length = 1, seq = 9)
	public String  param2;	//参数2
	
	@DataType(type=Type.SIMPLE , code = Code.HEX, length = 1, seq = 10)
	public String  param3;	//参数3

	/**
	 * @see com.ellato.lnt.trans.protocol.Message#getMessageType()
	 */
	public int getMessageType() {
		return 40962;
	}

	/**
	 * @see com.ellato.lnt.trans.protocol.Message#getMessageVersion()
	 */
	public int getMessageVersion() {
		return this.messageVersion;
	}

	/**
	 * @see com.ellato.lnt.trans.protocol.Message#getEncryptAlgorithm()
	 */
	public int getEncryptAlgorithm() {
		return this.encryptAlgorithm;
	}

	/**
	 * @see com.ellato.lnt.trans.protocol.Message#getByteOrder()
	 */
	public int getByteOrder() {
		return this.byteOrder;
	}

	/**
	 * @see com.ellato.lnt.trans.protocol.Message#getMessageLength()
	 */
	public int getMessageLength() {
		return this.messageLen;
	}

	/**
	 * @see com.ellato.lnt.trans.protocol.AbstractMessage#toString()
	 */
	@Override
	public String toString() {
		// The printed order is not the seq order: terminalNo comes before blackList here, though
		// its seq is 5 and blackList's is 4.
		StringBuffer sb = new StringBuffer(this.getClass().getSimpleName() + "[");
		sb.append("Header=" + super.toString()).append("\n");
		sb.append("respCode=" + respCode).append("\n");
		sb.append("platTrans=" + platTrans).append("\n");
		sb.append("clientStatus=" + clientStatus).append("\n");
		sb.append("orderStatus=" + orderStatus).append("\n");
		sb.append("terminalNo=" + terminalNo).append("\n");
		sb.append("blackList=" + blackList).append("\n");
		sb.append("issueKey=" + issueKey).append("\n");
		sb.append("param1=" + param1).append("\n");
		sb.append("param2=" + param2).append("\n");
		sb.append("param3=" + param3).append("\n");
		sb.append("]");
		
		return sb.toString();
	}

	

	
	
}
