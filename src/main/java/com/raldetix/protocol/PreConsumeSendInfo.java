/*
 * Collects the seven string fields of a pre-consume request and, through toString, joins them into
 * one uppercase string. It does not extend ProtocolMessage, and every value, amounts included, is
 * kept as a String.
 */
package com.raldetix.protocol;

public class PreConsumeSendInfo {
	private String receivableAmt;		//应收金额
	private String tranAmt;				//消费金额
	private String tranDate;			//交易日期
	private String tranTime;			//交易时间
	private String useOffLinePeriod;	//使用脱机时段
	private String offLinePeriod;		//脱机时段
	private String attachTranType;		//附加交易类型
	
	public String getReceivableAmt() {
		return receivableAmt;
	}
	public void setReceivableAmt(String receivableAmt) {
		this.receivableAmt = receivableAmt;
	}
	public String getTranAmt() {
		return tranAmt;
	}
	public void setTranAmt(String tranAmt) {
		this.tranAmt = tranAmt;
	}
	public String getTranDate() {
		return tranDate;
	}
	public void setTranDate(String tranDate) {
		this.tranDate = tranDate;
	}
	public String getTranTime() {
		return tranTime;
	}
	public void setTranTime(String tranTime) {
		this.tranTime = tranTime;
	}
	public String getUseOffLinePeriod() {
		return useOffLinePeriod;
	}
	public void setUseOffLinePeriod(String useOffLinePeriod) {
		this.useOffLinePeriod = useOffLinePeriod;
	}
	public String getOffLinePeriod() {
		return offLinePeriod;
	}
	public void setOffLinePeriod(String offLinePeriod) {
		this.offLinePeriod = offLinePeriod;
	}
	public String getAttachTranType() {
		return attachTranType;
	}
	public void setAttachTranType(String attachTranType) {
		this.attachTranType = attachTranType;
	}
	
	/**
	 * The fields are joined with no separators, in declaration order, so the order here fixes each
	 * field's position in the output. Widths come only from the strings stored. The result is then
	 * uppercased, so for example "0a" and "01" become "0A01". A null field is appended as "null"
	 * and comes out as "NULL".
	 */
	public String toString() {
		StringBuffer temp = new StringBuffer();
		temp.append(receivableAmt);
		temp.append(tranAmt);
		temp.append(tranDate);
		temp.append(tranTime);
		temp.append(useOffLinePeriod);
		temp.append(offLinePeriod);
		temp.append(attachTranType);
		
		return temp.toString().toUpperCase();
	}
}
