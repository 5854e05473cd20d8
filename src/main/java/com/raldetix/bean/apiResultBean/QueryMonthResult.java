/*
 * Holds a single month String that can be both read and replaced in place.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

/**
 * QueryMonthResult 返回结果
 */
public class QueryMonthResult extends BaseBean {
    private String month;

    public void setMonth(String month) {
        this.month = month;
    }

    public String getMonth() {
        return month;
    }
}
