/*
 * A related card's id, lcn, unionName and balance, all kept as Strings.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

/**
 * UserCardRelateResult 返回结果
 */
public class UserCardRelateResult extends BaseBean {
    private String balance;
    private String id;
    private String lcn;
    private String unionName;

    /**
     * balance is the only field with a setter, so it can be refreshed in place while the other
     * values stay as received.
     */
    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBalance() {
        return balance;
    }

    public String getId() {
        return id;
    }

    public String getLcn() {
        return lcn;
    }

    public String getUnionName() {
        return unionName;
    }
}
