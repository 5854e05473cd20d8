/*
 * Checked exception for a disconnected watch link or a failed transmit.
 */
package com.garbebex.sharkey.channel.exception;

/**
 * 手表蓝牙未连接
 */
public class IllegalBLEStateException extends Exception {

    public IllegalBLEStateException(String message) {
        super(message);
    }
}
