/*
 * Result holding only an lntOrderNum, the same field that FlychargeQueryOrderInfoParam carries.
 */
package com.evvonix.rechargelibrary.bean.apiResult;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class FlychargeGenerateOrderResult extends BaseBean{
    public String lntOrderNum;
}
