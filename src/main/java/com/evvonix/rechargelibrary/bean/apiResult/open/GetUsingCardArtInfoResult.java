/*
 * The card art currently in use: its config id, name and image URL.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class GetUsingCardArtInfoResult extends BaseBean {

    /**
     * cardArtConfigId : 41
     * cardArtConfigName : 测试卡面
     */

    public String cardArtConfigId;
    public String cardArtConfigName;
    public String imageUrl;
}
