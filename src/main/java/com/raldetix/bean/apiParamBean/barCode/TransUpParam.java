/*
 * Upload request for ride-code transaction records, preset with an issuer id, a POS number and a
 * record count of one.
 */
package com.raldetix.bean.apiParamBean.barCode;

import com.evvonix.rechargelibrary.util.buscode.YctCommonRequest;

public class TransUpParam extends YctCommonRequest{
    public String iIssueId = "59300001";
    public String iPOSNo = "5820000100010001";
    public String iTransListSize = "01";
    // 交易明细列表，格式：交易明细长度前缀（2字节）+ 交易明细.
    public String iTransList;
}
