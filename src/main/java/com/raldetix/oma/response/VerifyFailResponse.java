/*
 * Describes a failed-verification response as eight fields, seq 0 to 7, with declared lengths
 * totalling 20.
 */
package com.raldetix.oma.response;

import com.raldetix.bean.BaseBean;
import com.raldetix.oma.annotation.ParseResponse;
import com.raldetix.oma.annotation.ParseType;

public class VerifyFailResponse extends BaseBean {
	@ParseType(length = 1, seq = 0)
	public String Version;
	
	@ParseType(length = 1, seq = 1)
	public String reason;
	
	/**
	 * From here the fields and lengths match GetBalanceResponse's seq 1 to 6, shifted by one.
	 */
	@ParseType(length = 4, seq = 2)
	public String expDate;
	
	@ParseType(length = 2, seq = 3)
	public String expTime;
	
	@ParseType(length = 2, seq = 4)
	public String cumulativeNumber;
	
	@ParseType(length = 4, seq = 5)
	public String cumulativeAmount;
	
	@ParseType(length = 2, seq = 6)
	public String cumulativeNumberLimit;
	
	@ParseType(length = 4, seq = 7)
	public String cumulativeAmountLimit;
	
	/**
	 * Returns what ParseResponse.parse gives for this class and data; the instance built first is
	 * discarded.
	 */
	public static VerifyFailResponse parseFrom(String data){
		VerifyFailResponse response = new VerifyFailResponse();
		response = (VerifyFailResponse) ParseResponse.parse(VerifyFailResponse.class,data);
		return response;
	}
}
