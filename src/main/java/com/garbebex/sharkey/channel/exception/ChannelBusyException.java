/*
 * Checked exception autoOpenClose throws when the channel is already open.
 */
package com.garbebex.sharkey.channel.exception;

/**
 * 通道已被占用（已打开）
 */
public class ChannelBusyException extends Exception {

    public ChannelBusyException(String message) {
        super(message);
    }
}
