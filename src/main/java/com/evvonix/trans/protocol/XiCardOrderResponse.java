/*
 * Holds the fields of one order response, filled from bytes by ParserRobot.dataToObject after the
 * header fields. Its annotations give sizes through length, the value the SIMPLE branch of
 * ParserRobot reads. So orderNumber takes 16 bytes from the stream, serviceCharge 4 and rfu 129.
 * Every field is a String with code HEX, so setValue turns each slice of bytes into hex text, and
 * objectToBytes turns that text back into bytes in the same seq order.
 */
package com.evvonix.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;
import com.evvonix.trans.protocol.annotation.DataType.Code;
import com.evvonix.trans.protocol.annotation.DataType.Type;

/**
 * Payload of the order response. Wire order follows seq, so each seq must stay unique and below
 * the 10 declared fields. The length values add up to 184 (8+16+4+1+11+1+4+6+129+4), matching the
 * request.
 */
public class XiCardOrderResponse extends AbstractMessage implements Message {
    /**
     * 流水号
     */
    @DataType(seq = 0, length = 8, type = Type.SIMPLE, code = Code.HEX)
    public String serialNumber;
    /**
     * 订单编号
     */
    @DataType(seq = 1, length = 16, type = Type.SIMPLE, code = Code.HEX)
    public String orderNumber;
    /**
     * 返回码
     */
    @DataType(seq = 2, length = 4, type = Type.SIMPLE, code = Code.HEX)
    public String returnCode;
    /**
     * 用户编号类型
     */
    @DataType(seq = 3, length = 1, type = Type.SIMPLE, code = Code.HEX)
    public String userNumberCategory;
    /**
     * 用户标识
     */
    @DataType(seq = 4, length = 11, type = Type.SIMPLE, code = Code.HEX)
    public String uid;
    /**
     * 支付类型
     */
    @DataType(seq = 5, length = 1, type = Type.SIMPLE, code = Code.HEX)
    public String payType;
    /**
     * 总服务费
     */
    @DataType(seq = 6, length = 4, type = Type.SIMPLE, code = Code.HEX)
    public String serviceCharge;
    /**
     * 终端号
     */
    @DataType(seq = 7, length = 6, type = Type.SIMPLE, code = Code.HEX)
    public String terminalNo;
    /**
     * 预留
     */
    @DataType(seq = 8, length = 129, type = Type.SIMPLE, code = Code.HEX)
    public String rfu;
    /**
     * 验证码
     */
    @DataType(seq = 9, length = 4, type = Type.SIMPLE, code = Code.HEX)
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
        // Superclass header text comes first, then each field on its own line. A null field prints
        // as null.
        StringBuffer sb = new StringBuffer(getClass().getSimpleName() + "[");
        sb.append("Header=").append(super.toString()).append("\n")
                .append("serialNumber=").append(serialNumber).append("\n")
                .append("orderNumber=").append(orderNumber).append("\n")
                .append("returnCode=").append(returnCode).append("\n")
                .append("userNumberCategory=").append(userNumberCategory).append("\n")
                .append("uid=").append(uid).append("\n")
                .append("payType=").append(payType).append("\n")
                .append("serviceCharge=").append(serviceCharge).append("\n")
                .append("terminalNo=").append(terminalNo).append("\n")
                .append("rfu=").append(rfu).append("\n")
                .append("vCode=").append(vCode).append("\n")
                .append("]");
        return sb.toString();
    }

    @Override
    public int getMessageType() {
        // This is the same value as the request's getMessageType, so the type alone does not tell
        // a request from a response.
        return 56583;
    }
}
