/*
 * Carries an identity check request with name, id card, bank account code and phone, all held as
 * unchecked text.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class CdpAuthCheckParam extends BaseBean {

    /**
     * realName : XXX
     * idCard : 310105……
     * bankAccCode : 621282602000……
     */

    public String realName;
    public String idCard;
    public String bankAccCode;
    public String phone;
}
