/*
 * Ride-code order query: status, date range, and paging held as strings.
 */
package com.raldetix.bean.apiParamBean.barCode;

import com.raldetix.bean.BaseBean;

/**
 * 方法描述: 查询乘车码订单
 */

public class QrCodeOrderParam extends BaseBean {
    public String status;
    public String offset;
    public String index;
    public String startDate;
    public String endDate;
}
