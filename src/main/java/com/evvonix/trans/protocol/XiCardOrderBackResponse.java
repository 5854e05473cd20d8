/*
 * Holds the reply to order cancellation as nine @DataType fields in seq 0 to 8: the return code
 * and UID, then a type byte and an application byte, then rfu and vCode. It uses the same
 * pass-through header getters and shared message type as the other messages.
 */
package com.evvonix.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;
import com.evvonix.trans.protocol.annotation.DataType.Code;
import com.evvonix.trans.protocol.annotation.DataType.Type;

/**
 * 订单撤销返回(02)
 */
public class XiCardOrderBackResponse extends AbstractMessage implements Message {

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
    /**
     * type and application are each one HEX unit long and take seq 5 and 6.
     */
    @DataType(seq = 5, type = Type.SIMPLE, code = Code.HEX, len = 1)
    public String type; // 1
    @DataType(seq = 6, type = Type.SIMPLE, code = Code.HEX, len = 1)
    public String application; //  应用类型
    /**
     * seq continues from 6 to 7 and 8 without a gap.
     */
    @DataType(seq = 7, type = Type.SIMPLE, code = Code.HEX, len = 77)
    public String rfu;
    /**
     * vCode comes last at seq 8 with a length of 4, as it does in every message class alongside
     * this one.
     */
    @DataType(seq = 8, type = Type.SIMPLE, code = Code.HEX, len = 4)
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
}
