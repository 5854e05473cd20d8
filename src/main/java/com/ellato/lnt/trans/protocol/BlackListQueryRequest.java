/*
 * Request body of three fixed-length HEX fields, physicalNo, logicalNo and walletType, with seq
 * 0–2; the header comes from AbstractMessage, with 57349 as its type.
 */
package com.ellato.lnt.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;

public class BlackListQueryRequest extends AbstractMessage implements Message {
	
	@DataType( type = DataType.Type.SIMPLE, seq = 0, length = 8, code = DataType.Code.HEX )
	public String physicalNo;
	
	@DataType( type = DataType.Type.SIMPLE, seq = 1, length = 8, code = DataType.Code.HEX )
	public String logicalNo;
	
	@DataType( type = DataType.Type.SIMPLE, seq = 2, length = 1, code = DataType.Code.HEX )
	public String walletType;
	
	@Override
	public int getMessageType() {
		// Constant 57349 (0xE005), which getHeaderBytes writes as the first header short; the
		// inherited messageType field is not changed by it.
		return 57349;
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
		// Returns messageLen, which getBytes sets to the body length just before building the
		// header.
		return messageLen;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer( getClass().getSimpleName() + "[");
		
		sb.append( "Header=" ).append( super.toString() ).append( "\n" );
		
		sb.append( "physicalNo=" ).append( physicalNo ).append( "\n" );
		sb.append( "logicalNo=" ).append( logicalNo ).append( "\n" );
		sb.append( "walletType=" ).append( walletType ).append( "\n" );
		
        sb.append("]");
		return sb.toString();
	}
}
