/*
 * Holds a CPU load query response as five strings: iwater, swater, info, memo and itime.
 */
package com.evvonix.rechargelibrary.bean.apiResult.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class CpuLoadQueryResult extends BaseBean {

    public String iwater;
    public String info;
    public String memo;
    public String swater;
    public String itime;
}
