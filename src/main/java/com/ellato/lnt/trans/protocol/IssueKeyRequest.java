/*
 * Defines message type 53249. It declares no body fields of its own and overrides parse and
 * getBytes to go through ParserRobot. getBytes encodes the body, records its length in messageLen,
 * and then writes the header bytes followed by the body bytes. IssueKeyResponse, 53250, is its
 * reply type.
 */
package com.ellato.lnt.trans.protocol;

import com.evvonix.trans.protocol.utils.ByteArrayBuilder;
import com.ellato.lnt.trans.protocol.utils.ParserRobot;

public class IssueKeyRequest extends AbstractMessage implements Message {

	/**
	 * @see com.ellato.lnt.trans.protocol.Message#getMessageType()
	 */
	public int getMessageType() {
		return 53249;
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

	public int getMessageLength() {
		return this.messageLen;
	}

	public void parse(byte[] b) throws ParseException {
		
		// ParserRobot.dataToObject does all the work, and this method adds no checks of its own on
		// b.
		ParserRobot.dataToObject(b, this);

	}

	public byte[] getBytes() {
		
		byte[] data = ParserRobot.objectToBytes(this);
		// messageLen is set before getHeaderBytes runs, so any header field taken from it matches
		// this body, and getMessageLength returns the same value afterwards.
		this.messageLen = data.length;
		ByteArrayBuilder byteBuilder = new ByteArrayBuilder(); 
		byteBuilder.write(this.getHeaderBytes());
		byteBuilder.write(data);
		
		byte[] b = byteBuilder.toBytes();
		
		return b;
	}
	/**
	 * @see com.ellato.lnt.trans.protocol.AbstractMessage#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(this.getClass().getSimpleName() + "[");
		sb.append("Header=" + super.toString()).append("\n");
		sb.append("]");
		
		return sb.toString();
	}
	
}
