/*
 * Holds one transaction record as fixed-width character fields and converts it both ways. toString
 * joins the fields in a fixed order, recomputes recordLength from the joined length and returns it
 * as a prefix; parseFrom cuts a string at fixed offsets into a new bean. The order in toString
 * must match the offsets in parseFrom, so changing a field means editing both methods together.
 */
package com.evvonix.rechargelibrary.bean.apiParam.barCode;

import com.evvonix.rechargelibrary.bean.BaseBean;
import com.evvonix.rechargelibrary.util.ByteArrayUtilsLNT;

public class TransListBean extends BaseBean{


    /**
     * Four characters of length; toString overwrites it on every call, and parseFrom takes it from
     * the first four input characters.
     */
    public String recordLength;

    public String localSign;//乐刷标识

    public String terminalNo;//终端编号

    public String transTime;//交易时间

    public String cardIssueCode;//芯片发卡方代码

    public String cardIssueId;//芯片发卡方标识

    public String certificateStartTime;//芯片启用日期

    public String certificateEndTime;//芯片失效时间

    public String certificateLastString;//芯片逻辑卡面号加密编码

    public String busCodeStartTime;//二维码启用日期

    public String payType;//支付方式

    public String transCount;//交易序列号

    public String tranAuthentication;//交易认证码

    public String transType;//交易类型说明

    public String terminalSerialNumber;//终端机具号

    public String busRoadNumer;//车辆号牌-线路号

    public String gateEntryTime;//上车时间-刷码时间

    public String gateEntryCodeNo;//进站机编号-刷码机编号

    public String latlit;//纬度-经度

    //以下是扫码额外附加信息
    public String terminalType;//终端类型

    public String busCodeLength;//二维码数据长度

    public String busCodeData;//规定格式的二维码明文数据

    public String extraData;//扩展数据



    @Override
    public String toString() {

        // Appends in exactly the order parseFrom reads; a null field adds the four characters
        // null, as StringBuffer.append does, shifting every later offset.
        StringBuffer buffer = new StringBuffer("");


        buffer.append(localSign);

        buffer.append(terminalNo);

        buffer.append(transTime);

        buffer.append(cardIssueCode);

        buffer.append(cardIssueId);

        buffer.append(certificateStartTime);

        buffer.append(certificateEndTime);

        buffer.append(certificateLastString);

        buffer.append(busCodeStartTime);

        buffer.append(payType);

        buffer.append(transCount);

        buffer.append(tranAuthentication);

        buffer.append(transType);

        buffer.append(terminalSerialNumber);

        buffer.append(busRoadNumer);

        buffer.append(gateEntryTime);

        buffer.append(gateEntryCodeNo);

        buffer.append(latlit);

        //以下是整合字符串时，增加的二维码信息字段

        buffer.append(terminalType);

        buffer.append(busCodeLength);

        buffer.append(busCodeData);

        buffer.append(extraData);

        // Half the joined character count, in hex, passed with width 4 to appendZeroFront; if the
        // joined fields total 174 characters, the sum of the widths parseFrom reads, the value is
        // 87, hex 57. Integer division drops any odd remainder.
        recordLength = ByteArrayUtilsLNT.appendZeroFront(Integer.toHexString(buffer.length()/2),4);



        // recordLength is kept out of the buffer, so any earlier value is ignored and the fresh
        // one is placed first.
        return new StringBuffer().append(recordLength).append(buffer).toString();

    }

    /**
     * Needs a non-null string of at least 178 characters, or substring throws; each field starts
     * where the previous one ends.
     */
    public static TransListBean parseFrom(String str){

        TransListBean bean = new TransListBean();

        bean.recordLength = str.substring(0,4);//记录长度

        bean.localSign = str.substring(4,6);//乐刷标识

        bean.terminalNo = str.substring(6,22);//终端编号

        bean.transTime = str.substring(22,30);//交易时间

        bean.cardIssueCode = str.substring(30,38);//芯片发卡方代码

        bean.cardIssueId = str.substring(38,58);//芯片发卡方标识

        bean.certificateStartTime = str.substring(58,66);//芯片启用日期

        bean.certificateEndTime = str.substring(66,74);//芯片失效时间

        bean.certificateLastString = str.substring(74,90);//芯片逻辑卡面号加密编码

        bean.busCodeStartTime = str.substring(90,98);//二维码启用日期

        bean.payType = str.substring(98,106);//支付方式

        bean.transCount = str.substring(106,114);//交易序列号

        bean.tranAuthentication = str.substring(114,122);//交易认证码

        bean.transType = str.substring(122,124);//交易类型说明

        bean.terminalSerialNumber = str.substring(124,132);//终端机具号

        bean.busRoadNumer = str.substring(132,140);//车辆号牌-线路号

        bean.gateEntryTime = str.substring(140,148);//上车时间-刷码时间

        bean.gateEntryCodeNo = str.substring(148,156);//进站机编号-刷码机编号

        bean.latlit = str.substring(156,172);//纬度-经度

        //以下是整合字符串时，增加的二维码信息字段

        bean.terminalType = str.substring(172,174);//终端类型

        // Parsing stops at character 178: busCodeData and extraData are not read and stay null,
        // and any later characters are ignored.
        bean.busCodeLength = str.substring(174,178);//二维码数据长度

        return bean;
    }

}
