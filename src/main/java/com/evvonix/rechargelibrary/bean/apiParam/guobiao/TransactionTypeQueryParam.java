package com.evvonix.rechargelibrary.bean.apiParam.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * 获取交易类型
 */
public class TransactionTypeQueryParam extends BaseBean {


    /**
     * op : E8
     * sak : 20
     * pic : 1900060001341071
     * pinfo :
     * lic : MTkwMDA2MDAwMTM0MTA3MTkwMDA2MDAwMQ==
     * platform : Android API Latest 6.0
     */

    public String op;
    /**
     * op and sak are two-digit hex text in the sample, E8 and 20.
     */
    public String sak;
    public String pic;
    public String pinfo;
    public String lic;
    public String platform;
}
