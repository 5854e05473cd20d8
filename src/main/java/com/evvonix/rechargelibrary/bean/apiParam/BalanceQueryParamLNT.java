/*
 * Wraps a single string, logicNum, behind a getter and setter; the value is stored unchanged and
 * starts null.
 */
package com.evvonix.rechargelibrary.bean.apiParam;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class BalanceQueryParamLNT extends BaseBean {

    private String logicNum; // 逻辑卡号

    public String getLogicNum() {
        return logicNum;
    }

    public void setLogicNum(String logicNum) {
        this.logicNum = logicNum;
    }
}
