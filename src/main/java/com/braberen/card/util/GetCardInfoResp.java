/*
 * Mutable holder for what a card-info query returns: card numbers, balance, overdraft limit,
 * regional and limit settings, deposits and transaction text, plus an int retcode and the card
 * status word text. Every value is a String that its accessor stores and returns unchanged, with
 * no parsing or validation. The retcode starts at CommonFunction.RetInit (-1), so a reader can
 * tell a result that was never filled in from one set to a real code.
 */
package com.braberen.card.util;

public class GetCardInfoResp {
    //物理卡号
    private String physicalcardnum="";
    //逻辑卡号
    private String logicalcardnum="";
    //卡内余额
    private String cardbalance = "";
    //透支限额
    private String cardlowlimit = "";
    //地区城市代码
    private String areacode;
    //城市卡卡类别
    private String areacardtype;
    //城市卡有效期
    private String areacardtypevalidity;
    //地区子代码
    private String areasubcode;
    //用户标志
    private String usermark;
    //充值日期
    private String rechargedate;
    //当日已用标志
    private String usedflag;
    //当日限充额度
    private String balmaxlimit;
//累计余额充值超过某个额度的日期
    private String thresholddate;
    //各类型账户累计超过限额日期的公交限额
    private String busthreshold;
    //各类型账户累计超过限额日期的地铁限额
    private String metrothreshold;
    //各类型账户累计超过限额日期的最高限额
    private String totalthreshold;
    //原始押金
    private String orgindeposit;
    //自行车押金
    private String bikedeposit;
    //业务类型
    private String busitype = "";
    //交易记录信息
    private String transinfo = "";
    //执行结果
    private String oprstate = "";

    /**
     * Stays at -1 until setRetcode runs, so -1 means no code has been recorded.
     */
    private int retcode =CommonFunction.RetInit;
    /**
     * Defaults to the empty string, unlike the SW1SW2 fields of the load responses, which start
     * null.
     */
    private String SW1SW2= "";
    /**
     * orgindeposit has no initializer, nor do areacode through bikedeposit, so their getters
     * return null until set. The card numbers, balance, low limit, busitype, transinfo and
     * oprstate start as empty strings instead.
     */
    public String getOrgindeposit() {
        return orgindeposit;
    }

    public void setOrgindeposit(String orgindeposit) {
        this.orgindeposit = orgindeposit;
    }



    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public String getAreacardtype() {
        return areacardtype;
    }

    public void setAreacardtype(String areacardtype) {
        this.areacardtype = areacardtype;
    }

    public String getAreacardtypevalidity() {
        return areacardtypevalidity;
    }

    public void setAreacardtypevalidity(String areacardtypevalidity) {
        this.areacardtypevalidity = areacardtypevalidity;
    }

    public String getAreasubcode() {
        return areasubcode;
    }

    public void setAreasubcode(String areasubcode) {
        this.areasubcode = areasubcode;
    }

    public String getUsermark() {
        return usermark;
    }

    public void setUsermark(String usermark) {
        this.usermark = usermark;
    }

    public String getRechargedate() {
        return rechargedate;
    }

    public void setRechargedate(String rechargedate) {
        this.rechargedate = rechargedate;
    }

    public String getUsedflag() {
        return usedflag;
    }

    public void setUsedflag(String usedflag) {
        this.usedflag = usedflag;
    }

    public String getBalmaxlimit() {
        return balmaxlimit;
    }

    public void setBalmaxlimit(String balmaxlimit) {
        this.balmaxlimit = balmaxlimit;
    }

    public String getThresholddate() {
        return thresholddate;
    }

    public void setThresholddate(String thresholddate) {
        this.thresholddate = thresholddate;
    }

    public String getBusthreshold() {
        return busthreshold;
    }

    public void setBusthreshold(String busthreshold) {
        this.busthreshold = busthreshold;
    }

    public String getMetrothreshold() {
        return metrothreshold;
    }

    public void setMetrothreshold(String metrothreshold) {
        this.metrothreshold = metrothreshold;
    }

    public String getTotalthreshold() {
        return totalthreshold;
    }

    public void setTotalthreshold(String totalthreshold) {
        this.totalthreshold = totalthreshold;
    }

    public String getBikedeposit() {
        return bikedeposit;
    }

    public void setBikedeposit(String bikedeposit) {
        this.bikedeposit = bikedeposit;
    }

    /**
     * These one-line accessors cover the fields that default to the empty string, so their getters
     * return null only if a caller sets null.
     */
    public void setPhysicalcardnum(String physicalcardnum) {this.physicalcardnum=physicalcardnum;}
    public String getPhysicalcardnum() {return physicalcardnum;}
    public void setLogicalcardnum(String logicalcardnum) {this.logicalcardnum=logicalcardnum;}
    public String getLogicalcardnum() {return logicalcardnum;}
    public void setCardbalance(String cardbalance)  {this.cardbalance=cardbalance;}
    public String getCardbalance() {return cardbalance;}
    public void setCardlowlimit(String cardlowlimit) {this.cardlowlimit=cardlowlimit;}
    public String getCardlowlimit() {return cardlowlimit;}
    public void setBusitype(String busitype) {this.busitype=busitype;}
    public String getBusitype()  {return busitype;}
    public void setTransinfo(String transinfo) {this.transinfo=transinfo;}
    public String getTransinfo()  {return transinfo;}
    public void setOprstate(String oprstate) {this.oprstate=oprstate;}
    public String getOprstate() {return oprstate;}


    /**
     * Accepts any int; nothing checks it against the CommonFunction codes.
     */
    public void setRetcode(int retcode) {this.retcode=retcode;}
    public int getRetcode() {return retcode;}

    public String getSW1SW2() {
        return SW1SW2;
    }

    public void setSW1SW2(String SW1SW2) {
        this.SW1SW2 = SW1SW2;
    }
}
