/*
 * Holds the result of an air load submit call: a return code plus the transinfo4, transinfo5,
 * iwater and swater strings.
 */
package com.evvonix.rechargelibrary.bean.apiResult.air;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class AirLoadSubmitResult extends BaseBean {

    public String transinfo5;
    public String iwater;
    public String returncode;
    public String transinfo4;
    public String swater;
}
