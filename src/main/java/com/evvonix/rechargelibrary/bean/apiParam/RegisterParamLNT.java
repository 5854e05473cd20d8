/*
 * Request bean of four private strings, set only through setters; it has no getters, and any field
 * left unset stays null.
 */
package com.evvonix.rechargelibrary.bean.apiParam;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * RegisterParamLNT 请求参数
 */
public class RegisterParamLNT extends BaseBean {
    private String password;
    private String phone;
    private String username;
    private String vcode;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
