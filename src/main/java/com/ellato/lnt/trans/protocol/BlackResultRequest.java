/*
 * Request under type 57347 whose body has platTrans as an LV ASCII field with len = 1, then the
 * HEX fields terminalNo (length 6), physicalNo and logicalNo (length 8) and walletType (length 1)
 * with seq 1–4. The header fields come from AbstractMessage.
 */
package com.ellato.lnt.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;

public class BlackResultRequest extends AbstractMessage implements Message {
	
	@DataType( type = DataType.Type.LV, seq = 0, code = DataType.Code.ASCII, len = 1 )
	public String platTrans;
	
	/**
	 * Same length 6 as terminalNo in BlackListResponse.
	 */
	@DataType( type = DataType.Type.SIMPLE, seq = 1, length = 6, code = DataType.Code.HEX )
	public String terminalNo;
	
	@DataType( type = DataType.Type.SIMPLE, seq = 2, length = 8, code = DataType.Code.HEX )
	public String physicalNo;
	
	@DataType( type = DataType.Type.SIMPLE, seq = 3, length = 8, code = DataType.Code.HEX )
	public String logicalNo;
	
	@DataType( type = DataType.Type.SIMPLE, seq = 4, length = 1, code = DataType.Code.HEX )
	public String walletType;
	
	@Override
	public int getMessageType() {
		// 57347 (0xE003), between BlackListResponse's 57346 and BlackResultResponse's 57348.
		return 57347;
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
		// Returns messageLen as last set by getBytes or parseHeader.
		return messageLen;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer( getClass().getSimpleName() + "[");
		
		sb.append( "Header=" ).append( super.toString() ).append( "\n" );
		
		sb.append( "platTrans=" ).append( platTrans ).append( "\n" );
		sb.append( "terminalNo=" ).append( terminalNo ).append( "\n" );
		sb.append( "physicalNo=" ).append( physicalNo ).append( "\n" );
		sb.append( "logicalNo=" ).append( logicalNo ).append( "\n" );
		sb.append( "walletType=" ).append( walletType ).append( "\n" );
		
        sb.append("]");
		return sb.toString();
	}
}
