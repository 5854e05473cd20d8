/*
 * Session logic that BLEChannelImpl.autoOpenClose runs on the channel between open and close.
 */
package com.garbebex.sharkey.channel;

import com.garbebex.sharkey.channel.interf.IIccChannel;

/**
 * 在自动打开、用后关闭的通道上执行的逻辑（Business.autoOpenClose）
 */
public interface AutoOpenClose<T> {

    T execute(IIccChannel channel) throws Exception;
}
