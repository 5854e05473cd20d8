/*
 * Describes a balance query response as seven string fields in seq order 0 to 6, whose declared
 * lengths add up to 22.
 */
package com.raldetix.oma.response;

import com.raldetix.oma.annotation.ParseResponse;
import com.raldetix.oma.annotation.ParseType;
import com.raldetix.bean.BaseBean;

public class GetBalanceResponse extends BaseBean{
	@ParseType(length = 4, seq = 0)
	public String balance;
	
	@ParseType(length = 4, seq = 1)
	public String expDate;
	
	@ParseType(length = 2, seq = 2)
	public String expTime;
	
	@ParseType(length = 2, seq = 3)
	public String cumulativeNumber;
	
	@ParseType(length = 4, seq = 4)
	public String cumulativeAmount;
	
	@ParseType(length = 2, seq = 5)
	public String cumulativeNumberLimit;
	
	@ParseType(length = 4, seq = 6)
	public String cumulativeAmountLimit;
	
	/**
	 * The instance created first is discarded and replaced by what ParseResponse.parse returns for
	 * this class and data, cast to this type.
	 */
	public static GetBalanceResponse parseFrom(String data){
		GetBalanceResponse response = new GetBalanceResponse();
		response = (GetBalanceResponse) ParseResponse.parse(GetBalanceResponse.class,data);
		return response;
	}
}
