/*
 * Checked error whose message reaches users; callers catch it or pass it on through onError.
 */
package cn.symenia.quinticble;

/**
 * BLE 错误：code 为错误码（1 不支持 ble，2 蓝牙未打开，3 扫描未结束，4 扫描超时，5 未找到服务，
 * 6 连接超时，7 无法连接，8 活动连接超时，0 未连接），message 为给用户看的说明。
 */
class BleException extends Exception {

    public BleException(int code, String message) {
        super(message);
    }
}
