package com.drariro.air.ble;

import cn.com.cylalix.slmlib.utils.Crc;

/**
 * @desc 数据解析类
 */
public class Parser {

    static {
        System.loadLibrary("parser-air");
    }

    public static native int getSecretCode(byte[] data);

    public static native int getDetailCode(byte[] data);

    public static native int getCurrentStep(byte[] data);

    public static native int getCurrentBat(byte[] data);

    public static native int getCurrentDis(byte[] data);

    public static native int getCurrentCal(byte[] data);

    /**
     * 将crc校验码 和 crc 校验 数据位重组 并 进行crc 校验 返回校验码和原校验码的比较
     */
    public static boolean checkPacket(byte[] data) {
        boolean result = false;
        try {
            // The native result is used as the total packet length, with the CRC in the last two
            // bytes. A length below 2 or beyond data throws and returns false.
            int msgLength = getSecretCode(data);
            byte buff[] = new byte[msgLength];
            System.arraycopy(data, 0, buff, 0, msgLength - 2);
            Crc.encrypt(buff, buff.length-2);

            // Compares buff's last two bytes, after Crc.encrypt has run over the first length-2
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
