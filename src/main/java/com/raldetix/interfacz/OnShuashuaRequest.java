/*
 * Reports success or failure of three card module steps, transmission, power-on and power-off,
 * each as a boolean.
 */
package com.raldetix.interfacz;

public interface OnShuashuaRequest {

    /**
     *通讯回调结果
     * */
    void Transmission(boolean isSuccess);

    /**
     * 打开刷刷模块
     * */
    void PowerOn(boolean isSuccess);

    /**
     * 关闭刷刷模块结果
     * */
    void PowerOff(boolean isSuccess);
}
