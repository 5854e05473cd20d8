/*
 * Asks for the card art in use for several cards at once, as a channel plus a list of CardArtBean
 * entries.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

public class GetUsingCardArtInfoParam extends BaseBean {
    public String suitChannel;
    public List<CardArtBean> cardArtList;
}
