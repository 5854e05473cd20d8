/*
 * Describes the consumption-confirmation request as a flat record of String fields. Each field is
 * tagged with @DataType, which gives its position (seq), its encoding (HEX or BCD) and its length.
 * Header values are not stored here: the four header getters only read fields inherited from the
 * base class, and getMessageType returns a fixed constant. toString prints the inherited header
 * first and then the body fields, one per line.
 */
package com.evvonix.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;
import com.evvonix.trans.protocol.annotation.DataType.Code;
import com.evvonix.trans.protocol.annotation.DataType.Type;

/**
 * 消费确认请求(01)
 */
public class XiCardConsumerRequest extends AbstractMessage implements Message {

    /**
     * seq runs from 0 to 14 with no gaps. The len values add up to 168
     * (8+4+4+16+1+1+11+1+4+4+8+8+48+46+4), so changing any one len changes that total unless rfu
     * is adjusted to match.
     */
    @DataType(seq = 0, type = Type.SIMPLE, code = Code.HEX, len = 8)
    public String serialNumber;          // 8  序列号
    @DataType(seq = 1, type = Type.SIMPLE, code = Code.HEX, len = 4)
    public String messageNumber;        // 4  报文编码
    /**
     * pki and logicNo are the only BCD fields in this message; every other field is tagged HEX.
     */
    @DataType(seq = 2, type = Type.SIMPLE, code = Code.BCD, len = 4)
    public String pki;                 // 4  PKI
    @DataType(seq = 3, type = Type.SIMPLE, code = Code.HEX, len = 16)
    public String orderNumber;         // 16   订单编码
    @DataType(seq = 4, type = Type.SIMPLE, code = Code.HEX, len = 1)
    public String type;                // 1
    @DataType(seq = 5, type = Type.SIMPLE, code = Code.HEX, len = 1)
    public String userNumberCategory;   // 1    用户号码类别
    @DataType(seq = 6, type = Type.SIMPLE, code = Code.HEX, len = 11)
    public String uid;                 // 11   UID
    @DataType(seq = 7, type = Type.SIMPLE, code = Code.HEX, len = 1)
    public String applicationType;      // 1    应用类型
    @DataType(seq = 8, type = Type.SIMPLE, code = Code.HEX, len = 4)
    public String transactionAmount;    // 4    二维码二次支付金额
    @DataType(seq = 9, type = Type.SIMPLE, code = Code.HEX, len = 4)
    public String originalPrice;        //  优惠金额
    @DataType(seq = 10, type = Type.SIMPLE, code = Code.HEX, len = 8)
    public String physicalNo;          //  物理卡序列号
    @DataType(seq = 11, type = Type.SIMPLE, code = Code.BCD, len = 8)
    public String logicNo;            //  逻辑卡序列号
    @DataType(seq = 12, type = Type.SIMPLE, code = Code.HEX, len = 48)
    public String consumerInitInfo;     //  消费初始化信息
    /**
     * rfu carries no named data and, at 46, fills what remains of the 168 total.
     */
    @DataType(seq = 13, type = Type.SIMPLE, code = Code.HEX, len = 46)
    public String rfu;
    @DataType(seq = 14, type = Type.SIMPLE, code = Code.HEX, len = 4)
    public String vCode;

    @Override
    public int getMessageType() {
        // Every message class alongside this one returns this same constant, so the value does not
        // tell a request from a response.
        return 0x00DD07;
    }

    /**
     * Returns the inherited messageVersion unchanged. The encryption, byte-order and length
     * getters below follow the same pass-through pattern.
     */
    @Override
    public int getMessageVersion() {
        return this.messageVersion;
    }

    @Override
    public int getEncryptAlgorithm() {
        return this.encryptAlgorithm;
    }

    @Override
    public int getByteOrder() {
        return this.byteOrder;
    }

    @Override
    public int getMessageLength() {
        return this.messageLen;
    }

    @Override
    public String toString() {
        // StringBuffer.append writes "null" for any field left unset, so this output can be built
        // before every field is filled.
        StringBuffer buffer = new StringBuffer(this.getClass().getSimpleName() + "[");
        buffer.append("Header=").append(super.toString()).append("\n");
        buffer.append("serialNumber=").append(serialNumber).append("\n");
        buffer.append("messageNumber=").append(messageNumber).append("\n");
        buffer.append("pki=").append(pki).append("\n");
        buffer.append("type=").append(type).append("\n");
        buffer.append("userNumberCategory=").append(userNumberCategory).append("\n");
        buffer.append("uid=").append(uid).append("\n");
        buffer.append("applicationType=").append(applicationType).append("\n");
        buffer.append("transactionAmount=").append(transactionAmount).append("\n");
        buffer.append("originalPrice=").append(originalPrice).append("\n");
        buffer.append("physicalNo=").append(physicalNo).append("\n");
        buffer.append("logicNo=").append(logicNo).append("\n");
        buffer.append("consumerInitInfo=").append(consumerInitInfo).append("\n");
        buffer.append("rfu=").append(rfu).append("\n");
        buffer.append("vCode=").append(vCode).append("\n");
        buffer.append("]");
        return buffer.toString();
    }
}
