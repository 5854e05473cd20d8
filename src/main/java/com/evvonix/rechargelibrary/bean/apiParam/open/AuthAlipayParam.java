package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class AuthAlipayParam extends BaseBean {

    /**
     * idCard : 1234263.......xaaa
     * authCode : adfs
     * alipayUserId : 130xafdxxxxxxxxxx
     * realName : XXX
     */

    public String idCard;
    public String authCode;
    /**
     * phone is declared but is missing from the sample above.
     */
    public String phone;
    public String alipayUserId;
    public String realName;
}
