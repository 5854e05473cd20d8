/*
 * Describes the consumption submission as 15 @DataType fields in seq 0 to 14. Two of them are HEX
 * blocks, transactionReturn and cardInfo2, whose inner layouts are described by the
 * TransactionReturnResult and CardInfo2 classes through @ParseType seq and length. The getters
 * forward inherited header fields, and getMessageType returns the shared constant.
 */
package com.evvonix.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;
import com.evvonix.trans.protocol.annotation.DataType.Code;
import com.evvonix.trans.protocol.annotation.DataType.Type;
import com.evvonix.trans.protocol.annotation.ParseType;

/**
 * 消费上送 (03)
 */
public class XiCardConsumerSubmit extends AbstractMessage implements Message {

    /**
     * The len values total 168: 8+4+4+16+1+1+11+1+1+2+1+8+48+58+4.
     */
    @DataType(seq = 0, type = Type.SIMPLE, code = Code.HEX, len = 8)
    public String serialNumber;          // 8  序列号
    @DataType(seq = 1, type = Type.SIMPLE, code = Code.HEX, len = 4)
    public String messageNumber;        // 4  报文编码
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
    public String walletType;           // 1    电子钱包类型
    @DataType(seq = 8, type = Type.SIMPLE, code = Code.HEX, len = 1)
    public String transactionStatusCode; // 1 交易状态码
    /**
     * cardReturnCode is 2 long and sits between the 1-long status code and the 1-long format
     * category.
     */
    @DataType(seq = 9, type = Type.SIMPLE, code = Code.HEX, len = 2)
    public String cardReturnCode;       //  卡的返回码
    @DataType(seq = 10, type = Type.SIMPLE, code = Code.HEX, len = 1)
    public String transactionFormatCategory; // 交易格式类别
    /**
     * Its len of 8 matches TransactionReturnResult: TAC 4 + MAC2 4.
     */
    @DataType(seq = 11, type = Type.SIMPLE, code = Code.HEX, len = 8)
    public String transactionReturn;    // 交易返回数据
    /**
     * Its len of 48 matches the CardInfo2 slices: 8+8+2+16+4+2+2+6.
     */
    @DataType(seq = 12, type = Type.SIMPLE, code = Code.HEX, len = 48)
    public String cardInfo2;            // 卡信息
    /**
     * At 58, rfu makes up the rest of the 168 total.
     */
    @DataType(seq = 13, type = Type.SIMPLE, code = Code.HEX, len = 58)
    public String rfu;            // RFU
    @DataType(seq = 14, type = Type.SIMPLE, code = Code.HEX, len = 4)
    public String vCode;       // 校验码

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

    public class TransactionReturnResult {

        @ParseType(seq = 0, length = 4)
        public String TAC;          // TAC
        @ParseType(seq = 1, length = 4)
        public String MAC2;           // MAC2

    }

    /**
     * The field seq values 0 to 7 set the slice order inside cardInfo2. physicalNo and logicNo
     * here have the same length of 8 as the like-named fields of the confirmation request.
     */
    public class CardInfo2 {

        @ParseType(seq = 0, length = 8)
        public String physicalNo;          // 物理卡号
        @ParseType(seq = 1, length = 8)
        public String logicNo;           // 逻辑卡号
        @ParseType(seq = 2, length = 2)
        public String cardType;            // 卡类型
        @ParseType(seq = 3, length = 16)
        public String areaInfo;        // 区域信息
        @ParseType(seq = 4, length = 4)
        public String balance;             // 卡余额
        @ParseType(seq = 5, length = 2)
        public String onlineSeq;       // 联机序列号
        @ParseType(seq = 6, length = 2)
        public String offlineSeq;         // 脱机序列号
        @ParseType(seq = 7, length = 6)
        public String RFU;


    }
}
