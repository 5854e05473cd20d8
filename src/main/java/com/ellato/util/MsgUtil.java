/*
 * Turns a raw packet into a typed message. A fixed 8-byte header is read first, and a short read
 * from it chooses the message class through MessageFactory. The header's length field then fixes
 * how many following bytes are handed to parse. The hex-string overload only converts text to
 * bytes and delegates.
 */
package com.ellato.util;

import com.ellato.lnt.trans.protocol.AbstractMessage;
import com.ellato.lnt.trans.protocol.MessageFactory;
import com.ellato.lnt.trans.protocol.ParseException;
import com.ellato.lnt.trans.protocol.utils.ByteArrayReader;

/**
 * 
 *   请求报文转换工具类
 *
 */
public class MsgUtil {
	/**
	 *  将16进制字符串 转换为业务请求
	 * @param txt 16进制字符串
	 * @return 请求体
	 * @throws ParseException
	 */
	public static AbstractMessage toMsg(String txt) throws ParseException{
		byte[] context = StringUtil.hexString2Bytes(txt);
		return toMsg(context);
	}
	/**
	 * byte[] 解析成 请求体
	 * @param context
	 * @return
	 * @throws ParseException
	 */
	public static AbstractMessage toMsg(byte[] context) throws ParseException{
		byte[] header = new byte[8];//包头
		System.arraycopy(context, 0,header, 0,header.length);
		ByteArrayReader bar= new ByteArrayReader(header);
		int type = bar.readShort();//包类型
		AbstractMessage msg = MessageFactory.getInstance(type);
		// The header must be parsed before getMessageLength, which reads the length from it.
		msg.parseHeader(header);
		int len = msg.getMessageLength();//包长度
		if(len<0)throw new ParseException("错误的包长度信息:"+len);
		
		// context must hold 8 + len bytes: len 20 copies bytes 8 to 27, and shorter input makes
		// arraycopy throw IndexOutOfBoundsException.
		byte[] cache = new byte[len];
		System.arraycopy(context, header.length,cache, 0,len);
		msg.parse(cache);
		SdkLog.d("toMsg", "解析出来的请求:",msg);
		return msg;
	}
}
