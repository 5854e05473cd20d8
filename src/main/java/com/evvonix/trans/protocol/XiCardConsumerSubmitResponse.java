/*
 * Holds the reply to the consumption submission as twelve @DataType fields in seq 0 to 11, mixing
 * HEX, BCD and ASCII encodings. It uses the same pass-through header getters and fixed message
 * type as the other messages, and it defines no inner layout types and no toString.
 */
package com.evvonix.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;
import com.evvonix.trans.protocol.annotation.DataType.Code;
import com.evvonix.trans.protocol.annotation.DataType.Type;

/**
 * 消费上送返回(03)
 */
public class XiCardConsumerSubmitResponse extends AbstractMessage implements Message {

    /**
     * The len values total 168 (8+16+4+1+11+7+8+20+64+1+24+4).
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
    /**
     * TransactionTime and MerchantMumber are BCD. MerchantAbb, below, is the only ASCII field and
     * is 20 long.
     */
    @DataType(seq = 5, type = Type.SIMPLE, code = Code.BCD, len = 7)
    public String TransactionTime; // 7 交易时间
    @DataType(seq = 6, type = Type.SIMPLE, code = Code.BCD, len = 8)
    public String MerchantMumber;     // 8 商户编号
    @DataType(seq = 7, type = Type.SIMPLE, code = Code.ASCII, len = 20)
    public String MerchantAbb;     // 20  商户简称
    /**
     * remark is the largest field at 64, and it is tagged HEX rather than ASCII.
     */
    @DataType(seq = 8, type = Type.SIMPLE, code = Code.HEX, len = 64)
    public String remark;     // 64   备注信息
    @DataType(seq = 9, type = Type.SIMPLE, code = Code.HEX, len = 1)
    public String operation; // 1
    /**
     * At 24, rfu closes the gap to the 168 total.
     */
    @DataType(seq = 10, type = Type.SIMPLE, code = Code.HEX, len = 24)
    public String rfu;     // 24    RFU
    @DataType(seq = 11, type = Type.SIMPLE, code = Code.HEX, len = 4)
    public String vCode;          // 4 校验码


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
