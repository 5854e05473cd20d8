/*
 * Describes the order-cancellation request as thirteen @DataType fields in seq 0 to 12. It shares
 * the serial, message number, PKI, order number, type, user category, UID and application-type
 * prefix of the consumption request. After that prefix come the physical and logical card numbers
 * and a 32-long cardInfo block. The getters pass inherited header fields through, and
 * getMessageType returns the shared constant.
 */
package com.evvonix.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;
import com.evvonix.trans.protocol.annotation.DataType.Code;
import com.evvonix.trans.protocol.annotation.DataType.Type;

/**
 * 订单撤销请求(01)
 */
public class XiCardOrderBackRequest extends AbstractMessage implements Message {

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
    public String applicationType;      // 1    应用类型
    /**
     * physicalNo (HEX, 8) and logicNo (BCD, 8) use the same tags and lengths as in the consumption
     * request.
     */
    @DataType(seq = 8, type = Type.SIMPLE, code = Code.HEX, len = 8)
    public String physicalNo;          //  物理卡序列号
    @DataType(seq = 9, type = Type.SIMPLE, code = Code.BCD, len = 8)
    public String logicNo;            //  逻辑卡序列号
    /**
     * cardInfo is 32 long, shorter than the 48-long card blocks in the consumption messages, and
     * no inner type describes its layout.
     */
    @DataType(seq = 10, type = Type.SIMPLE, code = Code.HEX, len = 32)
    public String cardInfo;              // 卡信息
    /**
     * rfu is 38 long here, and vCode follows it as the last field.
     */
    @DataType(seq = 11, type = Type.SIMPLE, code = Code.HEX, len = 38)
    public String rfu;
    @DataType(seq = 12, type = Type.SIMPLE, code = Code.HEX, len = 4)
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
