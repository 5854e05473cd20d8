/*
 * Holds a paged order query with optional filters. pageNumber and pageNo are ints defaulting to 0,
 * while every String filter defaults to null.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class OpenCardOrderParam extends BaseBean {

    public int pageNumber;
    public String orderNum;
    public String payType;
    public String transType;
    public int pageNo;
    public String cardNum;
    public String startTime;
    public String endTime;
    public String orderShow;
    public String status;
}
