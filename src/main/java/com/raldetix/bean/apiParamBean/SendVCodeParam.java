/*
 * Pairs a phone number with an int type for the vcode request; type defaults to 0 if never set.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * SendVCodeParam 请求参数
 */
public class SendVCodeParam extends BaseBean {
    private String phone;
    private int type;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(int type) {
        this.type = type;
    }
}
