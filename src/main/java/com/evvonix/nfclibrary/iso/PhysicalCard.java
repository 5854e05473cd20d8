package com.evvonix.nfclibrary.iso;

/**
 * 卡片物理信息
 */
public class PhysicalCard {

	public  String physicalNo; // 物理卡号
	public  String extendedInfo; // 保留字
	
	public  String fno; // 卡片芯片厂序列号
	public  String cno; // 常规卡号
	public  String htype; // 硬件类型代码
	public  String hserial; // 硬件流水号
	public  String stype; // 软件类型代码
	public  String sserial; // 软件流水号

	private PhysicalCard() {
	}

	/**
	 * Reads 12 bytes, 24 hex chars, as two overlapping views: physicalNo plus extendedInfo, and
	 * the six fields below, which split the same chars.
	 */
	public static PhysicalCard parseFrom(String responseHex) {
		PhysicalCard physicalCard = new PhysicalCard();
		String tmp = responseHex;
		physicalCard.physicalNo = tmp.substring(0, 16);// 物理卡号 8B
		physicalCard.extendedInfo = tmp.substring(16, 24);// 保留字 4B

		// fno and cno together equal physicalNo, and htype through sserial together equal
		// extendedInfo.
		physicalCard.fno = tmp.substring(0, 14);// 卡片芯片厂序列号 7B
		physicalCard.cno = tmp.substring(14, 16);// 常规卡号 1B
		physicalCard.htype = tmp.substring(16, 18);// 硬件类型代码 1B
		physicalCard.hserial = tmp.substring(18, 20);// 硬件流水号 1B
		physicalCard.stype = tmp.substring(20, 22);// 软件类型代码 1B
		physicalCard.sserial = tmp.substring(22, 24);// 软件流水号 1B
		return physicalCard;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("PhysicalNumber [physicalCard=" + physicalNo + "\n extendedInfo=" + extendedInfo + "\n\n fno=" + fno
				+ ",\n cno=" + cno + ",\n htype=" + htype + ",\n hserial=" + hserial + ",\n stype=" + stype
				+ ",\n sserial=" + sserial + "\n]");
		return sb.toString();
	}
	
	
}
