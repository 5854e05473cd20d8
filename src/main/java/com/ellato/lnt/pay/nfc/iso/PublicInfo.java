/*
 * Splits a 176-character public-info record into twenty-six String fields by fixed character
 * offsets, without converting or checking any value. The constructor is private, so parseFrom is
 * the only way to build one. Twenty-five fields follow one another without gaps. applicationNo is
 * read from the same characters as cityCode, industryCode and logicalNo, so those four overlap.
 * toString prints every field except applicationNo, one per line.
 */
package com.ellato.lnt.pay.nfc.iso;

/**
 * 卡基本信息
 * 交通部标准
 */
public class PublicInfo {

    private PublicInfo() {
    }

    /**
     * 发卡方标志码（16 字节）。
     */
    public String publishCode;

    /**
     * （4 字节）。城市代码。是发卡地的地市级行政区划编码前两位为省级行政区划代码；后两位为地市级行政区划代码。
     */
    public String cityCode;

    /**
     * （2 字节）。卡内行业代码，证明文件应注明该行业代码的含义，提供相应的查询方法。
     */
    public String industryCode;


    /**
     * Characters 22 to 32: the 10 characters after industryCode, which are also the last 10 of
     * applicationNo.
     */
    public String logicalNo;
    /**
     * （16 字节）。由城市代码、行业代码和逻辑卡号组成。
     */
    public String applicationNo;

    /**
     * （4 字节）。卡类型。
     */
    public String cardType;

    /**
     * （1字节）。钱包标识。
     */
    public String walletMark;
    /**
     * （1 字节）。由发行商标识。如：01
     */
    public String version;
    /**
     * （8 字节）。国标（生产厂商自行确定的）。
     */
    public String authCode;

    /**
     * （8 字节）。应用启用的日期。 格式为：CCYYMMDD
     */
    public String startDate;
    /**
     * （8 字节）。【格式：CCYYMMDD】。资金应用有效期或外部认证口令有效期的 到期日（如果任一个到期，整卡就不能使用）。
     * 终端比较时，只比较年 月日的内容。
     */
    public String effectiveDate;
    /**
     * （8 字节）。发行商发行的日期。
     * 格式为 CCYYMMDD
     */
    public String publishDate;
    /**
     * （2 字节）。用于表明采用的在该应用下与此空间相关文件的访问及存取方法
     */
    public String deviceCode;
    /**
     * （4 字节）。有发行商标识。
     */
    public String supplierCode;
    /**
     * .（4 字节）。芯片提供商标识。
     */
    public String chipVersion;
    /**
     * （8 字节）。押金。
     */
    public String deposit;
    /**
     * （4 字节）。当前发行次数
     */
    public String issueNumber;
    /**
     * （4 字节）。服务商代码。各服务商编码见附录 B 或经授权查询。
     */
    public String serviceCode;
    /**
     * （2 字节）。发卡机构代码。
     */
    public String issuers;
    /**
     * （2字节）。
     */
    public String areaCode;
    /**
     * （16字节）。
     */
    public String regionalCardSerial;
    /**
     * （4字节）。
     */
    public String areaCardType;
    /**
     * （8字节）。到期用期（如到期、卡也就不能使用）。终端比较较时，只比较年月日的内容。
     */
    public String cardTypeValidDate;
    /**
     * （2字节）。0x01－该卡已发行
     */
    public String regionalReserve;
    /**
     * .（4字节）。扩展标志（可用于标识押频状态、分账户加密标志等）。
     */
    public String extended;
    /**
     * (42字节)。派生信息区。
     */
    public String extendedInfo;

    /**
     * Each width in the field comments is a character count here, not a byte count as in PbocInfo;
     * deposit, for example, is listed as 8 and spans characters 80 to 88. A string shorter than
     * 176 characters throws StringIndexOutOfBoundsException at the first field that passes its
     * end, and later characters are ignored.
     */
    public static PublicInfo parseFrom(String val) {
        PublicInfo info = new PublicInfo();
        info.publishCode = val.substring(0, 16);
        info.cityCode = val.substring(16, 20);
        info.industryCode = val.substring(20, 22);
        info.logicalNo = val.substring(22, 32);
        // Re-reads characters 16 to 32, the same span as cityCode (4), industryCode (2) and
        // logicalNo (10), so applicationNo equals their concatenation.
        info.applicationNo = val.substring(16, 32);
        info.cardType = val.substring(32, 36);
        // walletMark and version take one character each, at positions 36 and 37; they are the
        // only single-character fields in the layout.
        info.walletMark = val.substring(36, 37);
        info.version = val.substring(37, 38);
        info.authCode = val.substring(38, 46);
        info.startDate = val.substring(46, 54);
        info.effectiveDate = val.substring(54, 62);
        info.publishDate = val.substring(62, 70);
        info.deviceCode = val.substring(70, 72);
        info.supplierCode = val.substring(72, 76);
        info.chipVersion = val.substring(76, 80);
        info.deposit = val.substring(80, 88);
        info.issueNumber = val.substring(88, 92);
        info.serviceCode = val.substring(92, 96);
        info.issuers = val.substring(96, 98);
        info.areaCode = val.substring(98, 100);
        info.regionalCardSerial = val.substring(100, 116);
        info.areaCardType = val.substring(116, 120);
        info.cardTypeValidDate = val.substring(120, 128);
        info.regionalReserve = val.substring(128, 130);
        info.extended = val.substring(130, 134);
        // extendedInfo takes the last 42 characters, 134 to 176, which makes 176 the length
        // parseFrom needs.
        info.extendedInfo = val.substring(134, 176);
        return info;
    }

    @Override
    public String toString() {
        return "PublicInfo [publishCode=" + publishCode + ",\n cityCode=" + cityCode + ",\n industryCode="
                + industryCode + ",\n logicalNo=" + logicalNo + ",\n cardType=" + cardType + ",\n walletMark="
                + walletMark + ",\n version=" + version + ",\n authCode=" + authCode + ",\n startDate=" + startDate
                + ",\n effectiveDate=" + effectiveDate + ",\n publishDate=" + publishDate + ",\n deviceCode="
                + deviceCode + ",\n supplierCode=" + supplierCode + ",\n chipVersion=" + chipVersion + ",\n deposit="
                + deposit + ",\n issueNumber=" + issueNumber + ",\n serviceCode=" + serviceCode + ",\n issuers="
                + issuers + ",\n areaCode=" + areaCode + ",\n regionalCardSerial=" + regionalCardSerial
                + ",\n areaCardType=" + areaCardType + ",\n cardTypeValidDate=" + cardTypeValidDate
                + ",\n regionalReserve=" + regionalReserve + ",\n extended=" + extended + ",\n extendedInfo="
                + extendedInfo + "\n]";
    }


}
