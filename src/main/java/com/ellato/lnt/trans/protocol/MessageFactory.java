/*
 * Maps a numeric message type to a new instance of the matching message class. Each request code
 * is followed by its response code one higher: for example, 40965 gives ConsumerRequest and 40966
 * gives ConsumerResponse.
 */
package com.ellato.lnt.trans.protocol;

/** 
 * 消息生成工厂
 */
public class MessageFactory {

	public static AbstractMessage getInstance(int messageType) {
		
		AbstractMessage m = null;
		switch (messageType) {
		case 40961:
			m = new PaymentRequest();
			break;
		case 40962:
			m = new PaymentResponse();
			break;
		case 40963:
			m = new PretreatmentRequest();
			break;
		case 40964:
			m = new PretreatmentResponse();
			break;
		case 40965:
			m = new ConsumerRequest();
			break;
		case 40966:
			m = new ConsumerResponse();
			break;
		case 53249:
			m = new IssueKeyRequest();
			break;
		case 53250:
			m = new IssueKeyResponse();
			break;
		case 53251:
			m = new WalletKeyRequest();
			break;
		case 53252:
			m = new WalletKeyResponse();
			break;
		case 57345:
			m = new BlackListRequest();
			break;
		case 57346:
			m = new BlackListResponse();
			break;
		case 57347:
			m = new BlackResultRequest();
			break;
		case 57348:
			m = new BlackResultResponse();
			break;
		case 57349:
			m = new BlackListQueryRequest();
			break;
		case 57350:
			m = new BlackListQueryResponse();
			break;
		default:
			 // Unknown codes throw instead of returning null, so callers never receive null. The
			 // message shows the code in decimal and in hex; for example, 1234 appears as
			 // 1234:4d2.
			 throw new RuntimeException("所需求的数据包类型未能提供:" + messageType + ":" + Integer.toHexString(messageType)); 
		}
		
		return m;
	}
}
