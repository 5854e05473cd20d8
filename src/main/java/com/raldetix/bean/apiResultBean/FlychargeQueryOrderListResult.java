/*
 * Holds a count and a data list of FlychargeQueryOrderListItem entries, each with seven public
 * string fields; count is text and nothing ties it to the list size.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

import java.util.List;

public class FlychargeQueryOrderListResult extends BaseBean {

    /**
     * count : 0
     * data : [{"orderAmt":"0.02","orderState":"0","cardNo":"","payType":"0","payTime":"2018-10-29 11:40:45","lntOrderNum":"lnt20181029114040440534","userName":""}]
     */

    public String count;
    public List<FlychargeQueryOrderListItem> data;

    /**
     * Non-static inner class: building one in code needs an enclosing instance, as outer.new
     * FlychargeQueryOrderListItem().
     */
    public class FlychargeQueryOrderListItem{

        /**
         * orderAmt : 0.02
         * orderState : 0
         * cardNo :
         * payType : 0
         * payTime : 2018-10-29 11:40:45
         * lntOrderNum : lnt20181029114040440534
         * userName :
         */

        public String orderAmt;
        public String orderState;
        public String cardNo;
        public String payType;
        public String payTime;
        public String lntOrderNum;
        public String userName;


    }
}
