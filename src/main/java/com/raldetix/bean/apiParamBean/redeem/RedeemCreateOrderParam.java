package com.raldetix.bean.apiParamBean.redeem;

import com.raldetix.bean.BaseBean;

public class RedeemCreateOrderParam extends BaseBean {

    /**
     * spnum : 2021031
     * phone :
     * platform : N_ANDROID
     * transType : qrpay
     * transAmt : 10
     * cardNo : 93070000
     * type : 2 卡类型
     * couponfee : 0.00 优惠金额
     * payfee : 10.00 实际支付
     * totalfee : 10.00 总金额
     */
    public String spnum;
    public String phone;
    public String platform;
    public String transType;
    public String transAmt;
    public String cardNo;
    public String type;
    /**
     * Fee fields are Strings such as 10.00, so this bean does no rounding or arithmetic.
     */
    public String couponfee;
    public String payfee;
    public String totalfee;

}
