/*
 * Request values are set one by one through setters; the class has no getters, and any field that
 * is not set stays null.
 */
package com.raldetix.bean.apiParamBean;

import java.util.ArrayList;
import com.raldetix.bean.BaseBean;

/**
 * AppealCardParam 请求参数
 */
public class AppealCardParam extends BaseBean {
    private String cardnum;
    private String contact;
    private String phone;
    /**
     * The setter keeps the caller's list reference without copying, so later changes to that list
     * show up here.
     */
    private ArrayList<String> pics;
    private String remark;

    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
