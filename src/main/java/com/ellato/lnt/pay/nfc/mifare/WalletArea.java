/*
 * Splits a 32-character string into the seven wallet-area fields listed in the Javadoc; toString
 * prints them and main parses a sample.
 */
package com.ellato.lnt.pay.nfc.mifare;

public class WalletArea {
	/**
	 * 01~01 启用标识
	 * 02~03 交易限额
	 * 04~07 当月累计充值额
	 * 08~09 单次充值交易金额
	 * 10~12 充值日期
	 * 13~14 允许充值机构号
	 * 15~16 密钥标识
	 */
	public String enableFlag;
	public String limitAmount;
	public String addTotal;
	public String rechargeAmount;
	public String rechargeTime;
	public String machineCode;
	public String operatorCode;
	
	
	/**
	 * The Javadoc numbers bytes from 01, and byte n covers characters 2(n−1) to 2n, so the
	 * recharge date at bytes 10–12 becomes substring(18, 24) and bytes 15–16 become 28–32. Input
	 * under 32 characters throws StringIndexOutOfBoundsException.
	 */
	public static WalletArea parseFrom(String data){
		WalletArea info = new WalletArea();

		info.enableFlag = data.substring(0, 2);
		info.limitAmount = data.substring(2, 6);
		info.addTotal = data.substring(6, 14);
		info.rechargeAmount = data.substring(14, 18);

		info.rechargeTime = data.substring(18, 24);
		info.machineCode = data.substring(24, 28);
		info.operatorCode = data.substring(28, 32);
		
		return info;
	}

	@Override
	public String toString() {
		return "WalletArea [enableFlag=" + enableFlag + ",\n limitAmount=" + limitAmount + ",\n addTotal=" + addTotal
				+ ",\n rechargeAmount=" + rechargeAmount + ",\n rechargeTime=" + rechargeTime + ",\n machineCode="
				+ machineCode + ",\n operatorCode=" + operatorCode + "\n]";
	}


	public static void main(String[] args) {
		String data = "0001F4000000C800C81001150001AD00";
		
		WalletArea info = WalletArea.parseFrom(data);
		System.out.println(info);
	}
}
