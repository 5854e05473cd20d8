/*
 * Order request holding every field of QueryXiCardParam, plus payType and cardNumber.
 */
package com.evvonix.rechargelibrary.bean.apiParam.xicard;

import com.evvonix.rechargelibrary.bean.BaseBean;
import com.evvonix.trans.protocol.CardInfo;

public class XiCardOrderParam extends BaseBean{
    public String payType;
    public String userNumberCategory;
    public String phoneNumber;
    /**
     * CardInfo from the trans protocol package, as in QueryXiCardParam.
     */
    public CardInfo cardInfo;
    public String cardNumber;
    public String channelNumber;
    public String cityCode;
    public String modelType;
    public String uid;
    public String type;
}
