/*
 * Extends YctCommonRequest with three fields preset to fixed strings and iTermUIIDCount left null,
 * so every new instance starts with these defaults until a caller overwrites them.
 */
package com.evvonix.rechargelibrary.bean.apiParam.barCode;

import com.evvonix.rechargelibrary.util.buscode.YctCommonRequest;

public class QrCodePubKeyParam extends YctCommonRequest {


    /**
     * 机构号
     */
    public String iIssueId = "02885820";
    /**
     * 公交App 主扫设备编号
     */
    public String iPOSNo = "5820000100010002";
    /**
     * 子应用公钥列表版本
     */
    public String iUIIDListVer = "00";
    /**
     * 终端请求公钥数据条数
     */
    public String iTermUIIDCount;

}
