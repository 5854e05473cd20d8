/*
 * Describes a request message that carries two card numbers and an auth code as hex-coded String
 * fields. It is sent under the fixed type code 0xD003, with header values inherited from
 * AbstractMessage.
 */
package com.ellato.lnt.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;
import com.evvonix.trans.protocol.annotation.DataType.Code;
import com.evvonix.trans.protocol.annotation.DataType.Type;

public class WalletKeyRequest extends AbstractMessage implements Message {

	/**
	 * Field order is set by seq 0, 1 and 2, and the declared lengths sum to 8+8+4 = 20.
	 */
	@DataType(length = 8, seq = 0, type = Type.SIMPLE, code = Code.HEX)
	public String physicalCard;
	@DataType(length = 8, seq = 1, type = Type.SIMPLE, code = Code.HEX)
	public String logicCard;
	@DataType(length = 4, seq = 2, type = Type.SIMPLE, code = Code.HEX)
	public String authCode;

	@Override
	public int getMessageType() {
		return 0xD003;
	}

	@Override
	public int getMessageVersion() {
		return super.messageVersion;
	}

	@Override
	public int getEncryptAlgorithm() {
		return super.encryptAlgorithm;
	}

	@Override
	public int getByteOrder() {
		return super.byteOrder;
	}

	@Override
	public int getMessageLength() {
		return this.messageLen;
	}

	@Override
	public String toString() {
		// Unset fields print as "null" because they are concatenated directly.
		StringBuffer sb = new StringBuffer(getClass().getSimpleName() + "[");
		sb.append("Header=" + super.toString() + "\n");
		sb.append("physicalCard=" + physicalCard + "\n");
		sb.append("logicCard=" + logicCard + "\n");
		sb.append("authCode=" + authCode + "\n");
		sb.append("]");
		return sb.toString();
	}

}
