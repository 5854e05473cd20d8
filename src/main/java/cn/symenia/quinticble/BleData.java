/*
 * Wraps one outgoing payload, keeping the array given rather than a copy.
 */
package cn.symenia.quinticble;

/**
 * 一次写给设备的数据，GattConnector 按 20 字节分段写出
 */
class BleData {

    private final byte[] data;

    public BleData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
