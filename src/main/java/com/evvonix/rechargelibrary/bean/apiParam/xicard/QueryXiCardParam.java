/*
 * Query request combining user phone details, a CardInfo object from the trans protocol package,
 * and channel, city and model fields.
 */
package com.evvonix.rechargelibrary.bean.apiParam.xicard;

import com.evvonix.rechargelibrary.bean.BaseBean;
import com.evvonix.trans.protocol.CardInfo;

public class QueryXiCardParam extends BaseBean{
    public String userNumberCategory;
    public String phoneNumber;
    public CardInfo cardInfo;
    public String channelNumber;
    public String cityCode;
    public String modelType;

    public String uid;
    public String type;
}
