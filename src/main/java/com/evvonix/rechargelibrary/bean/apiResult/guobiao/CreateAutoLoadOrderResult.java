/*
 * Holds the pki and order strings returned when an auto-load order is created.
 */
package com.evvonix.rechargelibrary.bean.apiResult.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class CreateAutoLoadOrderResult extends BaseBean {

    public String pki;
    public String order;
}
