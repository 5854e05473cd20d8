/*
 * Holds the id of a ride-code order to receive a supplementary payment.
 */
package com.raldetix.bean.apiParamBean.barCode;

import com.raldetix.bean.BaseBean;

/**
 * 方法描述: 乘车码订单补款
 */

public class SupplementaryPaymentParam extends BaseBean {
    public String orderId;
}
