/*
 * Keeps only desc and paytype, as strings behind plain getters and setters.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

public class FetchPayWayWithoutSeqResult extends BaseBean {

    /**
     * paytype : 03
     * payway_property : 1
     * desc : 支付宝支付
     * logo : logo url
     */

    private String desc;
    /**
     * Stored as text, so a value with a leading zero keeps it and compares as a string.
     */
    private String paytype;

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
