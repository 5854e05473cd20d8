/*
 * Result bean that adds one public string, serviceCharge, to whatever BaseBean holds.
 */
package com.evvonix.rechargelibrary.bean.apiResult.xicard;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * QueryXiCardResult 返回结果
 */
public class QueryXiCardResult extends BaseBean {
    public String serviceCharge;
}
