/*
 * Three public strings: a payment flag, a city id and a sign flag, all kept as text.
 */
package com.raldetix.bean.apiResultBean.barCode;

import com.raldetix.bean.BaseBean;

/**
 * 用于承载二维码充值结果的类
 */
public class SupplementaryPaymentResult extends BaseBean {
    public String isPayment;
    public String cityId;
    public String isSign;
}
