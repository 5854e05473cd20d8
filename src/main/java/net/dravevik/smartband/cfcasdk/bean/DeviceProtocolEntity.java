/*
 * A plain holder with no parsing or checks; data stays null until it is set.
 */
package net.dravevik.smartband.cfcasdk.bean;

/**
 * One parsed packet: its id, its command (sequence number, 0x40 on the last packet) and its data as hex text.
 */
public class DeviceProtocolEntity {

    private byte id;
    private byte cmd;
    private String data;

    public byte getId() {
        return id;
    }

    public void setId(byte id) {
        this.id = id;
    }

    public byte getCmd() {
        return cmd;
    }

    public void setCmd(byte cmd) {
        this.cmd = cmd;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
