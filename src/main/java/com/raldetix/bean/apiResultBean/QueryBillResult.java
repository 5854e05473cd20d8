/*
 * Read-only bill data: firm name, invoice content and price, where price is a String and stays
 * null rather than 0 when absent.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

/**
 * QueryBillResult 返回结果
 */
public class QueryBillResult extends BaseBean {
    private String firmName;
    private String invoiceContent;
    private String price;

    public String getFirmName() {
        return firmName;
    }

    public String getInvoiceContent() {
        return invoiceContent;
    }

    public String getPrice() {
        return price;
    }
}
