package com.raldetix.bean.apiParamBean.redeem;

import com.raldetix.bean.BaseBean;

public class QueryRedeemOrderParam extends BaseBean {

    /**
     * phone :
     * startDate : xxxx-xx-xx
     * endDate : xxxx-xx-xx
     * status : 0 待支付，1 支付中，2 支付成功，3 支付失败
     * index : 0
     * offset : 20
     */
    public String phone;
    public String startDate;
    public String endDate;
    public String status;
    /**
     * Unlike the String fields, index and offset can never be null; unset they read 0.
     */
    public int index;
    public int offset;

}
