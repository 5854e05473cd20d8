/*
 * Holds the strings of a card load initialisation reply, including an order field, plus an array
 * of reader commands. Each setter stores its argument as given, null included. Only toreader and
 * reqinfo_json can be read back; errmsg, mac, order, pki, serial, status and timestamp have
 * setters alone.
 */
package com.evvonix.rechargelibrary.entity;

/**
 * CPU卡加载初始化的返回（CPULoadInit），reqinfo_json 为拆分后的读卡器指令
 */
public class RechargeInit {
    private String cpu_loadInit_errmsg;
    private String cpu_loadInit_mac;
    private String cpu_loadInit_order;
    private String cpu_loadInit_pki;
    private String cpu_loadInit_serial;
    private String cpu_loadInit_status;
    private String cpu_loadInit_timestamp;
    /**
     * The reader string is kept whole next to the split commands in reqinfo_json, and nothing here
     * keeps the two consistent.
     */
    private String cpu_loadInit_toreader;
    private String[] cpu_loadInit_reqinfo_json;

    public void setCpu_loadInit_errmsg(String cpu_loadInit_errmsg) {
        this.cpu_loadInit_errmsg = cpu_loadInit_errmsg;
    }

    public void setCpu_loadInit_mac(String cpu_loadInit_mac) {
        this.cpu_loadInit_mac = cpu_loadInit_mac;
    }

    public void setCpu_loadInit_order(String cpu_loadInit_order) {
        this.cpu_loadInit_order = cpu_loadInit_order;
    }

    public void setCpu_loadInit_pki(String cpu_loadInit_pki) {
        this.cpu_loadInit_pki = cpu_loadInit_pki;
    }

    public void setCpu_loadInit_serial(String cpu_loadInit_serial) {
        this.cpu_loadInit_serial = cpu_loadInit_serial;
    }

    public void setCpu_loadInit_status(String cpu_loadInit_status) {
        this.cpu_loadInit_status = cpu_loadInit_status;
    }

    public void setCpu_loadInit_timestamp(String cpu_loadInit_timestamp) {
        this.cpu_loadInit_timestamp = cpu_loadInit_timestamp;
    }

    public String getCpu_loadInit_toreader() {
        return cpu_loadInit_toreader;
    }

    public void setCpu_loadInit_toreader(String cpu_loadInit_toreader) {
        this.cpu_loadInit_toreader = cpu_loadInit_toreader;
    }

    public String[] getCpu_loadInit_reqinfo_json() {
        return cpu_loadInit_reqinfo_json;
    }

    /**
     * Stores the caller's array reference, which the getter returns unchanged, so both sides share
     * one array; a null argument makes the getter return null.
     */
    public void setCpu_loadInit_reqinfo_json(String[] cpu_loadInit_reqinfo_json) {
        this.cpu_loadInit_reqinfo_json = cpu_loadInit_reqinfo_json;
    }
}
