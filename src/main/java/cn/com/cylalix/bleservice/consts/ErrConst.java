/*
 * Result codes for a BLE connection attempt: 200 means success, and each value from 0 to 4 names
 * one cause of failure.
 */
package cn.com.cylalix.bleservice.consts;

public class ErrConst {
    /**
     * Callers must test for 200 rather than zero, because 0 here means ERR_BLE_VERSION, not
     * success.
     */
    public class BleConnResp {

        /**
         * 连接成功
         */
        public static final int SUCCESS = 200;

        /**
         * 连接失败,Android 版本不支持蓝牙
         */
        public static final int ERR_BLE_VERSION = 0;

        /**
         * 连接失败,MAC地址无效
         */
        public static final int ERR_MAC = 1;

        /**
         * 连接失败,BLE 指针无效
         */
        public static final int ERR_BLE_ADAPTER = 2;

        /**
         * 连接失败,找不到远端蓝牙设备
         */
        public static final int ERR_NO_REMOTE = 3;


        /**
         * 连接失败，断开其它连接中蓝牙设备
         */
        public static final int ERR_CONNING = 4;

    }
}
