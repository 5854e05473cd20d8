/*
 * One card-art entry from the list response, with every value, ids and prices included, held as a
 * String.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class CardArtInfoListBean  extends BaseBean {


    /**
     * cardArtConfigId : 41
     * cardArtConfigName : 测试卡面
     * type : 3
     * typeName : 系列卡
     * seriesId : 10
     * seriesName : 测试系列名0909
     * status : 2
     * statusName : 已绑定
     * effectiveDays : 10
     * yearPrice : 100
     * quarterPrice : 90
     */

    public String cardArtConfigId;
    public String cardArtConfigName;
    /**
     * lntCardNo is missing from the sample above and arrives as an empty string in the list
     * sample, so check for both null and empty.
     */
    public String lntCardNo;
    /**
     * type and typeName come as a code plus its display label, such as "3" with the series label,
     * and status and statusName pair the same way.
     */
    public String type;
    public String typeName;
    public String seriesId;
    public String seriesName;
    public String status;
    public String statusName;
    public String effectiveDays;
    /**
     * Prices are strings such as "100". Parse them before doing arithmetic, and expect an empty
     * string where the list sample has no price.
     */
    public String yearPrice;
    public String quarterPrice;
    public String cardArtImageUrl;


}
