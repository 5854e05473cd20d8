package com.evvonix.trans.protocol.utils;

import java.io.UnsupportedEncodingException;

/**
 * @Description: TODO(字节数组解析器)
 */

public class ByteArrayReader {

    /**
     * @Fields buf : TODO(数据)
     */ 
    private byte[] buf = null;

    /**
     * @Fields point : TODO(解析的位置)
     */ 
    private int point = 0;

    /**
     * @Description: TODO(构造方法)
     *@param data 数据
     */
    public ByteArrayReader(byte[] data) {
        // The array is held as given, not copied, so later changes to it show up in reads.
        this.buf = data;
    }

    /**
     * @Description: TODO(按顺序读取一个字节)
     *@return
     */
    public byte readByte() {
        // The sequential readers advance point. The readers that take an index leave point where
        // it is.
        return readByte(point++);
    }

    /**
     * @Description: TODO(读取指定下标的一个字节)
     *@param i
     *@return
     */
    public byte readByte(int i) {
        return buf[i];
    }

    /**
     * @Description: TODO(大端-按顺序读取一个short)
     *@return
     */
    public int readShort() {
        // Big-endian. The 0xff masks stop sign extension, so bytes 0x12 0x34 give 0x1234 = 4660,
        // and the result is always 0..65535.
        return (((buf[point++] & 0xff)) << 8 | (buf[point++] & 0xff));
    }

    /**
     * @Description: TODO(大端-读取指定下标的一个short)
     *@param i
     *@return
     */
    public int readShort(int i) {
        return ((buf[i] & 0xff) << 8 | (buf[i + 1] & 0xff));
    }
    
    /**
     * @Description: TODO(大端-按顺序读取一个int)
     *@return
     */
    public int readInt() {
        // Big-endian. A first byte of 0x80 or more shifts into the sign bit and gives a negative
        // int.
        return ((((buf[point++] & 0xff)) << 8 | (buf[point++] & 0xff)) << 8 | (buf[point++] & 0xff)) << 8 | (buf[point++] & 0xff);
    }
    
    /**
     * @Description: TODO(大端-读取指定下标的一个int)
     *@param i
     *@return
     */
    public int readInt(int i) {
        return (((buf[i] & 0xff) << 8 | (buf[i + 1] & 0xff)) << 8 | (buf[i + 2] & 0xff)) << 8 | (buf[i + 3] & 0xff);
    }

    /**
     * @Description: TODO(读取定长的数据)
     *@param len 数据长度
     *@return
     */
    public byte[] read(int len) {
        byte[] res = new byte[len];
        // Throws if fewer than len bytes remain. In that case point is not advanced, because the
        // copy fails first.
        System.arraycopy(buf, point, res, 0, len);
        point += len;
        return res;
    }

    /**
     * @Description: TODO(读取定长的数据)
     * @param start 数据开始下标
     *@param len 数据长度
     *@return
     */
    public byte[] read(int start, int len) {
        // Does not move point.
        byte[] res = new byte[len];
        System.arraycopy(buf, start, res, 0, len);
        return res;
    }

    /**
     * @Description: TODO(读取指定长度数据并转化为16进制字符串)
     * @param len 数据长度
     * @return
     */
    public final String readHEX(int len) {
        return StringUtil.byteArrayToHexString(read(len));
    }

    /**
     * @Description: TODO(读取可变长度字符串)
     * @return
     * @throws Exception
     */
    public final String readASCII() throws Exception {
        // The length prefix is a signed byte, so a prefix of 0x80 to 0xFF gives a negative length
        // and read throws.
        return readASCII(readByte());
    }

    /**
     * @Description: TODO(读取指定长度字符串)
     * @param len
     * @return
     */
    public final String readASCII(int len) {
        byte[] temp = read(len);
        try {
            // null is returned only if the charset name is rejected.
            return new String(temp, "ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @Description: TODO(读取指定长度bcd码并转化为16进制字符串)
     * @param len
     * @return
     */
    public final String readBCDStandard(int len) {
        // The bytes are consumed before the len check, so a negative len throws here.
        byte[] data = read(len);
        StringBuffer sb = new StringBuffer();
        if (len > 0) {
            String str = StringUtil.byteArrayToHexString(data);
            // Swaps the two hex digits of each byte and then drops trailing F padding. For
            // example, hex text 21F3 becomes 123F and then 123.
            for (int i = 0; i < str.length(); i += 2) {
                sb.append(str.charAt(i + 1));
                sb.append(str.charAt(i));
            }
            str = sb.toString();
            while (str.endsWith("F")) {
                str = str.substring(0, str.length() - 1);
            }
            return str;
        }
        return "";
    }

}
