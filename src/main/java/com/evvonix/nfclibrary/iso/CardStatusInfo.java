/*
 * Splits a hex card reply into a one-byte mark (characters 0–2) and a 14-byte extended field
 * (characters 2–30); input shorter than 30 characters makes substring throw.
 */
package com.evvonix.nfclibrary.iso;

/**
 * 卡片当前状态信息(DF10文件11)
 */
public class CardStatusInfo {

	
	public String userListMark;  //此卡是否为用户黑名单标记
	public String extendedInfo;  //其他信息（保留）

	private CardStatusInfo() {}
	
	public static CardStatusInfo parseFrom(String responseHex){
		CardStatusInfo cardStatusInfo = new CardStatusInfo();
		String tmp = responseHex;
		cardStatusInfo.userListMark = tmp.substring(0, 2);//此卡是否为用户黑名单标记  1B
		cardStatusInfo.extendedInfo = tmp.substring(2, 30);// 其他信息（保留） 14B
		return cardStatusInfo;
	}
	
	@Override
	public String toString() {
		return "CardStatusInfo [userListMark="+userListMark+",\n extendedInfo="+extendedInfo+"\n]";
	}
}
