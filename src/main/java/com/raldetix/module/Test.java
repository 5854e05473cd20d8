/*
 * Console harness that prints framed hex commands and calls the amount endpoint directly.
 * sendContentHexString frames a command code plus payload as header, length byte and payload, then
 * appends an XOR check byte. requestAmountBySno posts a double-MD5-signed sno and parses a
 * slash-separated reply.
 */
package com.raldetix.module;

import com.raldetix.app.util.AppUtil;
import com.raldetix.util.ByteUtil;
import com.raldetix.util.HttpTookit;
import com.raldetix.util.ProtocolEnum;
import com.raldetix.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class Test {

	public static void main(String[] args) {
		sendContentHexString("60", "");
		sendContentHexString("B4", "");
	}

	/**
	 * The length counts payload bytes plus the check byte: for cmd 60 with empty content, content
	 * becomes 60, whose 2 hex characters make 1 byte, so the length is 2.
	 */
	protected static void sendContentHexString(String cmd, String content) {
		try {
			content = cmd + content;
			// 长度（包括校验位）
			String comm = StringUtil.bytesToHexStr(ByteUtil.getBytes((content.length() / 2) + 1), 0, 1);
			// 组合指令
			String command = ProtocolEnum.SEND_HEADER.getCode() + comm + content;
			// 生成校验位
			String checkBytes = StringUtil.bytesXor(StringUtil.hex2byte(command));
			System.out.println(command + checkBytes);
		} catch (IllegalArgumentException e) {
			// 指令格式非法时不输出
		}
	}
	

	/**
	 * <p>根据卡序列号请求金额信息</p>
	 * @return 金额 -1请求异常
	 * @param sno sno
	 */
	public static double requestAmountBySno(String sno){
		Map<String, String> param = new HashMap<String, String>();
		param.put("plain", sno);
		param.put("sign", AppUtil.MD5(AppUtil.MD5(sno + "YOUR_URL_KEY")));
		double amount = -1;
		try {
			String returnValue = HttpTookit.doPost("http://203.0.113.10:8180/MyAccept/AmountRequest", param);
			// The reply must be sno/amount/sign, where the sign covers sno and amount joined
			// together. A sign mismatch, wrong sno or HTTP error returns -1.
			if (returnValue != null && returnValue.split("/").length == 3) {
				String[] returnValues = returnValue.split("/");
				String retSno = returnValues[0];
				String retAmount = returnValues[1];
				String retSign = returnValues[2];
				if (retSign.equals(AppUtil.MD5(AppUtil.MD5(retSno + retAmount + "YOUR_URL_KEY")))) {
					if(sno.equals(retSno)){
						amount = Double.valueOf(retAmount);
					}
				}
			}
		} catch (HttpTookit.HttpException e) {
			e.printStackTrace();
		}
		return amount;
	}

}
