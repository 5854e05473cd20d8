/*
 * Holds the two 4-byte values returned by a debit step, each 8 hex characters of a 16-character
 * span; parseFrom reads tac and then mac2, and parseFromProve reads the same span in reverse
 * order.
 */
package com.evvonix.nfclibrary.iso;

/**
 * 圈存交易中扣款操作返回数据 
 */
public class DebitForPurchase {

	
	public String tac;
	public String mac2;

	private DebitForPurchase() {
	}
	
	
	@Override
	public String toString() {
		return "DebitForPurchase [tac="+tac+",\n mac2="+mac2+"\n]";
	}
	
	public static DebitForPurchase parseFrom(String responseHex){
		DebitForPurchase forPurchase = new DebitForPurchase();
		String tmp = responseHex;
		forPurchase.tac = tmp.substring(0, 8);//8H
		forPurchase.mac2 = tmp.substring(8, 16);//8H
		return forPurchase;
	}
	
	/**
	 * 全流程使用命令时，返回顺序变换（先MAC2后TAC）
	 * @param responseHex
	 * @return
	 */
	public static DebitForPurchase parseFromProve(String responseHex){
		DebitForPurchase forPurchase = new DebitForPurchase();
		String tmp = responseHex;
		forPurchase.mac2 = tmp.substring(0, 8);//8H
		forPurchase.tac = tmp.substring(8, 16);//8H
		return forPurchase;
	}
	
}
