/*
 * Turns a message type code into a new, empty message object of the matching class, ready for
 * parseHeader and parse; a code with no case raises an exception.
 */
package com.evvonix.trans.protocol;

/**
 * 消息工厂
 *
 */
public class MessageFactory {

	public static AbstractMessage getInstance(int type) {
		AbstractMessage message = null;
		// Each call builds a new instance, so fields start at their declared defaults, such as
		// version 0x1008 and length 184.
		switch (type) 
		{
    	case Message.QueryXiCard:
    		message = new QueryXiCardRequest();
    		break;
    	case Message.QueryXiCardResponse:
    		message = new QueryXiCardResponse();
    		break;
    	case Message.QueryOrderXicardResponse:
    		message = new QueryOrderXicardResponse();
    		break;
    	case Message.OrderRequest:
    		message = new XiCardOrderRequest();
    		break;	    		
    	case Message.OrderResponse:
    		message = new XiCardOrderResponse();
    		break;
    	case Message.ConsumerRequest:
    		message = new XiCardConsumerRequest();
    		break;
    	case Message.ConsumerResponse:
    		message = new XiCardConsumerResponse();
    		break;
    	case Message.ConsumerSubmit:
    		message = new XiCardConsumerSubmit();
    		break;
    	case Message.ConsumerSubmitResponse:
    		message = new XiCardConsumerSubmitResponse();
    		break;
    	case Message.OpenCardRequest:
    		message = new XiCardOpenCardRequest();
    		break;
    	case Message.OpenCardResponse:
    		message = new XiCardOpenCardResponse();
    		break;	   
    	case Message.OrderBackRequest:
    		message = new XiCardOrderBackRequest();
    		break;
    	case Message.OrderBackResponse:
    		message = new XiCardOrderBackResponse();
    		break;
    	case Message.QueryOrderXicard:
    		message = new QueryOrderXicardRequest();
    		break;    		
		default:
			// For example, LoginXiCard (0xFE01) has no case here, so the exception text ends with
			// 65025:fe01.
			throw new RuntimeException("所需求的数据包类型未能提供:" + type + ":"+Integer.toHexString(type));
		}
		return message;
	}
}
