/*
 * Card info result with the same fields as QuerySamsungInfoResult, plus a second list named
 * timesRecords.
 */
package com.evvonix.rechargelibrary.bean.apiResult;

import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

public class QueryHwCardInfoResult extends BaseBean {
    /**
     *银联卡号
     */
    public String cardNo;
    /**
     *卡片小交互状态
     */
    public String metroStatus;
    /**
     *逻辑卡号
     */
    public String logicCardNo;
    /**
     *有效期
     */
    public String validateDate;
    /**
     * 余额
     */
    public String balance;
    /**
     * 是否是默认卡片
     */
    public boolean isDefault;
    /**
     * 交易记录
     */
    public List<TransRecords> transRecords;

    /**
     * Uses the package-level TransRecords, like transRecords, but is a separate field that is
     * filled on its own.
     */
    public List<TransRecords> timesRecords;
}
