/*
 * Describes one transaction record: most values are strings, but jyTf and jyBal are doubles, so an
 * absent amount reads as 0.0. Identity rests on id alone, since equals and hashCode ignore every
 * other field, which lets collections merge records that share an id.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

public class TransDetail extends BaseBean {
    /**
     * jyLcn :
     * jyMonth : 2018-01
     * jyTim : 04:28:33
     * jyTf : -0.05
     * jyFee : 实际支付
     * jyBal : 56.06(余额)
     * jyDt :
     * jyPid :
     * id : 618281510 flychargeOrderNum
     */
    private String jyLcn;
    private String jyMonth;
    private String jyTim;
    private double jyTf;
    private String jyFee;
    private double jyBal;
    private String jyDt;
    private String jyPid;
    private String id;

    public String getJyLcn() {
        return jyLcn;
    }

    public void setJyLcn(String jyLcn) {
        this.jyLcn = jyLcn;
    }

    public String getJyMonth() {
        return jyMonth;
    }

    public void setJyMonth(String jyMonth) {
        this.jyMonth = jyMonth;
    }

    public String getJyTim() {
        return jyTim;
    }

    public void setJyTim(String jyTim) {
        this.jyTim = jyTim;
    }

    public double getJyTf() {
        return jyTf;
    }

    public void setJyTf(double jyTf) {
        this.jyTf = jyTf;
    }

    public String getJyFee() {
        return jyFee;
    }

    public void setJyFee(String jyFee) {
        this.jyFee = jyFee;
    }

    public double getJyBal() {
        return jyBal;
    }

    public void setJyBal(double jyBal) {
        this.jyBal = jyBal;
    }

    public String getJyDt() {
        return jyDt;
    }

    public void setJyDt(String jyDt) {
        this.jyDt = jyDt;
    }

    public String getJyPid() {
        return jyPid;
    }

    public void setJyPid(String jyPid) {
        this.jyPid = jyPid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Starts at 1 and adds 31 times that plus the id's hash, or 0 for null: a null id gives 31,
     * and id "a" gives 31 + 97 = 128.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact runtime classes, so an instance of a subclass never equals a plain
        // TransDetail even with the same id.
        if (getClass() != obj.getClass())
            return false;
        TransDetail other = (TransDetail) obj;
        // Two null ids count as equal, and two records with the same id match even if their
        // amounts differ.
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

}
