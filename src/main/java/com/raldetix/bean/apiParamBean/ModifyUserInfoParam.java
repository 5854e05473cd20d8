/*
 * Carries newEmail and newPhone in one object together with type, password and vcode; no code here
 * links type to either field, so whichever is left unset stays null.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * ModifyUserInfoParam 请求参数
 */
public class ModifyUserInfoParam extends BaseBean {
    private String newEmail;
    private String newPhone;
    private String password;
    private String type;
    private String vcode;

    public void setNewEmail(String newEmail) {
        this.newEmail = newEmail;
    }

    public void setNewPhone(String newPhone) {
        this.newPhone = newPhone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
