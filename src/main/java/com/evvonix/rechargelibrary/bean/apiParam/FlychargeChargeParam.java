/*
 * Holds lntOrderNum and orderAmt as public strings, filled directly without accessors.
 */
package com.evvonix.rechargelibrary.bean.apiParam;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class FlychargeChargeParam extends BaseBean {
    public String lntOrderNum; // 生成充值订单时的返回值
    public String orderAmt; // 生成充值订单时的返回值
}
