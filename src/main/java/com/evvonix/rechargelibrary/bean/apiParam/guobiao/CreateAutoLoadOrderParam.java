package com.evvonix.rechargelibrary.bean.apiParam.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

/**
 * 创建圈存订单
 */
public class CreateAutoLoadOrderParam extends BaseBean {

    /**
     * serial : 1900070001331059
     * chargetype :
     * step : 0
     * pki : 02
     * reqinfo : []
     * type : 01
     * transtype : 00
     * chargeamt : 00
     * platform : Android API Latest 6.0
     */

    public String serial;
    public String chargetype;
    /**
     * step starts at 0 here, while the sample in AcctQueryLNTParam uses 1.
     */
    public String step;
    public String pki;
    public String type;
    public String transtype;
    public String chargeamt;
    public String platform;
    /**
     * reqinfo is null until assigned. The sample sends an empty list.
     */
    public List<String> reqinfo;
}
