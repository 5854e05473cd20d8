package com.evvonix.rechargelibrary.bean.apiParam;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * ComplaintParam 请求参数
 */
public class ComplaintParam extends BaseBean {
    private String contact;
    private String destcardnum;
    private String handletype;
    private String orderNumber;
    private String phone;
    private String remark;

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setDestcardnum(String destcardnum) {
        this.destcardnum = destcardnum;
    }

    public void setHandletype(String handletype) {
        this.handletype = handletype;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
