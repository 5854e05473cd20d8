/*
 * Carries orderNum, orderAmt, cardNo and lntOrderNum as public strings; the amount stays text, not
 * a number.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

public class FlychargeChargeResult extends BaseBean {

    /**
     * orderNum : XWF663370402
     * orderAmt : 0.02
     * cardNo :
     * lntOrderNum : lnt20181012181404735638
     */

    public String orderNum;
    public String orderAmt;
    public String cardNo;
    public String lntOrderNum;

}
