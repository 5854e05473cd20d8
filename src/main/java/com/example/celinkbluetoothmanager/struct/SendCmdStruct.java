/*
 * A command with a user-defined cmd code and a raw data area. getBytes returns the data, and
 * buildBytes returns only a header of cmd, total length and offset. It is never treated as pending
 * and allows two retries.
 */
package com.example.celinkbluetoothmanager.struct;

import com.example.celinkbluetoothmanager.util.ByteBuilder;
import com.example.celinkbluetoothmanager.util.LogUtil;

import java.util.Arrays;

/**
 * 用户自定义透传数据
 */
public final class SendCmdStruct extends BaseCmdStruct {

    private int cmd;
    private byte[] data;

    public final int getCmd() {
        return cmd;
    }

    /**
     * @param cmd  用户自定义命令
     * @param data 数据区
     */
    public SendCmdStruct(int cmd, byte[] data) {
        this.cmd = cmd;
        this.data = data;
    }

    @Override
    public final byte[] getBytes() {
        return this.data;
    }

    @Override
    public final byte[] buildBytes(int offset, int totalLength) {
        // Builds the header only: cmd, totalLength and offset with widths 1, 2 and 2. The data
        // area is not included.
        return new ByteBuilder().writeInt(this.cmd, 1)
                .writeInt(totalLength, 2)
                .writeInt(offset, 2)
                .toByteArray();
    }

    @Override
    public final String toString() {
        // The data is shown as hex so that raw bytes are readable in logs.
        return "Send_NfcCmdStruct{" + "cmd=" + cmd + ", data=" + Arrays.toString(LogUtil
                .byteArray2Hex(data)) + '}';
    }

    @Override
    public final boolean isPending() {
        // Returning false means the packet is queued even when one of the same data type is
        // already waiting.
        return false;
    }

    @Override
    public final int getMaxRetries() {
        // Overrides the base -1, which would fall back to the packet default.
        return 2;
    }
}
