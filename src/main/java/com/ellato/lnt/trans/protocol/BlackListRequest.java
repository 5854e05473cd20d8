/*
 * Request under message type 57345 whose body starts with platTrans, the only LV-typed and only
 * ASCII field, followed by the fixed-length HEX fields physicalNo, logicalNo, walletType,
 * challenge and authCode with seq 1–5.
 */
package com.ellato.lnt.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;

public class BlackListRequest extends AbstractMessage implements Message {
	
	/**
	 * The annotation has no length attribute, only len = 1, unlike the SIMPLE fields after it.
	 */
	@DataType( type = DataType.Type.LV, seq = 0, code = DataType.Code.ASCII, len = 1 )
	public String platTrans;
	
	@DataType( type = DataType.Type.SIMPLE, seq = 1, length = 8, code = DataType.Code.HEX )
	public String physicalNo;
	
	@DataType( type = DataType.Type.SIMPLE, seq = 2, length = 8, code = DataType.Code.HEX )
	public String logicalNo;
	
	@DataType( type = DataType.Type.SIMPLE, seq = 3, length = 1, code = DataType.Code.HEX )
	public String walletType;
	
	@DataType( type = DataType.Type.SIMPLE, seq = 4, length = 4, code = DataType.Code.HEX )
	public String challenge;
	
	@DataType( type = DataType.Type.SIMPLE, seq = 5, length = 4, code = DataType.Code.HEX )
	public String authCode;
	
	@Override
	public int getMessageType() {
		// 57345 (0xE001) is the lowest message type in these classes; BlackListResponse uses
		// 57346.
		return 57345;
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
		// Read by getHeaderBytes after getBytes has set messageLen, so the header length matches
		// this body.
		return messageLen;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer( getClass().getSimpleName() + "[");
		
		sb.append( "Header=" ).append( super.toString() ).append( "\n" );
		
		sb.append( "platTrans=" ).append( platTrans ).append( "\n" );
		sb.append( "physicalNo=" ).append( physicalNo ).append( "\n" );
		sb.append( "logicalNo=" ).append( logicalNo ).append( "\n" );
		sb.append( "walletType=" ).append( walletType ).append( "\n" );
		sb.append( "challenge=" ).append( challenge ).append( "\n" );
		sb.append( "authCode=" ).append( authCode ).append( "\n" );
		
        sb.append("]");
		return sb.toString();
	}
}
