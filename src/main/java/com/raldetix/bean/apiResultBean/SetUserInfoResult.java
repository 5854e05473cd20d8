/*
 * Holds bp and totalBp as strings with plain accessors, the same pair BpTransferResult keeps, but
 * without its level field.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

public class SetUserInfoResult extends BaseBean {
    /**
     * lcn : 100000000000
     * subs : 1
     * bp :
     * totalBp :
     */

    private String bp;
    private String totalBp;

    public String getBp() {
        return bp;
    }

    public void setBp(String bp) {
        this.bp = bp;
    }

    public String getTotalBp() {
        return totalBp;
    }

    public void setTotalBp(String totalBp) {
        this.totalBp = totalBp;
    }

}
