/*
 * Response under type 57346 with respCode (length 1), terminalNo (length 6) and three byte-array
 * fields, mac, walletKey and publicKey, all tagged HEX. toString prints the arrays through
 * bytes2HexString and leaves out respCode.
 */
package com.ellato.lnt.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;
import com.evvonix.trans.protocol.utils.StringUtil;

public class BlackListResponse extends AbstractMessage implements Message {
	
	@DataType( type = DataType.Type.SIMPLE, seq = 0, length = 1, code = DataType.Code.HEX )
	public String respCode;
	
	@DataType( type = DataType.Type.SIMPLE, seq = 1, length = 6, code = DataType.Code.HEX )
	public String terminalNo;
	
	/**
	 * These byte[] fields are tagged HEX like the String fields, but toString has to hex-format
	 * them, because appending an array directly would print only its identity.
	 */
	@DataType( type = DataType.Type.SIMPLE, seq = 2, length = 4, code = DataType.Code.HEX )
	public byte[] mac;
	
	@DataType( type = DataType.Type.SIMPLE, seq = 3, length = 6, code = DataType.Code.HEX )
	public byte[] walletKey;
	
	@DataType( type = DataType.Type.SIMPLE, seq = 4, length = 6, code = DataType.Code.HEX )
	public byte[] publicKey;
	
	@Override
	public int getMessageType() {
		// 57346 (0xE002), one above BlackListRequest's 57345.
		return 57346;
	}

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
		StringBuffer sb = new StringBuffer( getClass().getSimpleName() + "[");
		
		sb.append( "Header=" ).append( super.toString() ).append( "\n" );
		
		sb.append( "terminalNo=" ).append( terminalNo ).append( "\n" );
		sb.append( "mac=" ).append( StringUtil.bytes2HexString( mac ) ).append( "\n" );
		sb.append( "walletKey=" ).append( StringUtil.bytes2HexString( walletKey ) ).append( "\n" );
		sb.append( "publicKey=" ).append( StringUtil.bytes2HexString( publicKey ) ).append( "\n" );
		
        sb.append("]");
		return sb.toString();
	}
}
