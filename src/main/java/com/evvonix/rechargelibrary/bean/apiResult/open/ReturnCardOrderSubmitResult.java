/*
 * Card-return submit response holding one order id string.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class ReturnCardOrderSubmitResult extends BaseBean {

    /**
     * lntOrderId : 02201807261200017969
     */

    public String lntOrderId;
}
