/*
 * Request fields for creating an EID card-change order. Every value is held as a string, including
 * the unit price and the order quantity.
 */
package com.belrero.net.bean.param;

import com.belrero.net.bean.BaseBean;

public class EidCreateOrderParam extends BaseBean {
    public String cplc;//String必须EID的CPLC
    public String changeType;//String  业务类型
    public String deviceModel;//可选 手机的品牌型号
    public String priceEnroll;//换卡订单的单价
    public String amountEnroll;//换卡订单的数量
    public String payType;//支付方式
}
