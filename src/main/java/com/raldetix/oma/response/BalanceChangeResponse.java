/*
 * Describes one balance-change response as seven string fields in seq order 0 to 6, whose declared
 * lengths add up to 23.
 */
package com.raldetix.oma.response;

import com.raldetix.bean.BaseBean;
import com.raldetix.oma.annotation.ParseResponse;
import com.raldetix.oma.annotation.ParseType;

public class BalanceChangeResponse extends BaseBean {
	@ParseType(length = 1, seq = 0)
	public String Version;
	
	@ParseType(length = 4, seq = 1)
	public String TransactionAmount;
	
	@ParseType(length = 1, seq = 2)
	public String TransactionType;
	
	@ParseType(length = 6, seq = 3)
	public String TerminalCode;
	
	@ParseType(length = 4, seq = 4)
	public String TransactionDate;
	
	@ParseType(length = 3, seq = 5)
	public String TransactionTime;
	
	@ParseType(length = 4, seq = 6)
	public String Balance;
	
	/**
	 * The instance created first is discarded and replaced by what ParseResponse.parse returns for
	 * this class and data, cast to this type.
	 */
	public static BalanceChangeResponse parseFrom(String data){
		BalanceChangeResponse response = new BalanceChangeResponse();
		response = (BalanceChangeResponse) ParseResponse.parse(BalanceChangeResponse.class,data);
		return response;
	}
}
