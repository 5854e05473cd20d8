/*
 * Cuts a hex reply into nine fixed-width fields by character offset, at two hex characters per
 * byte. The layout ends at character 66, so 33 data bytes are used and a trailing status word is
 * ignored. The private constructor means instances come only from parseFrom, and every field stays
 * as hex text.
 */
package com.evvonix.nfclibrary.iso;

/**
 * Pboc应用信息
 */
public class PbocInfo {
	public String issuer;//应用提供者标识
	public String applicationType;//应用类型标识
	public String applicationVersion;//应用版本号
	public String applicationNumber;//应用序列号
	public String openDate;//应用启用日期
	public String rechargeTime;//充值时间/日期
	public String enabledFlag;//启动标识
	public String amountLowerLimit;//交易金额下限
	public String amountLimit;//交易金额限制
	
	private PbocInfo() {
	}
	
	public static PbocInfo parseFrom(String responseHex){
		PbocInfo pbocInfo = new PbocInfo();
		String tmp = responseHex;
		pbocInfo.issuer = tmp.substring(0, 16);
		pbocInfo.applicationType = tmp.substring(16, 18);
		pbocInfo.applicationVersion = tmp.substring(18, 20);
		// applicationNumber is the widest field, 10 bytes at characters 20–40; a reply shorter
		// than 66 characters makes the final substring throw.
		pbocInfo.applicationNumber = tmp.substring(20, 40);
		pbocInfo.openDate = tmp.substring(40, 48);
		pbocInfo.rechargeTime = tmp.substring(48, 56);
		pbocInfo.enabledFlag = tmp.substring(56, 58);
		pbocInfo.amountLowerLimit = tmp.substring(58, 60);
		pbocInfo.amountLimit = tmp.substring(60, 66);
		return pbocInfo;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("PbocInfo [issuer=" + issuer + ",\n applicationType=" + applicationType + ",\n applicationVersion="
				+ applicationVersion + ",\n applicationNumber=" + applicationNumber + ",\n openDate=" + openDate
				+ ",\n rechargeTime=" + rechargeTime + ",\n enabledFlag=" + enabledFlag + ",\n amountLlimit="
				+ amountLimit + "\n]");
		return sb.toString();
	}
	
	
}
