/*
 * Holds the reply to the consumption confirmation as ten @DataType fields in seq 0 to 9, mostly
 * HEX with one BCD timestamp. The inner ConsumerOrder type splits the 48-long consumerOrder value
 * into two @ParseType parts. The header getters read inherited fields, and the message type is the
 * same constant that the request uses.
 */
package com.evvonix.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;
import com.evvonix.trans.protocol.annotation.DataType.Code;
import com.evvonix.trans.protocol.annotation.DataType.Type;
import com.evvonix.trans.protocol.annotation.ParseType;

/**
 * 消费确认返回(02)
 */
public class XiCardConsumerResponse extends AbstractMessage implements Message {

    /**
     * The len values total 168 (8+16+4+1+11+1+48+7+68+4), the same total as the confirmation
     * request.
     */
    @DataType(seq = 0, type = Type.SIMPLE, code = Code.HEX, len = 8)
    public String serialNumber;          // 8  序列号
    @DataType(seq = 1, type = Type.SIMPLE, code = Code.HEX, len = 16)
    public String orderNumber;        // 16   订单号
    @DataType(seq = 2, type = Type.SIMPLE, code = Code.HEX, len = 4)
    public String returnCode;         // 4   返回码
    @DataType(seq = 3, type = Type.SIMPLE, code = Code.HEX, len = 1)
    public String userNumberCategory;   // 1    用户号码类别
    @DataType(seq = 4, type = Type.SIMPLE, code = Code.HEX, len = 11)
    public String uid;         // 11    UID
    @DataType(seq = 5, type = Type.SIMPLE, code = Code.HEX, len = 1)
    public String applicationType; // 1   应用类型
    /**
     * Its len of 48 equals the two ConsumerOrder parts, 21 + 27.
     */
    @DataType(seq = 6, type = Type.SIMPLE, code = Code.HEX, len = 48)
    public String consumerOrder;     // 48     消费订单
    /**
     * consumerTime is the only BCD field in this reply.
     */
    @DataType(seq = 7, type = Type.SIMPLE, code = Code.BCD, len = 7)
    public String consumerTime;     //  消费时间 BCD 7
    @DataType(seq = 8, type = Type.SIMPLE, code = Code.HEX, len = 68)
    public String rfu;
    @DataType(seq = 9, type = Type.SIMPLE, code = Code.HEX, len = 4)
    public String vCode;


    @Override
    public int getMessageType() {
        return 0x00DD07;
    }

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

    public class ConsumerOrder {

        @ParseType(seq = 0, length = 21)
        public String consumerOrder;          // 订单号
        @ParseType(seq = 1, length = 27)
        public String RFU;           // RFU

    }
}
