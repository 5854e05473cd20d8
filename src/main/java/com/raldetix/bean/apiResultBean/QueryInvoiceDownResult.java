/*
 * One issued invoice record: card number, dates, invoice code and number, title, status and price.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

/**
 * QueryInvoiceDownResult 返回结果
 */
public class QueryInvoiceDownResult extends BaseBean {
    private String cardno;
    private String createDate;
    private String date;
    private String invoiceCode;
    private String invoiceNo;
    private String invoiceTitle;
    /**
     * price is a double, so an absent value reads 0.0 and amounts carry floating-point rounding;
     * invoiceCode and invoiceNo share their names with the fields of DownloadInvoicePdfParam.
     */
    private double price;
    private String status;

    public String getCardno() {
        return cardno;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDate() {
        return date;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public double getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }
}
