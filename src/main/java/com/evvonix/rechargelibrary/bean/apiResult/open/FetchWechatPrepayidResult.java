/*
 * WeChat payment parameters from the server: partner and prepay ids, nonce, timestamp, package
 * value, and separate signatures for iOS and Android.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.google.gson.annotations.SerializedName;
import com.evvonix.rechargelibrary.bean.BaseBean;

public class FetchWechatPrepayidResult extends BaseBean{

    /**
     * 微信支付相关
     * package : Sign=WXPay
     * timeStampNow : 1524627493
     */

    public String payDesc;
    public String partnerId;
    /**
     * Gson reads the JSON key "package" into pack, so keep this annotation if the field is
     * renamed.
     */
    @SerializedName("package")//package 是关键字，故改名
    public String pack;
    public String timeStampNow;
    public String signForIOS;
    public String signForAndorid;

    public String prepayId;

    public String nonceStr;

}
