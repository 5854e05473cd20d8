/*
 * Issuer list response: the total count as a String and the OpenIssuerIdListBean entries, one in
 * the sample.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

public class OpenIssuerIdListResult  extends BaseBean {

    /**
     * totalNum : 1
     * cardInfoList : [{"cityCode":"510100","appCode":"App002","cardName":"城市成都卡(领取线上卡)","aid":"","ctp":"1","seq":"1"}]
     */

    public String totalNum;
    public List<OpenIssuerIdListBean> cardInfoList;
}
