package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * Sets the card art for one card, passing the card number, ctp, card art config id and a channel
 * as text.
 */
public class SetCardArtInfoParam extends BaseBean {

    /**
     * lntCardNo : 1900160001382666
     * ctp : 1
     * lntCardArtConfigId : 1900160001382666
     */

    public String lntCardNo;
    public String ctp;
    public String lntCardArtConfigId;
    public String suitChannel;
}
