/*
 * Order history page: the total order count as a String and the OpenCardOrderList entries.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

public class OpenCardOrderResult  extends BaseBean {
    public String totalNum;//总订单数

    public List<OpenCardOrderList> orderList;
}
