/*
 * Holds jyDt, jyEtim, jyBal and jyTf as strings; the date and time sit in separate fields, so a
 * full timestamp needs both.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

public class RecordQueryResult extends BaseBean {
    /**
     * jyDt : 2018-04-18
     * jyEtim : 21:35:39
     * jyBal : 61.02
     * jyTf : 1.00
     */
    private String jyDt;
    private String jyEtim;
    /**
     * Amount kept as text such as 61.02, unlike TransDetail where jyBal is a double.
     */
    private String jyBal;
    private String jyTf;

    public String getJyDt() {
        return jyDt;
    }

    public void setJyDt(String jyDt) {
        this.jyDt = jyDt;
    }

    public String getJyEtim() {
        return jyEtim;
    }

    public void setJyEtim(String jyEtim) {
        this.jyEtim = jyEtim;
    }

    public String getJyBal() {
        return jyBal;
    }

    public void setJyBal(String jyBal) {
        this.jyBal = jyBal;
    }

    public String getJyTf() {
        return jyTf;
    }

    public void setJyTf(String jyTf) {
        this.jyTf = jyTf;
    }
}
