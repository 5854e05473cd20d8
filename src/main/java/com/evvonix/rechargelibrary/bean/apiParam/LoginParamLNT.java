/*
 * Request bean of two private strings set through setters; either one left unset stays null.
 */
package com.evvonix.rechargelibrary.bean.apiParam;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * LoginParamLNT 请求参数
 */
public class LoginParamLNT extends BaseBean {
    private String password;
    private String username;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
