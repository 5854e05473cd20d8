/*
 * One card entry in the issuer list: city code, app code, card name, aid, ctp and seq, all
 * strings. The sample shows aid as empty.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class OpenIssuerIdListBean extends BaseBean {

    /**
     * cityCode : 510100
     * appCode : App002
     * cardName : 城市成都卡(领取线上卡)
     * aid :
     * ctp : 1
     * seq : 1
     */

    public String cityCode;
    public String appCode;
    public String cardName;
    public String aid;
    public String ctp;
    public String seq;
}
