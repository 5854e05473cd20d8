/*
 * Describes one page of a bill list for a given card number and transaction month.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * GetBillListParam 请求参数
 */
public class GetBillListParam extends BaseBean {
    private String cardNum;
    /**
     * pageIndex and pageSize are ints that default to 0 when not set, so a caller that skips them
     * leaves zeros rather than empty values.
     */
    private int pageIndex;
    private int pageSize;
    private String transMonth;

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTransMonth(String transMonth) {
        this.transMonth = transMonth;
    }
}
