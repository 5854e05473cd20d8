/*
 * Reads little-endian integers from a byte array at a cursor, and each read advances the cursor by
 * the bytes it consumes.
 */
package com.example.celinkbluetoothmanager.util;

public class ByteParser {
    private byte[] data;
    private int offset;

    public ByteParser(byte[] data) {
        this(data, 0);
    }

    public ByteParser(byte[] data, int offset) {
        this.data = data;
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void addOffset(int length) {
        offset += length;
    }

    /**
     * int整型读取，不指定符号，低位在前
     *
     * @param length 指定几个字节
     * @return 读取到的值
     */
    public int readInt(int length) {
        if (length <= 0 && length > 4) {
            throw new RuntimeException("length取值只可为1, 2, 3, 4, " + "length=" + length);
        }

        int value = 0;
        for (int i = 0; i < length; i++) {
            // Each byte is masked to 0..255 and shifted 8*i bits up, e.g. bytes 0x34 0x12 with
            // length 2 give 0x1234. With length 4, a set top bit makes the int negative.
            value += (((data[offset + i]) & 0xFF) << (8*i));
        }
        // Reading past the array's end throws ArrayIndexOutOfBoundsException.
        addOffset(length);

        return value;
    }
}
