/*
 * Appends raw bytes, little-endian integers and length-limited strings into a growable array,
 * tracking the written length in count. Each append makes room with expand, copies at count and
 * then advances count. toByteArray copies out the first count bytes, optionally zero-padded to a
 * longer length.
 */
package com.example.celinkbluetoothmanager.util;

public class ByteBuilder {
    private byte[] buf;
    private int count;

    /**
     * size is only the initial capacity; getSize reports bytes written, which starts at 0.
     */
    public ByteBuilder(int size) {
        buf = new byte[size];
    }

    public ByteBuilder() {
        this(16);
    }

    public ByteBuilder writeBytes(byte[] srcBytes) {
        return writeBytes(srcBytes, 0, srcBytes.length);
    }

    public ByteBuilder writeBytes(byte[] srcBytes, int startIndex, int len) {
        if (len > 0) {
            expand(len);
            System.arraycopy(srcBytes, startIndex, buf, count, len);
            count = count + len;
        }

        return this;
    }

    /**
     * Each character's bytes are written whole or not at all, so lengthInBytes is never exceeded
     * and no multi-byte sequence is cut. With fixSize the rest is zero-filled, e.g. "ab" with 5
     * and fixSize gives a, b and three zero bytes.
     */
    public ByteBuilder writeString(String srcStr, int lengthInBytes, boolean fixSize) {
        int bufIndex = 0;
        for (int i = 0; i < srcStr.length(); i++) {
            int codePoint = srcStr.codePointAt(i);
            // At a high surrogate, codePointAt returns the full supplementary code point, which
            // lies outside this range and is written. The following low surrogate is then skipped
            // here, as is any unpaired surrogate.
            if (codePoint >= Character.MIN_SURROGATE && codePoint <= Character.MAX_SURROGATE) {
                continue;
            }
            // getBytes uses the platform default charset, so the number of bytes per character
            // depends on it.
            byte[] tmpBytes = new String(new int[]{codePoint}, 0, 1).getBytes();
            int nextIndex = bufIndex + tmpBytes.length;
            if (nextIndex > lengthInBytes) {
                break;
            }
            writeBytes(tmpBytes);
            bufIndex = nextIndex;
        }

        if (fixSize && bufIndex < lengthInBytes) {
            writeBytes(new byte[lengthInBytes - bufIndex]);
        }
        return this;
    }

    public ByteBuilder writeInt(int data, int dataLen) {
        if (dataLen > 4) {
            throw new IllegalArgumentException(String.format("len(%s)要小于等于4", dataLen));
        }

        expand(dataLen);
        for (int i = 0; i < dataLen; i++) {
            // Low byte first: writeInt(0x1234, 2) appends 0x34 and then 0x12.
            buf[count + i] = (byte) (data >>> (i * 8));
        }
        count = count + dataLen;
        return this;
    }

    public ByteBuilder write(byte singleByte) {
        if (count == buf.length) {
            expand(1);
        }
        buf[count++] = singleByte;
        return this;
    }

    private void expand(int expandLen) {
        if (count + expandLen <= buf.length) {
            return;
        }

        // Grows to twice the required size, e.g. count 16 plus 4 more bytes gives a 40-byte array.
        byte[] newbuf = new byte[(expandLen + count) << 1];
        System.arraycopy(buf, 0, newbuf, 0, count);
        buf = newbuf;
    }

    public int getSize() {
        return count;
    }

    public void reset() {
        // The array is kept; later writes overwrite the old bytes.
        count = 0;
    }

    public byte[] toByteArray(int length) {
        if (length < count) {
            throw new IllegalArgumentException(String.format("length(%s)比count(%s)小", length, count));
        }

        // Bytes past count stay zero, e.g. count 3 and length 8 give five trailing zeros.
        byte[] newbuf = new byte[length];
        System.arraycopy(buf, 0, newbuf, 0, count);
        return newbuf;
    }

    public byte[] toByteArray() {
        return toByteArray(count);
    }

    public byte[] build() {
        return toByteArray();
    }
}
