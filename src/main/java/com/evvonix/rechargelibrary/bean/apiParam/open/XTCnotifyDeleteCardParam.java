/*
 * Request bean of four public strings set directly; any field left unassigned stays null.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * XTCnotifyDeleteCardParam 请求参数
 */
public class XTCnotifyDeleteCardParam extends BaseBean {
    public String appCode;
    public String cardNo;
    public String openId;
    public String orderNo;
}
