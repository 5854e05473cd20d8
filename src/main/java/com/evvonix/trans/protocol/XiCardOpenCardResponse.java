/*
 * Holds the reply to open-card initialization as ten @DataType fields. They carry the return code,
 * the initial balance, the service charge and a BCD open-card time. The class uses the same
 * pass-through header getters and fixed message type as the request, and toString prints the
 * header followed by each field in declaration order.
 */
package com.evvonix.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;
import com.evvonix.trans.protocol.annotation.DataType.Code;
import com.evvonix.trans.protocol.annotation.DataType.Type;

/**
 * 开卡初始化返回(02)
 */
public class XiCardOpenCardResponse extends AbstractMessage implements Message {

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
     * initAmount is declared before serviceCharge but carries seq 6, while serviceCharge carries
     * seq 5, so by seq the charge comes first. This is the one place in the class where
     * declaration order and seq disagree.
     */
    @DataType(seq = 6, type = Type.SIMPLE, code = Code.HEX, len = 4)
    public String initAmount; // 4    初始余额
    @DataType(seq = 5, type = Type.SIMPLE, code = Code.HEX, len = 4)
    public String serviceCharge; // 4   手续费
    /**
     * openCardTime is the only BCD field in this reply and is 7 long.
     */
    @DataType(seq = 7, type = Type.SIMPLE, code = Code.BCD, len = 7)
    public String openCardTime;     //  开户时间 BCD7
    @DataType(seq = 8, type = Type.SIMPLE, code = Code.HEX, len = 77)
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

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer(this.getClass().getSimpleName() + "[");
        buffer.append("Header=").append(super.toString()).append("\n");
        buffer.append("serialNumber=").append(serialNumber).append("\n");
        buffer.append("orderNumber=").append(orderNumber).append("\n");
        buffer.append("returnCode=").append(returnCode).append("\n");
        buffer.append("userNumberCategory=").append(userNumberCategory).append("\n");
        buffer.append("uid=").append(uid).append("\n");
        // toString follows declaration order, so initAmount is printed before serviceCharge even
        // though its seq is higher.
        buffer.append("initAmount=").append(initAmount).append("\n");
        buffer.append("serviceCharge=").append(serviceCharge).append("\n");
        buffer.append("openCardTime=").append(openCardTime).append("\n");
        buffer.append("rfu=").append(rfu).append("\n");
        buffer.append("vCode=").append(vCode).append("\n");
        buffer.append("]");
        return buffer.toString();
    }
}
