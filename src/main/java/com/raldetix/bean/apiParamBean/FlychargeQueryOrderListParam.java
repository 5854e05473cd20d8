/*
 * Query filters for a Flycharge order list: pay type, state, date range and paging.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

public class FlychargeQueryOrderListParam extends BaseBean {

    public String paytype; //充值方式
    public String orderState ;//订单状态
    public String startDate ;   //开始时间
    public String endDate ;    //结束时间
    /**
     * index and offset are ints, so they default to 0 when left unset.
     */
    public int index  ;      //第几页
    public int offset ;      //每页订单数目

}
