/*
 * Holds a CPU load response as eleven strings: the iwater and swater values, outlic, merchant
 * number and name, info, memo, money, time, ivouno and iterm.
 */
package com.evvonix.rechargelibrary.bean.apiResult.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class CpuLoadResult extends BaseBean {

    public String iwater;
    public String outlic;
    public String imerno;
    public String info;
    public String memo;
    public String imoney;
    public String swater;
    public String itime;
    public String ivouno;
    public String iterm;
    public String imername;
}
