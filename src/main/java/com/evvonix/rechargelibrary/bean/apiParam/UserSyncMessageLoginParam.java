/*
 * Carries packagename, appmd5, verifycode and phone as four public strings set directly.
 */
package com.evvonix.rechargelibrary.bean.apiParam;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class UserSyncMessageLoginParam extends BaseBean {

    public String packagename;
    public String appmd5;
    public String verifycode;
    public String phone;
}
