/*
 * Splits one 32-character string into five fixed-width text fields of a history record, which
 * toString prints one per line; main runs the parser on a sample string.
 */
package com.ellato.lnt.pay.nfc.mifare;

public class HistoryArea {
	public String providerCode; //联网公司标识
	public String transactionType;
	public String transactionAmount;
	public String terminalNumber;
	public String tradingDate;
	
	
	
	/**
	 * Takes characters 0–4, 4–6, 6–12, 12–20 and 20–32, so input shorter than 32 throws
	 * StringIndexOutOfBoundsException, null throws NullPointerException, and characters past 32
	 * are ignored.
	 */
	public static HistoryArea parseFrom(String data){
		HistoryArea info = new HistoryArea();

		info.providerCode = data.substring(0, 4);
		info.transactionType = data.substring(4, 6);
		info.transactionAmount = data.substring(6, 12);
		info.terminalNumber = data.substring(12, 20);
		info.tradingDate = data.substring(20, 32);
		
		return info;
	}
	
	@Override
	public String toString() {
		return "HistoryArea [providerCode=" + providerCode + ",\n transactionType=" + transactionType
				+ ",\n transactionAmount=" + transactionAmount + ",\n terminalNumber=" + terminalNumber
				+ ",\n tradingDate=" + tradingDate + "\n]";
	}

	
	public static void main(String[] args) {
		String data = "00001700007899992372100128182010";
		
		HistoryArea info = HistoryArea.parseFrom(data);
		System.out.println(info);
	}
}
