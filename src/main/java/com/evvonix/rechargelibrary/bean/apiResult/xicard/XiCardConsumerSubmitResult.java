/*
 * Result bean that adds one public string, orderNum, to the fields of BaseBean.
 */
package com.evvonix.rechargelibrary.bean.apiResult.xicard;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * XiCardConsumerSubmitResult 返回结果
 */
public class XiCardConsumerSubmitResult extends BaseBean {
    public String orderNum;
}
