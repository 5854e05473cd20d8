/*
 * Card-art list response: a count and the list of CardArtInfoListBean entries.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

public class GetCardArtInfoListResult  extends BaseBean {


    /**
     * totalNum : 2
     * cardArtList : [{"cardArtConfigId":"41","cardArtConfigName":"测试卡面","type":"3","typeName":"系列卡","seriesId":"10","seriesName":"测试系列名0909","status":"2","statusName":"已绑定","effectiveDays":"10","yearPrice":"100","quarterPrice":"90"},{"cardArtConfigId":"42","cardArtConfigName":"测试testtest","lntCardNo":"","type":"2","typeName":"线上卡","seriesId":"","seriesName":"","status":"1","statusName":"未绑定","effectiveDays":"","yearPrice":"","quarterPrice":"","cardArtImageUrl":""}]
     */

    public int totalNum;
    /**
     * totalNum is an int here, unlike the String counts in the other list results. The second
     * sample entry has most fields empty, so display code must handle blank values.
     */
    public List<CardArtInfoListBean> cardArtList;


}
