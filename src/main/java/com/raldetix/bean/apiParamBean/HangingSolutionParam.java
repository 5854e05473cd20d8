/*
 * Public string fields for a hanging-solution request: card, pay password, phone, verify code and
 * optype.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

public class HangingSolutionParam extends BaseBean {

    public String cardno;
    public String lcn;
    public String payPassword; //支付密码
    public String phoneNum;
    public String verifyCode;
    public String optype;
}
