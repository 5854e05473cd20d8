/*
 * Lists the protocol's message type codes, which MessageFactory switches on and subclasses return
 * from getMessageType; most come in request and response pairs.
 */
package com.evvonix.trans.protocol;

/**
 * 消息类型常量
 *
 */
public interface Message {
	
	public static final int LoginXiCard = 0xFE01;

	public static final int QueryXiCard = 0xDD07;

	public static final int QueryXiCardResponse = 0xDD08;
	
	public static final int OrderRequest = 0xDD09;
	
	/**
	 * These are hex literals, so 0xDD10 follows 0xDD09 as a code but is 7 larger in value.
	 */
	public static final int OrderResponse = 0xDD10;
	
	public static final int ConsumerRequest = 0xDD11;
	
	public static final int ConsumerResponse = 0xDD12;
	
	public static final int ConsumerSubmit = 0xDD13;

	public static final int ConsumerSubmitResponse = 0xDD14;
	
	public static final int OpenCardRequest = 0xDD15;
	
	public static final int OpenCardResponse = 0xDD16;
	
	public static final int OrderBackRequest = 0xDD17;
	
	public static final int OrderBackResponse = 0xDD18;
	
	public static final int QueryOrderXicard        = 0xDD19;
	
	public static final int QueryOrderXicardResponse= 0xDD20;
	
}
