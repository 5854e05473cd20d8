/*
 * Request bean of four private strings with setters only. vcode and verifycode are separate
 * fields, each set through its own setter.
 */
package com.evvonix.rechargelibrary.bean.apiParam;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * ResetPasswordParamLNT 请求参数
 */
public class ResetPasswordParamLNT extends BaseBean {
    private String newPassword;
    private String phone;
    private String vcode;
    private String verifycode;

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public void setVerifycode(String verifycode) {
        this.verifycode = verifycode;
    }
}
