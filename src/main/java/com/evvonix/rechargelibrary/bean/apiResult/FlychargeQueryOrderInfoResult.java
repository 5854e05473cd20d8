/*
 * Order details for one lntOrderNum, with every value, including amount and state, kept as a
 * string.
 */
package com.evvonix.rechargelibrary.bean.apiResult;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class FlychargeQueryOrderInfoResult extends BaseBean {
    public String cardNo;
    public String orderAmt;
    public String payTime;
    public String orderState;
    public String paytype;
    public String userName;
    public String lntOrderNum;
}
