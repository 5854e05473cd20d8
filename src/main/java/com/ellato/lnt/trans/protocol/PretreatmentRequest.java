/*
 * Defines message type 40963, a request carrying card, wallet and recent-transaction data, with
 * three ASCII LV fields and twenty-one fixed-length HEX fields. As in ConsumerRequest, terminalNo
 * is declared after the LV fields but numbered seq 1, and the remaining seq values follow
 * declaration order up to 23. Parsing and encoding are inherited from AbstractMessage, so the
 * class only fixes the type code and field layout. toString prints the header and then each field.
 */
package com.ellato.lnt.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;
import com.evvonix.trans.protocol.annotation.DataType.Code;
import com.evvonix.trans.protocol.annotation.DataType.Type;

public class PretreatmentRequest extends AbstractMessage implements Message{

	/**
	 * Seq 0; merchantCode and orderId take 2 and 3, which leaves 1 for terminalNo below, so in seq
	 * order a fixed six-byte field splits the LV block.
	 */
	@DataType(type=Type.LV, code = Code.ASCII, len = 1, seq = 0)
	public String  platTrans;	//平台流水ID
	
	@DataType(type=Type.LV, code = Code.ASCII, len = 1, seq = 2)
	public String  merchantCode;	//商户编号
	
	@DataType(type=Type.LV, code = Code.ASCII, len = 1, seq = 3)
	public String  orderId;	//订单编号
	
	/**
	 * Its position number is the explicit seq 1, not its place in the source, so declaring new
	 * fields around it does not shift it.
	 */
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 6, seq = 1)
	public String terminalNo;	//终端机编号
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 8, seq = 4)
	public String physicalNo;	//物理卡号
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 8, seq = 5)
	public String logicalNo;	//逻辑卡号
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 2, seq = 6)
	public String cardType;	//卡类型
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 1, seq = 7)
	public String areaCode;	//地域代码
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 2, seq = 8)
	public String areaCardType;	//地域卡类型
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 1, seq = 9)
	public String walletType;	//钱包类型
	
	/**
	 * Four HEX bytes, the same width as preBalance and transPrice here and as transAmount in
	 * ConsumerRequest.
	 */
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 4, seq = 10)
	public String transAmount;	//交易金额
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 4, seq = 11)
	public String preBalance;	//充值前余额
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 2, seq = 12)
	public String sequence;	//序列号
	
	/**
	 * Three bytes, the only field of that width in this class.
	 */
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 3, seq = 13)
	public String limitOverdraft;	//透支限额
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 1, seq = 14)
	public String keyVersion;	//充值密钥版本
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 1, seq = 15)
	public String algorithm;	//充值算法矢量
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 4, seq = 16)
	public String pseudoRandom;	//伪随机数
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 4, seq = 17)
	public String transPrice;	//交易单价
	
	/**
	 * lastTerminalNo takes six bytes and lastTransTime seven here, against four and six for the
	 * same-named fields in ConsumerRequest.
	 */
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 6, seq = 18)
	public String lastTerminalNo;	//最近10笔第一笔终端编号
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 7, seq = 19)
	public String lastTransTime;	//最近10笔第一笔交易时间
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 2, seq = 20)
	public String rechargeCount;	//最近10笔第一笔充值次数
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 2, seq = 21)
	public String consumerCount;	//最近10笔第一笔消费次数
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 4, seq = 22)
	public String authCode;	//风险控制结果
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 1, seq = 23)
	public String ecxeption;	//交易异常
	
	/**
	 * @see com.ellato.lnt.trans.protocol.Message#getMessageType()
	 */
	public int getMessageType() {
		return 40963;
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
		// Lists every declared body field in declaration order, so terminalNo appears fourth even
		// though its seq is 1.
		StringBuffer sb = new StringBuffer(this.getClass().getSimpleName() + "[");
		sb.append("Header=" + super.toString()).append("\n");
		sb.append("platTrans=" + platTrans).append("\n");
		sb.append("merchantCode=" + merchantCode).append("\n");
		sb.append("orderId=" + orderId).append("\n");
		sb.append("terminalNo=" + terminalNo).append("\n");
		sb.append("physicalNo=" + physicalNo).append("\n");
		sb.append("logicalNo=" + logicalNo).append("\n");
		sb.append("cardType=" + cardType).append("\n");
		sb.append("areaCode=" + areaCode).append("\n");
		sb.append("areaCardType=" + areaCardType).append("\n");
		sb.append("walletType=" + walletType).append("\n");
		sb.append("transAmount=" + transAmount).append("\n");
		sb.append("preBalance=" + preBalance).append("\n");
		sb.append("sequence=" + sequence).append("\n");
		sb.append("limitOverdraft=" + limitOverdraft).append("\n");
		sb.append("keyVersion=" + keyVersion).append("\n");
		sb.append("algorithm=" + algorithm).append("\n");
		sb.append("pseudoRandom=" + pseudoRandom).append("\n");
		sb.append("transPrice=" + transPrice).append("\n");
		sb.append("lastTerminalNo=" + lastTerminalNo).append("\n");
		sb.append("lastTransTime=" + lastTransTime).append("\n");
		sb.append("rechargeCount=" + rechargeCount).append("\n");
		sb.append("consumerCount=" + consumerCount).append("\n");
		sb.append("authCode=" + authCode).append("\n");
		sb.append("ecxeption=" + ecxeption).append("\n");
		sb.append("]");
		
		return sb.toString();
	}

	
	
}
