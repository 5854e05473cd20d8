/*
 * Splits a 60-character card record into twelve String fields by fixed character offsets, with no
 * conversion or checking of the content. parseFrom is the only way to get an instance, since the
 * constructor is private. It fills every field in one pass and returns the object, and toString
 * prints each field on its own line so the result can be read. main runs parseFrom on a sample
 * record and prints it.
 */
package com.ellato.lnt.pay.nfc.iso;

/**
 * 卡基本信息
 *
 * @apiNote 前20字节为发卡机构标记信息
 */
public class CardInfo {

    private CardInfo() {
    }

    /**
     * （4字节）。由 4 位计算机代码组成：前二位为省级行
     * 政区划代码；后二位为公安机关设备物资供应机构管理
     * 的地（市）发卡模块代号；
     */
    public String publishCode;
    /**
     * （4 字节）。城市代码。是发卡地的地市级行政
     * 区划编码前两位为省级行政区划代码；后两位为地市
     * 级行政区划代码。
     */
    public String cityCode;
    /**
     * （4 字节）。卡内行业代码，证明文件应注明该
     * 行业代码的含义，提供相应的查询方法。
     */
    public String industryCode;
    /**
     * （4 字节）。发卡单位选用自己的编码方案标记所属
     * 城市所在金融机构的编码。
     */
    public String fru;
    /**
     * （2 字节）。应用模式标记(含义见附录 E)用于表明
     * 采用的在该应用下与此空间相关文件的访问及存取方
     * 法。
     */
    public String applicationType;
    /**
     * （2 字节）。国标（生产厂商自行确定的）。
     */
    public String appliesVersion;
    /**
     * （4 字节）。由两位发卡二级金融机构代码和两位
     * 自编应用代码位组成。见附录 A
     */
    public String fruByte;
    /**
     * （16 字节）。8 位二级发卡金融机构确定的二级
     * 行业代码和 8 位的应用序列号，由静态区和动态区组
     * 成。   其中静态区为：前4个字节   后8字节为
     * 动态区：（8 字节）。采用发卡机构后分配应用序列号，
     * 由各卡片专用片区发卡机构安全密钥控制写入。
     */
    public String applicationSerial;
    /**
     * （8 字节）。应用启用的日期。
     * 格式为：CCYYMMDD
     */
    public String startDate;
    /**
     * （8 字节）。【格式：CCYYMMDD】。资金应用有效期或
     * 外部认证口令有效期的 到期日（如果任一个到期，整
     * 卡就不能使用）。终端比较时，只比较年 月日的内容。
     */
    public String effectiveDate;
    /**
     * （2 字节）。派生信息
     */
    public String cardType;
    /**
     * （2 字节）。交通行业卡押金标志
     */
    public String cashPledge;

    /**
     * Each field starts where the previous one ended, so the counts in the field comments add up:
     * 4+4+4+4+2+2+4+16+8+8+2+2 = 60. A null val throws NullPointerException. A val shorter than 60
     * characters throws StringIndexOutOfBoundsException at the first field that runs past its end,
     * and characters after position 60 are ignored.
     */
    public static CardInfo parseFrom(String val) {
        CardInfo info = new CardInfo();
        info.publishCode = val.substring(0, 4);
        info.cityCode = val.substring(4, 8);
        info.industryCode = val.substring(8, 12);
        info.fru = val.substring(12, 16);
        info.applicationType = val.substring(16, 18);
        info.appliesVersion = val.substring(18, 20);
        info.fruByte = val.substring(20, 24);
        info.applicationSerial = val.substring(24, 40);
        info.startDate = val.substring(40, 48);
        info.effectiveDate = val.substring(48, 56);
        info.cardType = val.substring(56, 58);
        info.cashPledge = val.substring(58, 60);
        return info;
    }

    @Override
    public String toString() {
        return "CardInfo [publishCode=" + publishCode + ",\n cityCode=" + cityCode + ",\n industryCode=" + industryCode
                + ",\n fru=" + fru + ",\n applicationType=" + applicationType + ",\n appliesVersion=" + appliesVersion
                + ",\n fruByte=" + fruByte + ",\n applicationSerial=" + applicationSerial + ",\n startDate="
                + startDate + ",\n effectiveDate=" + effectiveDate + ",\n cardType=" + cardType + ",\n cashPledge="
                + cashPledge + "\n]";
    }

    /**
     * Prints the parsed fields of a fixed sample record, exercising only parseFrom and toString.
     */
    public static void main(String[] args) {
        String val = "869821407590FFFF00002140FF8F9637AAEAEA202013010120260101801B";
        CardInfo info = CardInfo.parseFrom(val);
        System.out.println(info);
    }

}
