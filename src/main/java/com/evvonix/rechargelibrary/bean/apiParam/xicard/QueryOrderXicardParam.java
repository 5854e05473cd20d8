/*
 * Single-field request holding the lntOrderNum of the order to query.
 */
package com.evvonix.rechargelibrary.bean.apiParam.xicard;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class QueryOrderXicardParam extends BaseBean {
    public String  lntOrderNum;
}
