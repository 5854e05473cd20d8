/*
 * Describes message type 40965, whose body layout comes entirely from DataType annotations: three
 * ASCII LV fields declared with len 1 and a set of fixed-length HEX SIMPLE fields, plus a final
 * ASCII LV field. The class declares no parse or getBytes, so encoding and decoding come from
 * AbstractMessage, and the header getters only return values held there. MessageFactory maps 40965
 * to this class, and ConsumerResponse, 40966, is its paired reply.
 */
package com.ellato.lnt.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;
import com.evvonix.trans.protocol.annotation.DataType.Code;
import com.evvonix.trans.protocol.annotation.DataType.Type;

public class ConsumerRequest extends AbstractMessage implements Message{

	
	/**
	 * The seq values number the fields 0 to 15 with no gaps, but they do not follow declaration
	 * order: terminalNo is declared fourth yet carries seq 1. A new field needs a seq that no
	 * other field here already uses.
	 */
	@DataType(type=Type.LV, code = Code.ASCII, len = 1, seq = 0)
	public String  platTrans;	//平台流水ID
	
	@DataType(type=Type.LV, code = Code.ASCII, len = 1, seq = 2)
	public String  merchantCode;	//商户编号
	
	@DataType(type=Type.LV, code = Code.ASCII, len = 1, seq = 3)
	public String  orderId;	//订单编号
	
	/**
	 * Declared after the three LV fields but numbered seq 1, so in seq order it sits between
	 * platTrans and merchantCode.
	 */
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 6, seq = 1)
	public String terminalNo;	//终端机编号
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 8, seq = 4)
	public String physicalNo;	//物理卡号
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 8, seq = 5)
	public String logicalNo;	//逻辑卡号
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 1, seq = 6)
	public String walletType;	//钱包类型
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 4, seq = 7)
	public String tac;	//认证码
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 4, seq = 8)
	public String mac2;	//mac2
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 4, seq = 9)
	public String transAmount;	//交易金额
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 4, seq = 10)
	public String balance;	//钱包余额
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 4, seq = 11)
	public String lastTerminalNo;	//最近10笔第一笔终端编号
	
	/**
	 * Six bytes here, while PretreatmentRequest declares its lastTransTime with seven and its
	 * lastTerminalNo with six against the four used above, so the two layouts are separate.
	 */
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 6, seq = 12)
	public String lastTransTime;	//最近10笔第一笔交易时间
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 2, seq = 13)
	public String consumerCount;	//最近10笔第一笔消费次数
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 1, seq = 14)
	public String ecxeption;	//交易异常
	
	@DataType(type=Type.LV, code = Code.ASCII, len = 1, seq = 15)
	public String  excePlatTrans;	//异常平台流水ID
	
	/**
	 * @see com.ellato.lnt.trans.protocol.Message#getMessageType()
	 */
	public int getMessageType() {
		// Fixed type code that must match the case in MessageFactory.getInstance that creates this
		// class.
		return 40965;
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
		// Header text from AbstractMessage comes first, then the body fields one per line, closed
		// with a bracket.
		StringBuffer sb = new StringBuffer(this.getClass().getSimpleName() + "[");
		sb.append("Header=" + super.toString()).append("\n");
		sb.append("platTrans=" + platTrans).append("\n");
		sb.append("merchantCode=" + merchantCode).append("\n");
		sb.append("orderId=" + orderId).append("\n");
		sb.append("physicalNo=" + physicalNo).append("\n");
		sb.append("logicalNo=" + logicalNo).append("\n");
		sb.append("walletType=" + walletType).append("\n");
		sb.append("tac=" + tac).append("\n");
		sb.append("mac2=" + mac2).append("\n");
		sb.append("transAmount=" + transAmount).append("\n");
		sb.append("balance=" + balance).append("\n");
		sb.append("lastTerminalNo=" + lastTerminalNo).append("\n");
		sb.append("lastTransTime=" + lastTransTime).append("\n");
		sb.append("consumerCount=" + consumerCount).append("\n");
		sb.append("ecxeption=" + ecxeption).append("\n");
		sb.append("excePlatTrans=" + excePlatTrans).append("\n");
		sb.append("]");
		
		return sb.toString();
	}

	
}
