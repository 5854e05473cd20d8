/*
 * Base for messages sent as an 8-byte header followed by a body that ParserRobot converts to and
 * from the subclass's fields. getBytes serializes the body first, stores its length in messageLen,
 * and then builds the header through the abstract getters. A subclass's getMessageLength must
 * therefore return messageLen for the header to carry the body size.
 */
package com.ellato.lnt.trans.protocol;

import com.evvonix.trans.protocol.utils.ByteArrayBuilder;
import com.ellato.lnt.trans.protocol.utils.ByteArrayReader;
import com.ellato.lnt.trans.protocol.utils.ParserRobot;

public abstract class AbstractMessage {
    
    /** 标准MessageHeader长度 */
    public static final int MessageHeaderLength = 8;

    // Message header
    // 版本号
    public int messageVersion = 1;
    // 加密方式
    public int encryptAlgorithm = 0x83;
    // 字节序
    public int byteOrder = 0x80;
    // 消息长度
    public int messageLen;
    
    // 消息类型
    public int messageType;
    

    public abstract int getMessageType();
    
    public abstract int getMessageVersion();

    public abstract int getEncryptAlgorithm();

    public abstract int getByteOrder();

    public abstract int getMessageLength();

    public void parse(byte[] b) throws ParseException {
        ParserRobot.dataToObject(b, this);
    }

    public byte[] getBytes() {
        byte[] data = ParserRobot.objectToBytes(this);
        // The stored length counts only the body, not the 8 header bytes, and it must be set
        // before getHeaderBytes below reads it.
        messageLen = data.length;
        ByteArrayBuilder byteBuilder = new ByteArrayBuilder();
        byteBuilder.write(getHeaderBytes());
        byteBuilder.write(data);
        byte[] b = byteBuilder.toBytes();
        return b;
    }

    public byte[] getHeaderBytes() {
        ByteArrayBuilder byteBuilder = new ByteArrayBuilder();
        byteBuilder.writeShort(this.getMessageType());
        byteBuilder.writeShort(this.getMessageVersion());
        byteBuilder.writeByte(this.getEncryptAlgorithm());
        byteBuilder.writeByte(this.getByteOrder());
        byteBuilder.writeShort(this.getMessageLength());
        byte[] b = byteBuilder.toBytes();
        return b;
    }

    public void parseHeader(byte[] header) {
        ByteArrayReader bar = new ByteArrayReader(header);
        messageType = bar.readShort();
        messageVersion = bar.readShort();
        encryptAlgorithm = bar.readByte();
        byteOrder = bar.readByte();
        messageLen = bar.readShort();
    }
    
    @Override
    public String toString() {
        // Uses the fields rather than the getters and adds no separators: type 57345 (0xe001),
        // version 1, 0x83, 0x80 and length 20 give "e0011838014". messageType stays 0 until
        // parseHeader runs.
        StringBuilder str = new StringBuilder();
        
        str.append(Integer.toHexString(messageType));
        str.append(Integer.toHexString(messageVersion));
        str.append(Integer.toHexString(encryptAlgorithm));
        str.append(Integer.toHexString(byteOrder));
        str.append(Integer.toHexString(messageLen));
        
        return str.toString();
    }
}
