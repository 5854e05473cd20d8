/*
 * Empty result type for an order query; everything it carries comes from BaseBean.
 */
package com.evvonix.rechargelibrary.bean.apiResult.xicard;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class QueryOrderXicardResult extends BaseBean {
}
