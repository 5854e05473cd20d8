/*
 * Carries what was read from a card: physical and logical card numbers, balance, transaction
 * count, card type, spending limits, deposit, SAK and ATQA, region fields and a wallet type. It
 * extends ProtocolMessage, so it also carries whatever that base class holds. The setters store
 * values as given and check nothing. For example, nothing here requires the lower spending limit
 * to stay at or below the upper one. clone hands the copy to ProtocolMessage and narrows the
 * result to this type.
 */
package com.raldetix.protocol;

public class CardReadInfo extends ProtocolMessage {
	private String physicsNo;		//物理卡号
	private String logicNo;			//逻辑卡号
	private int balance;		//卡内实际余额
	private int count;				//卡内交易计数
	private String cardType;		//卡内卡类型
	private int amtLowerLimit;		//消费下限额
	private int amtUpperLimit;		//消费上限额
	private int cardDeposit;		//卡内押金
	private String sak;				//SAK
	private String atqa;			//ATQA
	private String regionCode;		//地区代码
	private String regionCardSno;	//地区流水号
	private String regionCardType;	//地区卡类型
	private String regionCardPeriod;//地区卡有效期
	private String regionSubCode;	//地区子代码
	/**
	 * Unlike the other fields, it has no inline description; it is a free string that is stored
	 * and returned unchanged.
	 */
	private String walletType;

	public String getWalletType() {
		return walletType;
	}
	public void setWalletType(String walletType) {
		this.walletType = walletType;
	}
	public String getPhysicsNo() {
		return physicsNo;
	}
	public void setPhysicsNo(String physicsNo) {
		this.physicsNo = physicsNo;
	}
	public String getLogicNo() {
		return logicNo;
	}
	public void setLogicNo(String logicNo) {
		this.logicNo = logicNo;
	}
	public int getBalance() {
		return balance;
	}
	public void setBalance(int balance) {
		this.balance = balance;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getCardType() {
		return cardType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public int getAmtLowerLimit() {
		return amtLowerLimit;
	}
	public void setAmtLowerLimit(int amtLowerLimit) {
		this.amtLowerLimit = amtLowerLimit;
	}
	public int getAmtUpperLimit() {
		return amtUpperLimit;
	}
	public void setAmtUpperLimit(int amtUpperLimit) {
		this.amtUpperLimit = amtUpperLimit;
	}
	public int getCardDeposit() {
		return cardDeposit;
	}
	public void setCardDeposit(int cardDeposit) {
		this.cardDeposit = cardDeposit;
	}
	public String getSak() {
		return sak;
	}
	public void setSak(String sak) {
		this.sak = sak;
	}
	public String getAtqa() {
		return atqa;
	}
	public void setAtqa(String atqa) {
		this.atqa = atqa;
	}
	public String getRegionCode() {
		return regionCode;
	}
	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}
	public String getRegionCardSno() {
		return regionCardSno;
	}
	public void setRegionCardSno(String regionCardSno) {
		this.regionCardSno = regionCardSno;
	}
	public String getRegionCardType() {
		return regionCardType;
	}
	public void setRegionCardType(String regionCardType) {
		this.regionCardType = regionCardType;
	}
	public String getRegionCardPeriod() {
		return regionCardPeriod;
	}
	public void setRegionCardPeriod(String regionCardPeriod) {
		this.regionCardPeriod = regionCardPeriod;
	}
	public String getRegionSubCode() {
		return regionSubCode;
	}
	public void setRegionSubCode(String regionSubCode) {
		this.regionSubCode = regionSubCode;
	}
	/**
	 * This compiles without a throws clause, so ProtocolMessage.clone declares no checked
	 * CloneNotSupportedException. The cast works only if that copy keeps the runtime class, as
	 * Object.clone does. All fields here are Strings or ints, so a field-by-field copy shares
	 * nothing mutable with the source.
	 */
	public CardReadInfo clone() {
		return (CardReadInfo)super.clone();
	}
}
