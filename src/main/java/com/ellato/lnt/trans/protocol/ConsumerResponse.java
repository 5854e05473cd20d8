/*
 * Carries the reply to ConsumerRequest as type 40966, and its body is a single one-byte HEX field,
 * respCode, at seq 0. Encoding, decoding and header values come from AbstractMessage, so this
 * class only fixes the type code and that field layout.
 */
package com.ellato.lnt.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;
import com.evvonix.trans.protocol.annotation.DataType.Code;
import com.evvonix.trans.protocol.annotation.DataType.Type;

public class ConsumerResponse extends AbstractMessage implements Message {


	@DataType(type = Type.SIMPLE, code = Code.HEX, length = 1, seq = 0)
	public String respCode;	//响应状态码

	/**
	 * @see com.ellato.lnt.trans.protocol.Message#getMessageType()
	 */
	public int getMessageType() {
		// Must stay equal to the 40966 case in MessageFactory, one above the request type 40965.
		return 40966;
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
		
		// Builds ClassName[ followed by the header text and respCode, each on its own line.
		StringBuffer sb = new StringBuffer(this.getClass().getSimpleName() + "[");
		sb.append("Header=" + super.toString()).append("\n");
		sb.append("respCode=" + respCode).append("\n");
		sb.append("]");
		
		return sb.toString();
	}

	
}
