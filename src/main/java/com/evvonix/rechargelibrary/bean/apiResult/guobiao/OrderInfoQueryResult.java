/*
 * Holds the list of OrderResult rows returned by an order info query.
 */
package com.evvonix.rechargelibrary.bean.apiResult.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

public class OrderInfoQueryResult extends BaseBean {


    public List<OrderResult> orderresult;

    /**
     * Each row holds the order id, charge amount, step, status, error message, transaction type
     * and the logical and physical card numbers, all as strings.
     */
    public class OrderResult extends BaseBean {

        public String order;
        public String chargeamt;
        public String step;
        public String status;
        public String logiccardnum;
        public String errmsg;
        public String transtype;
        public String physicscardnum;
    }
}
