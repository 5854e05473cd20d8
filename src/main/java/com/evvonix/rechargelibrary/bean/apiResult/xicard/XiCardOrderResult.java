/*
 * Result bean with three public, unchecked strings over BaseBean: lntOrderNum, serviceCharge and
 * terminalNo.
 */
package com.evvonix.rechargelibrary.bean.apiResult.xicard;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * XiCardOrderResult 返回结果
 */
public class XiCardOrderResult extends BaseBean {
    public String lntOrderNum;
    public String serviceCharge;
    public String terminalNo;
}
