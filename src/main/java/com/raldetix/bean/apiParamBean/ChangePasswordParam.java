/*
 * Carries the current password and the new one as separate fields; nothing here compares or
 * validates them, and an unset one stays null.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * ChangePasswordParam 请求参数
 */
public class ChangePasswordParam extends BaseBean {
    private String newPassword;
    private String password;

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
