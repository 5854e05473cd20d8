/*
 * Result bean that adds one public string, openCardTime, to the fields of BaseBean.
 */
package com.evvonix.rechargelibrary.bean.apiResult.xicard;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * XiCardOpenCardResult 返回结果
 */
public class XiCardOpenCardResult extends BaseBean {
    public String openCardTime;
}
