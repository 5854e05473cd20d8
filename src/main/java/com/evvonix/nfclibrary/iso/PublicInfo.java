/*
 * Maps the 88-byte basic public application file onto named string fields by fixed hex-character
 * offsets, at two characters per byte, ending at character 176. parseNationFrom instead fills only
 * applicationNo from a shorter nation-standard reply. Every field stays as hex text, with no
 * conversion to numbers or dates. A reply shorter than a method's last offset makes substring
 * throw StringIndexOutOfBoundsException.
 */
package com.evvonix.nfclibrary.iso;

/**
 * 公共应用基本信息(Public15)
 */
public class PublicInfo {

	public String publishCode;
	public String applicationNo;
	public String cityCode;
	public String industryCode;
	public String logicalNo;

	public String cardType;
	public String walletMark;
	public String version;
	public String authCode;

	public String startDate;
	public String effectiveDate;
	public String publishDate;
	public String deviceCode;
	public String supplierCode;
	public String chipVersion;
	public String deposit;
	public String issueNumber;
	public String serviceCode;

	public String issuers;
	public String areaCode;
	public String regionalCardSerial;
	public String areaCardType;
	public String cardTypeValidDate;
	public String regionalReserve;
	public String extended;

	public String extendedInfo;

	private PublicInfo() {
	}

	public static PublicInfo parseFrom(String responseHex) {
		PublicInfo publicInfo = new PublicInfo();

		String tmp = responseHex;

		publicInfo.publishCode = tmp.substring(0, 16);// 发行方标识代码 8B
		publicInfo.cityCode = tmp.substring(16, 20);// 城市代码 2B
		publicInfo.industryCode = tmp.substring(20, 22);// 行业代码 1B
		publicInfo.logicalNo = tmp.substring(22, 32);// 逻辑卡号 5B

		// Overlaps the three fields above: characters 16–32 cover cityCode, industryCode and
		// logicalNo together, so cityCode is always the first 4 characters of applicationNo.
		publicInfo.applicationNo = tmp.substring(16, 32);// 公共应用城市交易卡应用序列号 8B
		publicInfo.cardType = tmp.substring(32, 36);// 卡类型 2B
		// walletMark and version each take one hex character (half a byte) out of the single byte
		// at characters 36–38.
		publicInfo.walletMark = tmp.substring(36, 37);// 电子钱包标识 0.5B
		publicInfo.version = tmp.substring(37, 38);// 卡片版本号 0.5B
		publicInfo.authCode = tmp.substring(38, 46);// 授权码 4B

		publicInfo.startDate = tmp.substring(46, 54);// 启用日期 4B
		publicInfo.effectiveDate = tmp.substring(54, 62);// 有效日期 4B
		publicInfo.publishDate = tmp.substring(62, 70);// 发卡日期 4B
		publicInfo.deviceCode = tmp.substring(70, 72);// 发卡机构所属设备商代码
														// 1B
		publicInfo.supplierCode = tmp.substring(72, 76);// 卡芯片供应商代码 2B
		publicInfo.chipVersion = tmp.substring(76, 80);// 芯片版本 2B

		publicInfo.deposit = tmp.substring(80, 88);// 卡押金 4B
		publicInfo.issueNumber = tmp.substring(88, 92);// 卡发行次数 2B
		publicInfo.serviceCode = tmp.substring(92, 96);// 服务代码 2B

		publicInfo.issuers = tmp.substring(96, 98);// 区域卡发卡方标识 1B
		publicInfo.areaCode = tmp.substring(98, 100);// 区域代码 1B
		publicInfo.regionalCardSerial = tmp.substring(100, 116);// 区域卡序列号 8B
		publicInfo.areaCardType = tmp.substring(116, 120);// 区域卡卡类型 2B
		publicInfo.cardTypeValidDate = tmp.substring(120, 128);// 卡类型有效期 4B
		publicInfo.regionalReserve = tmp.substring(128, 130);// 区域卡保留字 1B
		publicInfo.extended = tmp.substring(130, 134);// 公共应用扩展标识 2B
		// Characters 134–176 complete the 88 bytes; the 9000 status that transceive leaves on the
		// reply sits at 176–180 and is never read.
		publicInfo.extendedInfo = tmp.substring(134, 176);// 公共应用扩展信息 21B
		return publicInfo;
	}

	public static PublicInfo parseNationFrom(String responseHex) {
		PublicInfo publicInfo = new PublicInfo();
		// Takes 19 characters, indices 21 to 40, so the value starts at the second hex digit of
		// byte 10; for the 30-byte nation read, the reply is 64 characters long, including the
		// status word.
		publicInfo.applicationNo = responseHex.substring(21, 40);
		return publicInfo;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("PublicInfo [publishCode=").append(publishCode).append(",\n cityCode=").append(cityCode)
				.append(",\n industryCode=").append(industryCode).append(",\n logicalNo=").append(logicalNo)
				.append(",\n cardType=").append(cardType).append(",\n walletMark=").append(walletMark)
				.append(",\n version=").append(version).append(",\n authCode=").append(authCode)
				.append(",\n startDate=").append(startDate).append(",\n effectiveDate=").append(effectiveDate)
				.append(",\n publishDate=").append(publishDate).append(",\n deviceCode=").append(deviceCode)
				.append(",\n supplierCode=").append(supplierCode).append(",\n chipVersion=").append(chipVersion)
				.append(",\n deposit=").append(deposit).append(",\n issueNumber=").append(issueNumber)
				.append(",\n serviceCode=").append(serviceCode).append(",\n issuers=").append(issuers)
				.append(",\n areaCode=").append(areaCode).append(",\n regionalCardSerial=").append(regionalCardSerial)
				.append(",\n areaCardType=").append(areaCardType).append(",\n cardTypeValidDate=")
				.append(cardTypeValidDate).append(",\n regionalReserve=").append(regionalReserve)
				.append(",\n extended=").append(extended).append(",\n extendedInfo=").append(extendedInfo)
				.append("\n]");

		return sb.toString();
	}
}
