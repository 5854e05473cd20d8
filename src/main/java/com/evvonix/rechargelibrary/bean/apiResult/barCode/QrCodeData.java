/*
 * Turns a fixed-width QR code string into named string fields by cutting it at set offsets. The
 * same class also works as a plain bean that holds those fields. Callers pass the whole code text
 * to parseFrom and get back either a filled instance or null.
 */
package com.evvonix.rechargelibrary.bean.apiResult.barCode;

import com.evvonix.rechargelibrary.bean.BaseBean;
import com.evvonix.rechargelibrary.util.StringUtilLNT;

public class QrCodeData extends BaseBean {

    public String qrcodeVersion;    //二维码版本
    public String qrcodeLength;   //二维码数据长度
    public String cardIssuePublicKey;   //发卡方公钥
    public String payAccountNo;   //个人支付账号
    public String userAccountNo;   //用户唯一ID
    public String cardIssueCode;   //卡片发卡方代码
    public String cardIssueNo;   //卡片发卡方卡片序列号
    public String userAccountType;   //用户账号类型
    public String singlePayLimit;   //单笔支付限额
    public String payAccountUserPublicKey;   //个人支付账号用户公钥
    public String payAccountSystemAuthorizeExpireDate;   //个人支付账号个人第三方支付系统授权码过期时间
    public String qrCodeEffectTime;   //二维码有效时长
    public String cardIssueCustomFieldLength;//发卡方自定义域数据长度
    public String cardIssueCustomField;//发卡方自定义域数据
    public String cardIssueAuthorizeSign;//卡片发卡方授权签名
    public String qrCodeStartTime; //二维码有效期起始时间
    public String payAccountPrivateKeySign;//个人支付账号用户私钥签名

    // Splits a fixed-layout QR code string into its fields; null if empty or shorter than 648 chars.
    public static QrCodeData parseFrom(String oQRCode) {
        if (StringUtilLNT.isEmpty(oQRCode)) return null;
        // The last slice ends at offset 648, so this check keeps every substring call below in
        // range. Any characters after 648 are ignored.
        if (oQRCode.length() < 648) return null;
        QrCodeData data = new QrCodeData();
        data.qrcodeVersion = oQRCode.substring(0,2);
        data.qrcodeLength = oQRCode.substring(2,6);
        // Slices are half-open, so this one takes 234 characters, at offsets 6 through 239.
        data.cardIssuePublicKey = oQRCode.substring(6,240);
        data.payAccountNo = oQRCode.substring(240,256);
        data.userAccountNo = oQRCode.substring(256,276);
        data.cardIssueCode = oQRCode.substring(276,284);
        data.cardIssueNo = oQRCode.substring(284,292);
        data.userAccountType = oQRCode.substring(292,294);
        data.singlePayLimit = oQRCode.substring(294,300);
        data.payAccountUserPublicKey = oQRCode.substring(300,366);
        data.payAccountSystemAuthorizeExpireDate = oQRCode.substring(366,374);
        data.qrCodeEffectTime = oQRCode.substring(374,378);
        data.cardIssueCustomFieldLength =oQRCode.substring(378,380);
        // This field is not cut from the input; it is always set to the empty string. The next
        // slice starts right at 380, just after the two-character length field.
        data.cardIssueCustomField = "";
        data.cardIssueAuthorizeSign  = oQRCode.substring(380,510);
        data.qrCodeStartTime = oQRCode.substring(510,518);
        data.payAccountPrivateKeySign = oQRCode.substring(518,648);
        return data;
    }
}
