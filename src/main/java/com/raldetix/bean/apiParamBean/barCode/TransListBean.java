/*
 * Models one ride-code transaction record as hex-string fields and converts between that record
 * and its text form. parseFrom cuts a record at fixed character offsets, and toString joins the
 * fields back in the same order behind a length prefix that it computes. toString also writes
 * recordLength, so the prefix read by parseFrom is replaced on the next serialisation.
 */
package com.raldetix.bean.apiParamBean.barCode;

import com.raldetix.bean.BaseBean;
import com.raldetix.util.ByteArrayUtilsLNP;

/**
 * 方法描述: 乘车码交易明细
 */
public class TransListBean extends BaseBean {

    public String recordLength;
    public String localSign;
    public String terminalNo;
    public String transTime;
    public String cardIssueCode;
    public String cardIssueId;
    public String certificateStartTime;
    public String certificateEndTime;
    public String certificateLastString;
    public String busCodeStartTime;
    public String payType;
    public String transCount;
    public String tranAuthentication;
    public String transType;
    public String terminalSerialNumber;
    public String busRoadNumer;
    public String gateEntryTime;
    public String gateEntryCodeNo;
    public String latlit;
    public String terminalType;
    public String busCodeLength;
    public String busCodeData;
    public String extraData;

    @Override
    public String toString() {
        // Fields are appended in record order. recordLength is left out because it is derived from
        // this body. A null field appends the text "null", which also counts toward the length.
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
        buffer.append(terminalType);
        buffer.append(busCodeLength);
        buffer.append(busCodeData);
        buffer.append(extraData);

        // 长度前缀：明细字节数，4位十六进制
        recordLength = ByteArrayUtilsLNP.appendZeroFront(Integer.toHexString(buffer.length() / 2),4);
        // Two hex characters make one byte. A 200-character body gives 100, which is hex "64", and
        // appendZeroFront is asked to widen it to 4 characters. An odd body length drops its last
        // half byte in the division.
        return new StringBuffer().append(recordLength).append(buffer).toString();
    }

    /**
     * Offsets count hex characters, two per byte: terminalNo spans 6 to 22 (eight bytes) and
     * cardIssueId spans 38 to 58 (ten bytes). Input shorter than 178 characters throws
     * StringIndexOutOfBoundsException, and null throws NullPointerException.
     */
    public static TransListBean parseFrom(String transListHexData) {
        TransListBean bean = new TransListBean();
        // The length prefix is copied as read and is not checked against the input length.
        bean.recordLength = transListHexData.substring(0,4);
        bean.localSign = transListHexData.substring(4,6);
        bean.terminalNo = transListHexData.substring(6,22);
        bean.transTime = transListHexData.substring(22,30);
        bean.cardIssueCode = transListHexData.substring(30,38);
        bean.cardIssueId = transListHexData.substring(38,58);
        bean.certificateStartTime = transListHexData.substring(58,66);
        bean.certificateEndTime = transListHexData.substring(66,74);
        bean.certificateLastString = transListHexData.substring(74,90);
        bean.busCodeStartTime = transListHexData.substring(90,98);
        bean.payType = transListHexData.substring(98,106);
        bean.transCount = transListHexData.substring(106,114);
        bean.tranAuthentication = transListHexData.substring(114,122);
        bean.transType = transListHexData.substring(122,124);
        bean.terminalSerialNumber = transListHexData.substring(124,132);
        bean.busRoadNumer = transListHexData.substring(132,140);
        bean.gateEntryTime = transListHexData.substring(140,148);
        bean.gateEntryCodeNo = transListHexData.substring(148,156);
        bean.latlit = transListHexData.substring(156,172);
        bean.terminalType = transListHexData.substring(172,174);
        // Parsing ends at character 178, so busCodeData and extraData stay null: the busCodeLength
        // value is kept, but the code bytes it describes are not read.
        bean.busCodeLength = transListHexData.substring(174,178);
        return bean;
    }
}
