/*
 * Accumulates bytes in memory, with multi-byte values high byte first; toBytes returns a copy of
 * everything written so far and can be called again.
 */
package com.evvonix.trans.protocol.utils;

import java.io.ByteArrayOutputStream;

/**
 * @Description: TODO(字节数组构造器，多字节按大端写入，与 ByteArrayReader 相对)
 */
public class ByteArrayBuilder {

    private ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void write(byte[] data) {
        out.write(data, 0, data.length);
    }

    /** 写入 2 字节（大端） */
    public void writeShort(int value) {
        // write(int) keeps only the low 8 bits, so 0x1234 goes out as 0x12 then 0x34.
        out.write(value >> 8);
        out.write(value);
    }

    /** 写入 1 字节 */
    public void writeByte(int value) {
        out.write(value);
    }

    public byte[] toBytes() {
        return out.toByteArray();
    }
}
