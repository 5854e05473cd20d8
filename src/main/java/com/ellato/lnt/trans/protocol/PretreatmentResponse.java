/*
 * Describes a response message whose body is seven annotated fields, read in seq order 0 to 6,
 * with the fixed type code 0xA004. Its header values come from state inherited from
 * AbstractMessage. The String fields hold hex text, while the two key fields hold raw bytes, and
 * toString renders both kinds on separate lines.
 */
package com.ellato.lnt.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;
import com.evvonix.trans.protocol.annotation.DataType.Code;
import com.evvonix.trans.protocol.annotation.DataType.Type;
import com.evvonix.trans.protocol.utils.StringUtil;

public class PretreatmentResponse extends AbstractMessage implements Message {

	/**
	 * Positions run from seq 0 here to seq 6 at publicKey, and the declared lengths sum to
	 * 1+4+4+3+4+6+6 = 28.
	 */
	@DataType(length = 1, seq = 0, type = Type.SIMPLE, code = Code.HEX)
	public String respCode;
	@DataType(length = 4, seq = 1, type = Type.SIMPLE, code = Code.HEX)
	public String terminalSeq;
	@DataType(length = 4, seq = 2, type = Type.SIMPLE, code = Code.HEX)
	public String transDate;
	@DataType(length = 3, seq = 3, type = Type.SIMPLE, code = Code.HEX)
	public String transTime;
	@DataType(length = 4, seq = 4, type = Type.SIMPLE, code = Code.HEX)
	public String mac1;
	/**
	 * These are byte arrays rather than Strings, so toString converts this field and publicKey
	 * through StringUtil.bytes2HexString.
	 */
	@DataType(length = 6, seq = 5, type = Type.SIMPLE, code = Code.HEX)
	public byte[] walletKey;
	@DataType(length = 6, seq = 6, type = Type.SIMPLE, code = Code.HEX)
	public byte[] publicKey;

	@Override
	public int getMessageType() {
		return 0xA004;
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
		StringBuffer sb = new StringBuffer(getClass().getSimpleName() + "[");
		sb.append("Header=" + super.toString() + "\n");
		sb.append("respCode=" + respCode + "\n");
		sb.append("terminalSeq=" + terminalSeq + "\n");
		sb.append("transDate=" + transDate + "\n");
		sb.append("transTime=" + transTime + "\n");
		sb.append("mac1=" + mac1 + "\n");
		sb.append("walletKey=" + StringUtil.bytes2HexString(walletKey) + "\n");
		sb.append("publicKey=" + StringUtil.bytes2HexString(publicKey) + "\n");
		sb.append("]");
		return sb.toString();
	}
}
