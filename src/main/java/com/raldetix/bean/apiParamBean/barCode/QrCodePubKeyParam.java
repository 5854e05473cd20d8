/*
 * Request for the issuer public key, extending YctCommonRequest with a preset issuer id, POS
 * number and list version; iTermUIIDCount stays null unless set.
 */
package com.raldetix.bean.apiParamBean.barCode;

import com.evvonix.rechargelibrary.util.buscode.YctCommonRequest;

/**
 * 方法描述: 获取发行方公钥
 */

public class QrCodePubKeyParam extends YctCommonRequest {

    public String iIssueId = "02885820";
    public String iPOSNo = "5820000100010002";
    public String iUIIDListVer = "00";
    public String iTermUIIDCount;
}
