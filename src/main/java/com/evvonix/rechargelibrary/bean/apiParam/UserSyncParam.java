/*
 * Request bean of four private strings set only through setters; sign is held as given, and
 * nothing in this class computes it.
 */
package com.evvonix.rechargelibrary.bean.apiParam;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * UserSyncParam 请求参数
 */
public class UserSyncParam extends BaseBean {
    private String appmd5;
    private String packagename;
    private String phone;
    private String sign;

    public void setAppmd5(String appmd5) {
        this.appmd5 = appmd5;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
