/*
 * Wraps the deposit value read from the card: parseFrom keeps the first 10 hex characters (five
 * bytes) of a hex reply and ignores the rest, including any trailing status word.
 */
package com.evvonix.nfclibrary.iso;

/**
 * 卡片自行车押金信息
 */
public class BicycleDepositInfo {

	
	public String bicycleDeposit;  //自行车押金

	private BicycleDepositInfo() {
	}
	
	
	@Override
	public String toString() {
		return "BicycleDepositInfo [bicycleDeposit="+bicycleDeposit+"]";
	}
	
	public static BicycleDepositInfo parseFrom(String responseHex){
		BicycleDepositInfo bicycleDepositInfo = new BicycleDepositInfo();
		String tmp = responseHex;
		bicycleDepositInfo.bicycleDeposit = tmp.substring(0, 10);//自行车押金 5B
		return bicycleDepositInfo;
	}
	
	
	
}
