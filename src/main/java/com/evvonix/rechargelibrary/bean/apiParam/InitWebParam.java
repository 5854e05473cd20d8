/*
 * Request bean filled only through setters and without getters; any field left unset stays null.
 */
package com.evvonix.rechargelibrary.bean.apiParam;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * InitWebParam 请求参数
 */
public class InitWebParam extends BaseBean {
    private String appmd5;
    private String packagename;
    private String phone;
    /**
     * type is a string here, unlike the int type in SendVCodeParamLNT.
     */
    private String type;

    public void setAppmd5(String appmd5) {
        this.appmd5 = appmd5;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(String type) {
        this.type = type;
    }
}
