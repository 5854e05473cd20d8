/*
 * Holds a smaller set of card details as public strings, with balance in place of walletBalance.
 */
package com.evvonix.trans.protocol;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class CardInfo2 extends BaseBean {
	
	public String cardType;
	
	public String logicalNo;

	public String physicalNo;

	public String onlineSeq;

	public String offlineSeq;

	public String areaInfo;

	public String balance;
}
