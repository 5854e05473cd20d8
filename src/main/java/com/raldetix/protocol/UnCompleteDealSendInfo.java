package com.raldetix.protocol;

/**
 * Holds five string fields about one incomplete deal and joins them in a fixed order in toString.
 * It does not extend ProtocolMessage, and the count, amount and balance are kept as Strings.
 */
public class UnCompleteDealSendInfo {
	private String logicNo;
	private String physicsNo;
	private String tranCount;
	private String tranAmt;
	private String balance;
	
	public String getLogicNo() {
		return logicNo;
	}
	public void setLogicNo(String logicNo) {
		this.logicNo = logicNo;
	}
	public String getPhysicsNo() {
		return physicsNo;
	}
	public void setPhysicsNo(String physicsNo) {
		this.physicsNo = physicsNo;
	}
	public String getTranCount() {
		return tranCount;
	}
	public void setTranCount(String tranCount) {
		this.tranCount = tranCount;
	}
	public String getTranAmt() {
		return tranAmt;
	}
	public void setTranAmt(String tranAmt) {
		this.tranAmt = tranAmt;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	
	@Override
	public String toString() {
		StringBuffer temp = new StringBuffer();
		temp.append(logicNo);
		temp.append(physicsNo);
		temp.append(tranCount);
		temp.append(tranAmt);
		temp.append(balance);
		
		return temp.toString().toUpperCase();
	}
}
