/*
 * Request bean with setters only; type is an int, so leaving it unset keeps it at 0 rather than
 * null.
 */
package com.evvonix.rechargelibrary.bean.apiParam;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * SendVCodeParamLNT 请求参数
 */
public class SendVCodeParamLNT extends BaseBean {
    private String phone;
    private int type;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(int type) {
        this.type = type;
    }
}
