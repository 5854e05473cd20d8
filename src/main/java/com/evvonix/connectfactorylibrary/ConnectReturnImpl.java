/*
 * Single callback for a connection attempt, carrying the outcome and the device's MAC.
 */
package com.evvonix.connectfactorylibrary;

/**
 * 连接结果回调
 */
public interface ConnectReturnImpl {

    void connectResult(boolean isConnect, String mac);
}
