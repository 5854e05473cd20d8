/*
 * Response under type 57348 whose body is the single respCode field (HEX, length 1); header
 * handling is inherited from AbstractMessage.
 */
package com.ellato.lnt.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;

public class BlackResultResponse extends AbstractMessage implements Message {
	
	@DataType( type = DataType.Type.SIMPLE, seq = 0, length = 1, code = DataType.Code.HEX )
	public String respCode;
	
	@Override
	public int getMessageType() {
		// 57348 (0xE004), one above BlackResultRequest's 57347.
		return 57348;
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
	
	/**
	 * Unlike the toString of the other response classes, this one prints respCode.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer( getClass().getSimpleName() + "[");
		
		sb.append( "Header=" ).append( super.toString() ).append( "\n" );
		
		sb.append( "respCode=" ).append( respCode ).append( "\n" );
		
        sb.append("]");
		return sb.toString();
	}
}
