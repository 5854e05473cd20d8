/*
 * Holds phonebrand and connecttype as private strings with plain accessors, and performs no
 * validation or conversion on either value.
 */
package com.evvonix.rechargelibrary.bean.apiParam;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class QueryChargeRateTipsParam extends BaseBean {
    private String phonebrand; // 手机品牌
    private String connecttype; // 联机种类  mayi-蚂蚁软认证、palmpay-掌易付、pci-pci中间件、jisu-极速中间件


    public String getPhonebrand() {
        return phonebrand;
    }

    public void setPhonebrand(String phonebrand) {
        this.phonebrand = phonebrand;
    }

    public String getConnecttype() {
        return connecttype;
    }

    /**
     * Accepts any string; the kinds listed beside the field are not enforced here.
     */
    public void setConnecttype(String connecttype) {
        this.connecttype = connecttype;
    }
}
