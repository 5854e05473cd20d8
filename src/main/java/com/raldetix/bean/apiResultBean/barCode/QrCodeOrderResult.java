/*
 * Holds an order's id, pay time and total count, all as public strings.
 */
package com.raldetix.bean.apiResultBean.barCode;

import com.raldetix.bean.BaseBean;

/**
 * QrCodeOrderResult 返回结果
 */
public class QrCodeOrderResult extends BaseBean {
    public String orderId;
    public String payTime;
    public String totalCount;
}
