/*
 * Holds one consume transaction record: record and card types, region and operator codes, the
 * terminal and serial number, amounts, balance, recharge and consume counters, details of the
 * previous transaction, the TAC and a remark. It can start empty, with only a code and message
 * passed to ProtocolMessage, or as a copy of a PreConsumeReceInfo. That copy is the path that
 * turns the pre-consume reply into this record. Amounts and counters are ints, while every other
 * field is a String. Unlike the other ProtocolMessage subclasses alongside it, it does not
 * override clone.
 */
package com.raldetix.protocol;

public class ConsumeInfo extends ProtocolMessage {
	private String recordType;		//记录类型
	private String regionCode;		//地区代码
	private String cardType;		//卡类型
	private String regionCardType;	//地区卡类型
	private String operatorCode;    //运营商类别
	private String tranTermCode;	//交易终端代码
	/**
	 * The serial number is an int here, but the terminal code beside it is a String, so any zero
	 * padding in the code is kept while the serial number has none.
	 */
	private int tranSno;			//交易流水号
	private String tranDateTime;	//交易日期时间
	private String logicNo;			//逻辑卡号
	private String physicsNo;		//物理卡号
	/**
	 * The amount, price and balance are separate ints; nothing here derives one from another or
	 * checks that they agree.
	 */
	private int tranAmt;			//交易金额
	private int price;				//票价
	private int balance;			//卡内余额
	private String tranType;		//交易类型
	private String attachTranType;	//附加交易类型
	private int rechargeCount;		//充值计数值
	private int consumeCount;		//消费计数值
	private String lastTermCode;	//前次交易终端代码
	private String lastTranDateTime;//前次交易日期时间
	private String tac;				//TAC
	private String backup;			//备注
	
	/**
	 * This leaves every field at its default: null for Strings and 0 for ints.
	 */
	public ConsumeInfo() {}
	
	/**
	 * Only the code and message are set, so a record built this way has null Strings and zero ints
	 * for all its transaction fields.
	 */
	public ConsumeInfo(String code, String message) {
		super(code, message);
	}
	
	/**
	 * The implicit super() runs first, and then the code and message are copied, followed by all
	 * 21 record fields, in declaration order. The source's original field has no counterpart here,
	 * so it is dropped. The Strings are shared references and the ints are copied by value. A null
	 * argument fails with a NullPointerException at the first getter.
	 */
	public ConsumeInfo(PreConsumeReceInfo consumeReceInfo) {
		setCode(consumeReceInfo.getCode());
		setMessage(consumeReceInfo.getMessage());
		setRecordType(consumeReceInfo.getRecordType());
		setRegionCode(consumeReceInfo.getRegionCode());
		setCardType(consumeReceInfo.getCardType());
		setRegionCardType(consumeReceInfo.getRegionCardType());
		setOperatorCode(consumeReceInfo.getOperatorCode());
		setTranTermCode(consumeReceInfo.getTranTermCode());
		setTranSno(consumeReceInfo.getTranSno());
		setTranDateTime(consumeReceInfo.getTranDateTime());
		setLogicNo(consumeReceInfo.getLogicNo());
		setPhysicsNo(consumeReceInfo.getPhysicsNo());
		setTranAmt(consumeReceInfo.getTranAmt());
		setPrice(consumeReceInfo.getPrice());
		setBalance(consumeReceInfo.getBalance());
		setTranType(consumeReceInfo.getTranType());
		setAttachTranType(consumeReceInfo.getAttachTranType());
		setRechargeCount(consumeReceInfo.getRechargeCount());
		setConsumeCount(consumeReceInfo.getConsumeCount());
		setLastTermCode(consumeReceInfo.getLastTermCode());
		setLastTranDateTime(consumeReceInfo.getLastTranDateTime());
		// The TAC is copied as-is, with no check that it is present.
		setTac(consumeReceInfo.getTac());	
		setBackup(consumeReceInfo.getBackup());
	}
	
	public String getRecordType() {
		return recordType;
	}
	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}
	public String getRegionCode() {
		return regionCode;
	}
	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}
	public String getCardType() {
		return cardType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public String getRegionCardType() {
		return regionCardType;
	}
	public void setRegionCardType(String regionCardType) {
		this.regionCardType = regionCardType;
	}
	public String getOperatorCode() {
		return operatorCode;
	}
	public void setOperatorCode(String operatorCode) {
		this.operatorCode = operatorCode;
	}
	public String getTranTermCode() {
		return tranTermCode;
	}
	public void setTranTermCode(String tranTermCode) {
		this.tranTermCode = tranTermCode;
	}
	public int getTranSno() {
    	return tranSno;
    }
	public void setTranSno(int tranSno) {
    	this.tranSno = tranSno;
    }
	public String getTranDateTime() {
		return tranDateTime;
	}
	public void setTranDateTime(String tranDateTime) {
		this.tranDateTime = tranDateTime;
	}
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
	public int getTranAmt() {
		return tranAmt;
	}
	public void setTranAmt(int tranAmt) {
		this.tranAmt = tranAmt;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}

	public int getBalance() {
		return balance;
	}
	public void setBalance(int balance) {
		this.balance = balance;
	}
	public String getTranType() {
		return tranType;
	}
	public void setTranType(String tranType) {
		this.tranType = tranType;
	}
	public String getAttachTranType() {
		return attachTranType;
	}
	public void setAttachTranType(String attachTranType) {
		this.attachTranType = attachTranType;
	}
	public int getRechargeCount() {
		return rechargeCount;
	}
	public void setRechargeCount(int rechargeCount) {
		this.rechargeCount = rechargeCount;
	}
	public int getConsumeCount() {
		return consumeCount;
	}
	public void setConsumeCount(int consumeCount) {
		this.consumeCount = consumeCount;
	}
	public String getLastTermCode() {
		return lastTermCode;
	}
	public void setLastTermCode(String lastTermCode) {
		this.lastTermCode = lastTermCode;
	}
	public String getLastTranDateTime() {
		return lastTranDateTime;
	}
	public void setLastTranDateTime(String lastTranDateTime) {
		this.lastTranDateTime = lastTranDateTime;
	}
	public String getTac() {
		return tac;
	}
	public void setTac(String tac) {
		this.tac = tac;
	}
	public String getBackup() {
		return backup;
	}
	public void setBackup(String backup) {
		this.backup = backup;
	}
}
