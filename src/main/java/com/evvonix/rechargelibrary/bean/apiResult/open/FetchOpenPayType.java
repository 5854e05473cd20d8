/*
 * One payment-type entry: its code and description, plus the discount id, amount, description and
 * terms that go with it.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class FetchOpenPayType  extends BaseBean {

    /**
     * payType : 1
     * desc : APP充值
     */

    public String payType;
    public String desc;


    public String preferentialId;//优惠id
    public String preferentialAmt; //优惠减免金额
    public String preferentialDesc; //优惠描述
    public String preferentialTerms;
}
