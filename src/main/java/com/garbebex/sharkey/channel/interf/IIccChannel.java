package com.garbebex.sharkey.channel.interf;

/**
 * 与手表安全芯片交换 APDU 的通道
 */
public interface IIccChannel {

    /**
     * @return 含状态字的应答
     */
    byte[] transmit(byte[] apdu) throws Exception;
}
