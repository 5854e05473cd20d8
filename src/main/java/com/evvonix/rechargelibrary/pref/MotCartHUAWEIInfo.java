/*
 * Bare holder of five public String fields for one issuer entry; unset fields stay null.
 */
package com.evvonix.rechargelibrary.pref;

/**
 * 钱包可开的一种卡（发卡机构）：发卡机构编号、显示名、AID、城市代码、卡类型
 */
public class MotCartHUAWEIInfo {
    public String issuerId;
    public String showName;
    public String aid;
    public String cityCode;
    public String ctp;
}
