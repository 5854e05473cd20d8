/*
 * Holds cardNo and orderAmt as public strings; the amount stays text, never a number.
 */
package com.evvonix.rechargelibrary.bean.apiParam;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class FlychargeGenerateOrderParam extends BaseBean {
    public String cardNo; // 卡内卡号
    public String orderAmt; // 100.00
}
