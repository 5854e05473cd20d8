/*
 * Holds the iwater, inext and swater strings returned by a CPU load submit call.
 */
package com.evvonix.rechargelibrary.bean.apiResult.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class CpuLoadSubmitResult extends BaseBean {

    public String iwater;
    public String inext;
    public String swater;
}
