/*
 * Driver contract in which most operations return Object, so callers cast to whatever each
 * implementation gives, such as Boolean for powerOn. transmit returns raw response bytes, and the
 * last two of them are the status word.
 */
package com.evvonix.connectfactorylibrary;

import android.content.Context;

/**
 * 手环/读卡器连接接口：每种设备 SDK（Julink、TLink、CELINK、SL_PAY、LINKLOVE ...）实现它，
 * 充值、查余额、查记录经它连接设备、上电并透传 APDU。
 */
public interface ConnectFactoryImpl {

    /**
     * 连接设备，结果经 connectReturn.connectResult 回调
     */
    void connection(Context context, String mac, ConnectReturnImpl connectReturn);

    Object ledShow();

    Object openCommunication();

    Object closeCommunication();

    Object closeConnection();

    /**
     * 透传 APDU，返回含状态字（SW1 SW2）的应答
     */
    byte[] transmit(byte[] apdu);

    Object powerOff();

    /**
     * 上电，返回 Boolean
     */
    Object powerOn();

    int getElectricQuantity();

    /**
     * 连接状态，返回 Boolean
     */
    Object getConnectState();

    Object shake();
}
