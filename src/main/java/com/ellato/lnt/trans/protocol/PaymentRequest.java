/*
 * Defines message type 40961, a payment request whose body mixes LV fields, mostly ASCII text,
 * with fixed-length HEX fields for card data and order time. Unlike ConsumerRequest, it overrides
 * parse and getBytes to call ParserRobot directly. getBytes encodes the fields, stores the body
 * length in messageLen, and then writes the header and the body in that order. The seq values
 * follow declaration order from 0 to 18, and toString prints the fields in that same order.
 */
package com.ellato.lnt.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;
import com.evvonix.trans.protocol.annotation.DataType.Code;
import com.evvonix.trans.protocol.annotation.DataType.Type;
import com.evvonix.trans.protocol.utils.ByteArrayBuilder;
import com.ellato.lnt.trans.protocol.utils.ParserRobot;

public class PaymentRequest extends AbstractMessage implements Message {

	/**
	 * Six LV fields declare len 2: signature, pageUrl, bgUrl, productName, reserved and signMsg.
	 * Every other LV field here declares len 1.
	 */
	@DataType(type=Type.LV , code = Code.ASCII, len = 1, seq = 0)
	public String  packageName;	//支付服务包名
	
	/**
	 * This is the only LV field in HEX code; all the other LV fields in this class are ASCII.
	 */
	@DataType(type=Type.LV , code = Code.HEX, len = 2, seq = 1)
	public String  signature;	//包签名
	
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 8, seq = 2)
	public String physicalNo;	//物理卡号
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 8, seq = 3)
	public String logicalNo;	//逻辑卡号
	
	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 1, seq = 4)
	public String walletType;	//钱包类型
	
	@DataType(type=Type.LV , code = Code.ASCII, len = 1, seq = 5)
	public String  merchantCode;	//商户号
	
	@DataType(type=Type.LV , code = Code.ASCII, len = 1, seq = 6)
	public String  orderId;	//订单编号
	
	/**
	 * The amount is ASCII text here, whereas ConsumerRequest and PretreatmentRequest carry
	 * transAmount as four HEX bytes, so the value formats are not interchangeable.
	 */
	@DataType(type=Type.LV , code = Code.ASCII, len = 1, seq = 7)
	public String  transAmount;	//支付金额
	
	@DataType(type=Type.LV , code = Code.ASCII, len = 1, seq = 8)
	public String  currencyId;	//支付币种
	
	/**
	 * Seven fixed HEX bytes, and the only SIMPLE field after seq 4.
	 */
	@DataType( type = Type.SIMPLE, code = Code.HEX, length = 7, seq = 9)
	public String  transTime;	//订单时间
	
	@DataType(type=Type.LV , code = Code.ASCII, len = 1, seq = 10)
	public String  txnType;	//交易类型
	
	@DataType(type=Type.LV , code = Code.ASCII, len = 1, seq = 11)
	public String  version;	//版本号
	
	@DataType(type=Type.LV , code = Code.ASCII, len = 2, seq = 12)
	public String  pageUrl;	//同步通知地址
	
	@DataType(type=Type.LV , code = Code.ASCII, len = 2, seq = 13)
	public String  bgUrl;	//后台通知地址
	
	@DataType(type=Type.LV , code = Code.ASCII, len = 2, seq = 14)
	public String  productName;	//商品名称
	
	@DataType(type=Type.LV , code = Code.ASCII, len = 1, seq = 15)
	public String  productNum;	//商品数量
	
	@DataType(type=Type.LV , code = Code.ASCII, len = 1, seq = 16)
	public String  productDesc;	//商品描述
	
	@DataType(type=Type.LV , code = Code.ASCII, len = 2, seq = 17)
	public String  reserved;	//商户保留域
	
	@DataType(type=Type.LV , code = Code.ASCII, len = 2, seq = 18)
	public String  signMsg;	//签名信息
	
	
	
	
	
	/**
	 * @see com.ellato.lnt.trans.protocol.Message#getMessageType()
	 */
	public int getMessageType() {
		return 40961;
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
	 * @see com.ellato.lnt.trans.protocol.AbstractMessage#parse(byte[])
	 */
	@Override
	public void parse(byte[] b) throws ParseException {
		// Hands the whole array to ParserRobot.dataToObject with no checks of its own.
		ParserRobot.dataToObject(b, this);
	}

	/**
	 * @see com.ellato.lnt.trans.protocol.AbstractMessage#getBytes()
	 */
	@Override
	public byte[] getBytes() {
		
		byte[] data = ParserRobot.objectToBytes(this);
		// Set before getHeaderBytes, so any header content taken from messageLen matches this
		// body. For example, a 120-byte body leaves getMessageLength returning 120 after this
		// call.
		this.messageLen = data.length;
		ByteArrayBuilder byteBuilder = new ByteArrayBuilder(); 
		byteBuilder.write(this.getHeaderBytes());
		byteBuilder.write(data);
		
		byte[] b = byteBuilder.toBytes();
		
		return b;
	
	}

	@Override
	public String toString() {
		// Prints the header text first, then each body field on its own line in seq order.
		StringBuffer sb = new StringBuffer(this.getClass().getSimpleName() + "[");
		sb.append("Header=" + super.toString()).append("\n");
		sb.append("packageName=" + packageName).append("\n");
		sb.append("signature=" + signature).append("\n");
		sb.append("physicalNo=" + physicalNo).append("\n");
		sb.append("logicalNo=" + logicalNo).append("\n");
		sb.append("walletType=" + walletType).append("\n");
		sb.append("merchantCode=" + merchantCode).append("\n");
		sb.append("orderId=" + orderId).append("\n");
		sb.append("transAmount=" + transAmount).append("\n");
		sb.append("currencyId=" + currencyId).append("\n");
		sb.append("transTime=" + transTime).append("\n");
		sb.append("txnType=" + txnType).append("\n");
		sb.append("version=" + version).append("\n");
		sb.append("pageUrl=" + pageUrl).append("\n");
		sb.append("bgUrl=" + bgUrl).append("\n");
		sb.append("productName=" + productName).append("\n");
		sb.append("productNum=" + productNum).append("\n");
		sb.append("productDesc=" + productDesc).append("\n");
		sb.append("reserved=" + reserved).append("\n");
		sb.append("signMsg=" + signMsg).append("\n");
		sb.append("]");
		
		return sb.toString();
	}

	
	
}
