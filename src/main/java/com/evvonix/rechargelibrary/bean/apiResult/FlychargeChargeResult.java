/*
 * Charge result with card number, order number and amount, plus the lntOrderNum field that the
 * other Flycharge types also hold.
 */
package com.evvonix.rechargelibrary.bean.apiResult;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class FlychargeChargeResult extends BaseBean{
    public String cardNo;
    public String orderNum;
    public String orderAmt;
    public String lntOrderNum;
}
