/*
 * Holds the result of an air load call as six string fields, covering the amount, return code,
 * transaction date and the iwater, swater and transinfo2 values.
 */
package com.evvonix.rechargelibrary.bean.apiResult.air;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class AirLoadResult extends BaseBean {

    public String amount;
    public String iwater;
    public String transinfo2;
    public String returncode;
    public String swater;
    public String transdate;
}
