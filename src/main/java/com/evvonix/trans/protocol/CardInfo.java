/*
 * Holds card details as plain public strings, from the type and card numbers through the balance,
 * limits and deposit values, with no behaviour beyond what BaseBean supplies.
 */
package com.evvonix.trans.protocol;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class CardInfo extends BaseBean {
	
	public String cardType;
	
	public String logicalNo;

	public String physicalNo;

	public String onlineSeq;

	public String offlineSeq;

	public String enableFlag;

	public String areaInfo;

	public String walletBalance;

	public String blackFlag;
	
	public String amountLimit;

	public String rechargeTime;

	public String bicycleDeposit;
	
	public String last;
	
	public String deposit;
	
	public String amountLowerLimit;
	
	public String thresholdValue;//押金免押金阈值
}
