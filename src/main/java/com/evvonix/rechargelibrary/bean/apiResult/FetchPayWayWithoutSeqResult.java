/*
 * Result carrying a pay type and its description as private strings behind getters and setters.
 */
package com.evvonix.rechargelibrary.bean.apiResult;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class FetchPayWayWithoutSeqResult extends BaseBean {

    private String paytype;
    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

}
