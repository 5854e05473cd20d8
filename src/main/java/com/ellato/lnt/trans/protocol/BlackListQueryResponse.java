/*
 * Response body of five HEX fields of length 1 with seq 0–4, led by respCode, under message type
 * 57350.
 */
package com.ellato.lnt.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;

public class BlackListQueryResponse extends AbstractMessage implements Message {
	
	@DataType( type = DataType.Type.SIMPLE, seq = 0, length = 1, code = DataType.Code.HEX )
	public String respCode;
	
	@DataType( type = DataType.Type.SIMPLE, seq = 1, length = 1, code = DataType.Code.HEX )
	public String blackList;
	
	@DataType( type = DataType.Type.SIMPLE, seq = 2, length = 1, code = DataType.Code.HEX )
	public String param1;
	
	@DataType( type = DataType.Type.SIMPLE, seq = 3, length = 1, code = DataType.Code.HEX )
	public String param2;
	
	@DataType( type = DataType.Type.SIMPLE, seq = 4, length = 1, code = DataType.Code.HEX )
	public String param3;
	
	@Override
	public int getMessageType() {
		// 57350 (0xE006), one above BlackListQueryRequest's 57349.
		return 57350;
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
		// Returns messageLen, which holds the received body length after parseHeader and the built
		// body length after getBytes.
		return messageLen;
	}
	
	/**
	 * Prints the header and blackList through param3 but not respCode, so respCode has to be read
	 * from the field itself.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer( getClass().getSimpleName() + "[");
		
		sb.append( "Header=" ).append( super.toString() ).append( "\n" );
		
		sb.append( "blackList=" ).append( blackList ).append( "\n" );
		sb.append( "param1=" ).append( param1 ).append( "\n" );
		sb.append( "param2=" ).append( param2 ).append( "\n" );
		sb.append( "param3=" ).append( param3 ).append( "\n" );
		
        sb.append("]");
		return sb.toString();
	}
}
