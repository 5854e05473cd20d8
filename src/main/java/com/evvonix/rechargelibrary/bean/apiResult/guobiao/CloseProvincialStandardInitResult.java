/*
 * Holds the iwater and swater strings and three separate apdu strings, apdu1 to apdu3.
 */
package com.evvonix.rechargelibrary.bean.apiResult.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class CloseProvincialStandardInitResult extends BaseBean {

    public String apdu1;
    public String iwater;
    public String apdu2;
    public String swater;
    public String apdu3;
}
