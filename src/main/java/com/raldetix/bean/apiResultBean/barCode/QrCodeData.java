/*
 * Splits a fixed-width QR string into seventeen string fields by position. The offsets are
 * hard-coded and contiguous, running from 0 to 666, so each field's length equals the number in
 * its comment.
 */
package com.raldetix.bean.apiResultBean.barCode;

import com.raldetix.bean.BaseBean;
import com.raldetix.util.StringUtilLNP;

/**
 * 二维码需要解析出的数据
 */
public class QrCodeData extends BaseBean {
    /** 二维码版本 - 2 */
    public String qrcodeVersion;

    /** 二维码整体长度 - 4 */
    public String qrcodeLength;

    /** 发卡方公钥 - 234 */
    public String cardIssuePublicKey;

    /** 电子账号 - 32 */
    public String payAccountNo;

    /** 用户账号 - 20 */
    public String userAccountNo;

    /** 发卡方编号 - 8 */
    public String cardIssueCode;

    /** 行政区域编号 - 8 */
    public String cardIssueNo;

    /** 用户账户类型 - 2 */
    public String userAccountType;

    /** 单笔交易额度 - 6 */
    public String singlePayLimit;

    /** 电子账户真实性验证用户公钥 - 66 */
    public String payAccountUserPublicKey;

    /** 电子账户真实性验证系统授权过期日期 - 8 */
    public String payAccountSystemAuthorizeExpireDate;

    /** 二维码有效期 - 4 */
    public String qrCodeEffectTime;

    /** 发卡方自定义域长度 - 2 */
    public String cardIssueCustomFieldLength;

    /** 发卡方自定义域 - 2 */
    public String cardIssueCustomField;

    /** 发卡方授权签名 - 130 */
    public String cardIssueAuthorizeSign;

    /** 二维码起始日期 - 8 */
    public String qrCodeStartTime;

    /** 二维码验证私钥签名 - 130 */
    public String payAccountPrivateKeySign;


    /**
     * 解析二维码
     */
    public static QrCodeData parseFrom(String qrCode) {
        // Rejects empty input and anything under 666 characters, which is the sum of all field
        // widths (2+4+234+…+130). Longer strings still parse, and characters from index 666 on are
        // ignored.
        if (StringUtilLNP.isEmpty(qrCode) || qrCode.length() < 666) {
            return null;
        }
        QrCodeData data = new QrCodeData();
        data.qrcodeVersion = qrCode.substring(0, 2);
        data.qrcodeLength = qrCode.substring(2, 6);
        // Example: the 234-character issuer key spans indexes 6 to 239, so payAccountNo starts at
        // 240 and ends before 272, which gives its 32 characters.
        data.cardIssuePublicKey = qrCode.substring(6, 240);
        data.payAccountNo = qrCode.substring(240, 272);
        data.userAccountNo = qrCode.substring(272, 292);
        data.cardIssueCode = qrCode.substring(292, 300);
        data.cardIssueNo = qrCode.substring(300, 308);
        data.userAccountType = qrCode.substring(308, 310);
        data.singlePayLimit = qrCode.substring(310, 316);
        data.payAccountUserPublicKey = qrCode.substring(316, 382);
        data.payAccountSystemAuthorizeExpireDate = qrCode.substring(382, 390);
        data.qrCodeEffectTime = qrCode.substring(390, 394);
        // The length field is stored as read, but the custom field below is always cut at 396–398
        // whatever value this holds.
        data.cardIssueCustomFieldLength = qrCode.substring(394, 396);
        data.cardIssueCustomField = qrCode.substring(396, 398);
        data.cardIssueAuthorizeSign = qrCode.substring(398, 528);
        data.qrCodeStartTime = qrCode.substring(528, 536);
        data.payAccountPrivateKeySign = qrCode.substring(536, 666);
        return data;
    }
}
