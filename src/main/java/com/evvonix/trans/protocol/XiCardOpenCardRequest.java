/*
 * Describes the open-card initialization request as thirteen @DataType fields in seq 0 to 12.
 * After the common serial, message number, PKI, order, type, user category and UID prefix, it adds
 * city, channel, phone number and handset model. The getters pass inherited header fields through,
 * getMessageType returns the shared constant, and toString prints the header and then each field
 * on its own line.
 */
package com.evvonix.trans.protocol;

import com.evvonix.trans.protocol.annotation.DataType;
import com.evvonix.trans.protocol.annotation.DataType.Code;
import com.evvonix.trans.protocol.annotation.DataType.Type;

/**
 * 开卡初始化(01)
 */
public class XiCardOpenCardRequest extends AbstractMessage implements Message {

    /**
     * The len values total 168: 8+4+4+16+1+1+2+1+11+6+20+90+4.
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
    /**
     * cityCode (1) and channelNumber (2) sit between type and userNumberCategory. As a result,
     * userNumberCategory and uid are seq 7 and 8 here, rather than 5 and 6 as in the consumption
     * request.
     */
    @DataType(seq = 5, type = Type.SIMPLE, code = Code.HEX, len = 1)
    public String cityCode;   // 1    地市编码
    @DataType(seq = 6, type = Type.SIMPLE, code = Code.HEX, len = 2)
    public String channelNumber;       // 2    渠道编号
    @DataType(seq = 7, type = Type.SIMPLE, code = Code.HEX, len = 1)
    public String userNumberCategory;   // 1    用户号码类别
    @DataType(seq = 8, type = Type.SIMPLE, code = Code.HEX, len = 11)
    public String uid;                 // 11   UID
    /**
     * phoneNumber is BCD with len 6, and modelType is ASCII with len 20.
     */
    @DataType(seq = 9, type = Type.SIMPLE, code = Code.BCD, len = 6)
    public String phoneNumber;      // 6   手机号
    @DataType(seq = 10, type = Type.SIMPLE, code = Code.ASCII, len = 20)
    public String modelType;        // 20    手机型号
    /**
     * At 90, rfu takes up what is left of the 168 total.
     */
    @DataType(seq = 11, type = Type.SIMPLE, code = Code.HEX, len = 90)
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

    @Override
    public String toString() {
        // The header from super.toString() comes first, and then one "name=value" line per field.
        StringBuffer buffer = new StringBuffer(this.getClass().getSimpleName() + "[");
        buffer.append("Header=").append(super.toString()).append("\n");
        buffer.append("serialNumber=").append(serialNumber).append("\n");
        buffer.append("messageNumber=").append(messageNumber).append("\n");
        buffer.append("pki=").append(pki).append("\n");
        buffer.append("type=").append(type).append("\n");
        buffer.append("cityCode=").append(cityCode).append("\n");
        buffer.append("channelNumber=").append(channelNumber).append("\n");
        buffer.append("userNumberCategory=").append(userNumberCategory).append("\n");
        buffer.append("uid=").append(uid).append("\n");
        buffer.append("phoneNumber=").append(phoneNumber).append("\n");
        // orderNumber is printed after phoneNumber, so the printed order differs from the seq
        // order, in which orderNumber is seq 3.
        buffer.append("orderNumber=").append(orderNumber).append("\n");
        buffer.append("modelType=").append(modelType).append("\n");
        buffer.append("rfu=").append(rfu).append("\n");
        buffer.append("vCode=").append(vCode).append("\n");
        buffer.append("]");
        return buffer.toString();
    }
}
