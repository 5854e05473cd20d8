/*
 * Parses a 32-character hex string into balance, its counterpart reverse, backup and address,
 * eight characters each. checking accepts the block only when balance equals backup and also
 * equals the hex of ArrayTookit.reverse applied to the bytes of reverse. equals compares three of
 * the four fields.
 */
package com.ellato.lnt.pay.nfc.mifare;

import com.ellato.util.ArrayTookit;
import com.ellato.util.StringUtil;

/**
 * 电子钱包  
 * 金额相关
 */
public class Wallet {
	/**
	 * 01-04 电子钱包金额
	 * 05-08 电子钱包金额反码
	 * 09-12 电子钱包余额备份
	 * 13-16 电子钱包金额地址
	 */
	public String balance; //电子钱包金额
	public String reverse; // 电子钱包金额反码
	public String backup;  //电子钱包金额备份
	public String address; //电子钱包金额地址
	private String block;
	
	public static Wallet parseFrom(String data){
		Wallet info = new Wallet();
		info.block = data;
		info.balance = data.substring(0, 8);
		info.reverse = data.substring(8, 16);
		info.backup = data.substring(16, 24);
		info.address = data.substring(24, 32);
		
		return info;
	}
	
	
	@Override
	public String toString() {
		return "Wallet [balance=" + balance + ",\n reverse=" + reverse + ",\n backup=" + backup + ",\n address=" + address
				+ "\n]";
	}
	
	public boolean checking(){
		boolean result = false;
		// Both comparisons use equals and are case-sensitive, unlike PublicArea.checkFan, so they
		// hold only if StringUtil's hex output matches the input's letter case.
		if(this.balance.equals(this.backup)){
			byte[] d = StringUtil.hexStringToByteArray(this.reverse);
			String temp = StringUtil.byteArrayToHexString(ArrayTookit.reverse(d));
			if (this.balance.equals(temp)) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * address and block are left out, so two wallets that differ only in address are equal; a null
	 * balance, reverse or backup throws NullPointerException.
	 */
	@Override
    public boolean equals(Object o) {
        boolean son = true;
        if (this == o) {
            son = true;
        } else {
            if (o instanceof Wallet) {
            	Wallet w = (Wallet) o;
                if (!this.balance.equals(w.balance)) {
                    son = false;
                } else if(!this.reverse.equals(w.reverse)) {
                    son = false;
                } else if(!this.backup.equals(w.backup)) {
                    son = false;
                } else {
                    son = true;
                }
            } else {
                son = false;
            }
        }
        
        
        return son;
    }
	
	
	public static void main(String[] args) {
		String data = "FC26000003D9FFFFFC26000000FF00FF";
		
		Wallet info = Wallet.parseFrom(data);
		System.out.println(info);
	}
}
