package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class MocOrderSubmitParam extends BaseBean {

    /**
     * cplc :
     * packageName : com.lntsk.alipay
     * ctp :
     * transType :
     * transAmt :
     * rechargeType :
     * logicNo : 熊猫通/alipay/wx/19700 充值账号
     */

    public String cplc;
    public String packageName;
    public String ctp;
    public String transType;
    /**
     * transAmt is text, and this class fixes no unit or format.
     */
    public String transAmt;
    public String rechargeType;
    public String logicNo;
}
