/*
 * Describes a reply typed 0xD004 that holds a response code and a terminal number as hex Strings,
 * followed by two key fields held as raw bytes. The header getters return state kept in
 * AbstractMessage.
 */
package com.ellato.lnt.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;
import com.evvonix.trans.protocol.annotation.DataType.Code;
import com.evvonix.trans.protocol.annotation.DataType.Type;
import com.evvonix.trans.protocol.utils.StringUtil;

public class WalletKeyResponse extends AbstractMessage implements Message {

	/**
	 * In seq order the declared lengths are 1, 6, 6 and 6, which sum to 19.
	 */
	@DataType(length = 1, seq = 0, type = Type.SIMPLE, code = Code.HEX)
	public String respCode;
	@DataType(length = 6, seq = 1, type = Type.SIMPLE, code = Code.HEX)
	public String terminalNo;
	/**
	 * walletKey and publicKey are byte arrays, so toString renders them through
	 * StringUtil.bytes2HexString rather than by plain concatenation.
	 */
	@DataType(length = 6, seq = 2, type = Type.SIMPLE, code = Code.HEX)
	public byte[] walletKey;
	@DataType(length = 6, seq = 3, type = Type.SIMPLE, code = Code.HEX)
	public byte[] publicKey;

	@Override
	public int getMessageType() {
		return 0xD004;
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
		sb.append("terminalNo=" + terminalNo + "\n");
		sb.append("walletKey=" + StringUtil.bytes2HexString(walletKey) + "\n");
		sb.append("publicKey=" + StringUtil.bytes2HexString(publicKey) + "\n");
		sb.append("]");
		return sb.toString();
	}
}
