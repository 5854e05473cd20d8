/*
 * Splits one record reply, such as the one lastRecord reads, into seven hex fields by character
 * offset. The widths are 2+3+4+1+6+4+3 bytes, 23 in total, so parseFrom reads characters 0–46 and
 * ignores the trailing status word. Unlike the other parsers, this class keeps the implicit public
 * constructor.
 */
package com.evvonix.nfclibrary.iso;

/**
 * 交易记录
 */
public class TransRecord {

	public String id;//记录标识
	public String overdraftLimit;//超支限额
	public String transAmount;//本次交易实际发生的金额
	public String transType;//交易类型标识
	public String terminalNo;//终端机器编号（终端机器的物理编号：6字节）
	public String transDate;//交易日期（4B）
	public String transTime;//交易时间（3B）

	public static TransRecord parseFrom(String responseHex) {
		TransRecord forPurchase = new TransRecord();
		String tmp = responseHex;

		forPurchase.id = tmp.substring(0, 4);// 记录标识 2B
		forPurchase.overdraftLimit = tmp.substring(4, 10);// 超支限额 3B
		forPurchase.transAmount = tmp.substring(10, 18);// 交易金额 4B
		forPurchase.transType = tmp.substring(18, 20);// 交易类型标识 1B
		forPurchase.terminalNo = tmp.substring(20, 32);// 终端机器编号 6B
		forPurchase.transDate = tmp.substring(32, 40);// 交易日期 4B
		// A reply under 46 characters makes substring throw, and lastRecord lets that exception
		// through.
		forPurchase.transTime = tmp.substring(40, 46);// 交易时间 3B

		return forPurchase;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("TransRecord [id=").append(id).append(",\n overdraftLimit=").append(overdraftLimit)
				.append(",\n transAmount=").append(transAmount).append(",\n transType=").append(transType)
				.append(",\n terminal=").append(terminalNo).append(",\n transDate=").append(transDate)
				.append(",\n transTime=").append(transTime).append("\n]");
		return s.toString();
	}
}
