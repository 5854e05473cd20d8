/*
 * Holds the fields of one order request and lets ParserRobot map them to and from bytes by
 * reflection. Each public field carries a DataType annotation: seq sets its position in the
 * payload, len gives its byte count, and code picks HEX, BCD or ASCII text form. ParserRobot sorts
 * these fields by seq and handles them after the superclass header fields. The len values add up
 * to 184 bytes. The getters pass through header values not declared here, and toString prints the
 * header and every field.
 */
package com.evvonix.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;
import com.evvonix.trans.protocol.annotation.DataType.Code;
import com.evvonix.trans.protocol.annotation.DataType.Type;

/**
 * The seq values run from 0 to 14 with no gaps, one per field. sort puts each field at slot seq in
 * an array sized by the declared field count, so a new field needs the next free seq.
 */
public class XiCardOrderRequest extends AbstractMessage implements Message{
    /**
     * 流水号
     */
    @DataType(seq = 0, len = 8, type = Type.SIMPLE, code = Code.HEX)
    public String serialNumber;
    /**
     * 报文编号
     */
    @DataType(seq = 1, len = 4, type = Type.SIMPLE, code = Code.HEX)
    public String messageNumber;
    /**
     * 处理码
     */
    @DataType(seq = 2, len = 4, type = Type.SIMPLE, code = Code.BCD)
    public String pki;
    /**
     * 报文类型
     */
    @DataType(seq = 3, len = 1, type = Type.SIMPLE, code = Code.HEX)
    public String type;
    /**
     * 城市代码
     */
    @DataType(seq = 4, len = 1, type = Type.SIMPLE, code = Code.HEX)
    public String cityCode;
    /**
     * 渠道商编号
     */
    @DataType(seq = 5, len = 2, type = Type.SIMPLE, code = Code.HEX)
    public String channelNumber;
    /**
     * 用户编号类型
     */
    @DataType(seq = 6, len = 1, type = Type.SIMPLE, code = Code.HEX)
    public String userNumberCategory;
    /**
     * 用户标识
     */
    @DataType(seq = 7, len = 11, type = Type.SIMPLE, code = Code.HEX)
    public String uid;
    /**
     * 手机号
     */
    @DataType(seq = 8, len = 6, type = Type.SIMPLE, code = Code.BCD)
    public String phoneNumber;
    /**
     * 支付类型
     */
    @DataType(seq = 9, len = 1, type = Type.SIMPLE, code = Code.HEX)
    public String payType;
    /**
     * 卡号
     */
    @DataType(seq = 10, len = 2, type = Type.SIMPLE, code = Code.BCD)
    public String cardNumber;
    /**
     * 型号类型
     */
    @DataType(seq = 11, len = 20, type = Type.SIMPLE, code = Code.ASCII)
    public String modelType;
    /**
     * 卡信息
     */
    @DataType(seq = 12, len = 89, type = Type.SIMPLE, code = Code.HEX)
    public String cardInfo;
    /**
     * 预留
     */
    @DataType(seq = 13, len = 30, type = Type.SIMPLE, code = Code.HEX)
    public String rfu;
    /**
     * 验证码
     */
    @DataType(seq = 14, len = 4, type = Type.SIMPLE, code = Code.HEX)
    public String vCode;

    /**
     * Each of the four getters returns a header value not declared in this class, unchanged.
     */
    @Override
    public int getMessageVersion() {
        return messageVersion;
    }

    @Override
    public int getEncryptAlgorithm() {
        return encryptAlgorithm;
    }

    @Override
    public int getByteOrder() {
        return byteOrder;
    }

    @Override
    public int getMessageLength() {
        return messageLen;
    }

    @Override
    public String toString() {
        // Header text comes from the superclass toString. Each field follows on its own line, and
        // a null field prints as null.
        StringBuffer sb = new StringBuffer(getClass().getSimpleName() + "[");
        sb.append("Header=").append(super.toString()).append("\n")
                .append("serialNumber=").append(serialNumber).append("\n")
                .append("messageNumber=").append(messageNumber).append("\n")
                .append("pki=").append(pki).append("\n")
                .append("type=").append(type).append("\n")
                .append("cityCode=").append(cityCode).append("\n")
                .append("channelNumber=").append(channelNumber).append("\n")
                .append("userNumberCategory=").append(userNumberCategory).append("\n")
                .append("uid=").append(uid).append("\n")
                .append("phoneNumber=").append(phoneNumber).append("\n")
                .append("payType=").append(payType).append("\n")
                .append("cardNumber=").append(cardNumber).append("\n")
                .append("modelType=").append(modelType).append("\n")
                .append("cardInfo=").append(cardInfo).append("\n")
                .append("rfu=").append(rfu).append("\n")
                .append("vCode=").append(vCode).append("\n")
                .append("]");
        return sb.toString();
    }

    @Override
    public int getMessageType() {
        // The request and the response return the same value here, so this number alone does not
        // tell the two directions apart.
        return 56583;
    }
}
