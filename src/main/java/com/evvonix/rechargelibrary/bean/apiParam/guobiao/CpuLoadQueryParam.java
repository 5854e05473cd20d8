package com.evvonix.rechargelibrary.bean.apiParam.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * CPU圈存查询
 */
public class CpuLoadQueryParam extends BaseBean {


    /**
     * city : 北京市
     * bal :
     * icnt :
     * lpsam : 00 00 01 15
     * pnet :
     * lic : MTAwMDA0MjczMjAwMDAwMA==
     * pic : 1900000001181110
     * imoney : 1000
     * istatus : 1
     * actype :
     * order : 051800221601100002
     * platform : Android API Latest 6.0
     * cmcnt :
     * gnet :
     * ltime : 0001010000
     * rand : 01ff1e4f
     * paytype : 1
     * itype : 1
     * acvalid :
     */

    public String city;
    /**
     * Empty sample fields such as bal and icnt are still declared. Unset fields stay null.
     */
    public String bal;
    public String icnt;
    /**
     * lpsam keeps the spaced form of the sample, 00 00 01 15.
     */
    public String lpsam;
    public String pnet;
    public String lic;
    public String pic;
    /**
     * imoney is text such as 1000, and this class fixes no unit.
     */
    public String imoney;
    public String istatus;
    public String actype;
    public String order;
    public String platform;
    public String cmcnt;
    public String gnet;
    public String ltime;
    public String rand;
    public String paytype;
    public String itype;
    public String acvalid;
}
