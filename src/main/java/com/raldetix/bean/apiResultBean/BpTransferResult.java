/*
 * Holds bp, totalBp and level as strings, each read and written through a plain getter and setter
 * with no checks.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

public class BpTransferResult extends BaseBean {


    /**
     * lcn : 100000000000
     * subs :
     * bp :
     * totalBp :
     * level : 0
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

    /**
     * Declared after the other accessors but behaves like the other fields: null until setLevel is
     * called.
     */
    private String level;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
