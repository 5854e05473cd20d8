package com.evvonix.rechargelibrary.bean.apiParam.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

/**
 * 账户信息查询
 */
public class AcctQueryLNTParam extends BaseBean {


    /**
     * orderstep
     * serial : 1900070001331059
     * endtime :
     * step : 1
     * qrycondition : 00
     * reqinfo : []
     * pki : 02
     * payway :
     * starttime :
     * orderid :
     * platform : Android API Latest 6.0
     */

    public String orderstep;
    /**
     * All values are text, so step, pki and qrycondition keep leading zeros such as 00 and 02.
     */
    public String serial;
    public String endtime;
    public String step;
    public String qrycondition;
    public String pki;
    public String payway;
    public String starttime;
    public String orderid;
    public String platform;
    /**
     * Stays null unless assigned. The sample sends an empty list.
     */
    public List<String> reqinfo;

}
