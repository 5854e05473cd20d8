/*
 * Result carrying the platform serial number and the WeChat fields (partner, prepay ID, nonce,
 * timestamp, package, signature) needed to start an app payment.
 */
package com.belrero.net.bean.result;

import com.google.gson.annotations.SerializedName;
import com.belrero.net.bean.BaseBean;

public class FetchWeChatpayInfoResult extends BaseBean {

    public String ordernum;//平台交易流水号
    public String partnerid;//商户号 该参数从相关的微信平台获取。
    public String prepayid;//预支付交易会话 ID 该参数从相关的微信平台获取。
    public String noncestr;//随机字符串 该参数从相关的微信平台获取。
    public String timestampnow;//时间戳 该参数从相关的微信平台获取。
    /**
     * The JSON key is "package", which is a Java keyword, so Gson maps it onto this field.
     */
    @SerializedName("package")
    public String packages;//扩展字段 该参数从相关的微信平台获取。
    public String signforandroid;//签名 该参数从相关的微信平台获取。

}
