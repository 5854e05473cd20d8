/*
 * Holds the apdu, iwater and swater strings returned by a calculate-and-close call.
 */
package com.evvonix.rechargelibrary.bean.apiResult.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class CalculatingAndClosingACResult extends BaseBean {

    public String apdu;
    public String iwater;
    public String swater;
}
