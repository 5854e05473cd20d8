/*
 * Read-only record with count, date and record text, all kept as Strings, so count needs parsing
 * before any arithmetic.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

/**
 * QueryUserBpResult 返回结果
 */
public class QueryUserBpResult extends BaseBean {
    private String count;
    private String date;
    private String record;

    public String getCount() {
        return count;
    }

    public String getDate() {
        return date;
    }

    public String getRecord() {
        return record;
    }
}
