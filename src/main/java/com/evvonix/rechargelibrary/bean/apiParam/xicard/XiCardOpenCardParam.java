/*
 * Open-card request that carries only the order number lntOrderNum.
 */
package com.evvonix.rechargelibrary.bean.apiParam.xicard;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class XiCardOpenCardParam extends BaseBean {
    public String lntOrderNum;
}
