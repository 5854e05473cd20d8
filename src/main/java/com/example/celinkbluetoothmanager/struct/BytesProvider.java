package com.example.celinkbluetoothmanager.struct;

/**
 * 字节提供器，让子类提供字节内容
 */
public interface BytesProvider {

    /**
     * 获取字节数组
     *
     * @return 字节数组
     */
    byte[] getBytes();
}
