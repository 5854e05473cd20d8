package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class OpenSpecialComplainParam extends BaseBean {

    /**
     * ComplainReason : 补单申请
     * accountNum : 25252631852654
     * cardNum : 2525235255235
     * bankName : bcom
     * orderTime : 2017-09-26 12:09:20 ...
     * transChannel : 补单申请或补打发票
     * contact : XXX
     * tradingArea : 作坊圈
     * remark : ..
     * hitchCardPayType : dsf
     * tradingType : 4
     * repairNum : 23522
     * transType : PBOCMTF
     */

    public String userId;
    /**
     * ComplainReason starts uppercase, unlike the other fields. Keep it that way so it matches the
     * sample key.
     */
    public String ComplainReason;
    public String accountNum;
    public String cardNum;
    public String bankName;
    public String orderTime;
    public String transChannel;
    public String contact;
    public String tradingArea;
    public String remark;
    public String hitchCardPayType;
    /**
     * tradingType is text, and the sample sends 4.
     */
    public String tradingType;
    /**
     * phoneNum is declared but is missing from the sample above.
     */
    public String phoneNum;
    public String repairNum;
    public String transType;
}
