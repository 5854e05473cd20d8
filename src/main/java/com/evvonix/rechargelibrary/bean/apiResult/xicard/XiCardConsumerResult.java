/*
 * Result bean that adds one public string, consumerOrder, to the fields of BaseBean.
 */
package com.evvonix.rechargelibrary.bean.apiResult.xicard;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * XiCardConsumerResult 返回结果
 */
public class XiCardConsumerResult extends BaseBean {
    public String consumerOrder;
}
