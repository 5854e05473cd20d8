package com.drariro.air.ble;

import cn.com.cylalix.slmlib.utils.Crc;

/**
 * @desc 数据解析类
 * The band's health messages (written in Java; the SDK's native parser-air is not in the tree), as
 * cn.com.cylalix.slmlib.utils.ml.MLMsgPacketReq frames them: an 8-byte head whose bytes 6-7 are the whole
 * length (big-endian), the command at 8, the operation at 9, the data, and the CRC-16 of all before it in the last
 * two bytes. A step record (operations 01 history and 03 current) holds at 10 its number, at 11-13 its date
 * (year - 2000, month, day), at 14, 18 and 22 the steps, calories and distance (4 bytes each, big-endian) and at 26
 * the battery.
 */
public class Parser {

    /** The whole length of the message. */
    public static int getMessageLength(byte[] data) {
        return ((data[6] & 0xFF) << 8) | (data[7] & 0xFF);
    }

    /** The length of the data between the operation and the CRC. */
    public static int getDataLength(byte[] data) {
        return getMessageLength(data) - 12;
    }

    public static int getCurrentStep(byte[] data) {
        return field(data, 14);
    }

    public static int getCurrentBat(byte[] data) {
        return data.length > 26 ? data[26] & 0xFF : 0;
    }

    public static int getCurrentDis(byte[] data) {
        return field(data, 22);
    }

    public static int getCurrentCal(byte[] data) {
        return field(data, 18);
    }

    private static int field(byte[] data, int at) {
        if (data.length < at + 4) {
            return 0;
        }
        return ((data[at] & 0xFF) << 24) | ((data[at + 1] & 0xFF) << 16) | ((data[at + 2] & 0xFF) << 8) | (data[at + 3] & 0xFF);
    }

    /**
     * 将crc校验码 和 crc 校验 数据位重组 并 进行crc 校验 返回校验码和原校验码的比较
     */
    public static boolean checkPacket(byte[] data) {
        boolean result = false;
        try {
            // The length field is used as the total packet length, with the CRC in the last two
            // bytes. A length below 2 or beyond data throws and returns false.
            int msgLength = getMessageLength(data);
            byte buff[] = new byte[msgLength];
            System.arraycopy(data, 0, buff, 0, msgLength - 2);
            Crc.writeCrc(buff, buff.length-2);

            // Compares buff's last two bytes, after Crc.writeCrc has run over the first length-2
            // bytes, with data's.
            if (buff[msgLength-2] == data[msgLength-2] && buff[msgLength-1] == data[msgLength-1]) {
                result = true;
            } else {
                result = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


}
