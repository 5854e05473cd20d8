/*
 * Reply type 53250 to IssueKeyRequest, with three HEX SIMPLE fields in seq order: a one-byte
 * respCode, a six-byte terminalNo and a six-byte key. Unlike the other fields, key is held as a
 * byte array rather than a string, which is why toString converts it through StringUtil. Encoding
 * and decoding are inherited from AbstractMessage.
 */
package com.ellato.lnt.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;
import com.evvonix.trans.protocol.annotation.DataType.Code;
import com.evvonix.trans.protocol.annotation.DataType.Type;
import com.evvonix.trans.protocol.utils.StringUtil;

public class IssueKeyResponse extends AbstractMessage implements Message {

	@DataType(type=Type.SIMPLE , code = Code.HEX, length = 1, seq = 0)
	public String  respCode;	//响应状态码
	
	
	@DataType(type=Type.SIMPLE , code = Code.HEX, length = 6, seq = 1)
	public String  terminalNo;	//终端机编号
	
	/**
	 * Stored as raw bytes, although its annotation declares the same HEX code and six-byte length
	 * as terminalNo.
	 */
	@DataType(type=Type.SIMPLE , code = Code.HEX, length = 6, seq = 2)
	public byte[]  key;	//密钥
	/**
	 * @see com.ellato.lnt.trans.protocol.Message#getMessageType()
	 */
	public int getMessageType() {
		return 53250;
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
		
		StringBuffer sb = new StringBuffer(this.getClass().getSimpleName() + "[");
		sb.append("Header=" + super.toString()).append("\n");
		sb.append("respCode=" + respCode).append("\n");
		sb.append("terminalNo=" + terminalNo).append("\n");
		// Concatenating a byte[] directly would print only its type and identity hash, so the
		// bytes are turned into hex text first.
		sb.append("key=" + StringUtil.bytes2HexString(key)).append("\n");
		sb.append("]");
		
		return sb.toString();
	}

	
}
