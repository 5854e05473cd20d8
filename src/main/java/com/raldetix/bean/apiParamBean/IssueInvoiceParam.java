/*
 * Gathers the buyer type, invoice title, taxpayer identity number, card number, month and phone
 * for an invoice request, each set through its own setter.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * IssueInvoiceParam 请求参数
 */
public class IssueInvoiceParam extends BaseBean {
    private String buyertype;
    private String cardno;
    private String invoiceTitle;
    private String month;
    private String phone;
    /**
     * Stored exactly as given; nothing here checks its length or format, and it stays null when
     * not set.
     */
    private String taxpayerIdentityNum;

    public void setBuyertype(String buyertype) {
        this.buyertype = buyertype;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTaxpayerIdentityNum(String taxpayerIdentityNum) {
        this.taxpayerIdentityNum = taxpayerIdentityNum;
    }
}
