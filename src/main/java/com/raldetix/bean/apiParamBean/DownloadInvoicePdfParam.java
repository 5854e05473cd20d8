/*
 * Identifies one invoice by its code and number for a PDF download request; both values are stored
 * unchecked and stay null if not set.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * DownloadInvoicePdfParam 请求参数
 */
public class DownloadInvoicePdfParam extends BaseBean {
    private String invoiceCode;
    private String invoiceNo;

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }
}
