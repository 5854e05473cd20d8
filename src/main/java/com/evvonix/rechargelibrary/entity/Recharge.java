/*
 * Holds the strings of a card load reply plus an array of reader commands. Setters store values as
 * given, with no checks. Only toreader and reqinfo_json have getters; errmsg, mac, pki, serial,
 * status and timestamp are write-only here.
 */
package com.evvonix.rechargelibrary.entity;

/**
 * CPU卡加载的返回（CPULoad），reqinfo_json 为拆分后的读卡器指令
 */
public class Recharge {
    private String cpu_load_errmsg;
    private String cpu_load_mac;
    private String cpu_load_pki;
    private String cpu_load_serial;
    private String cpu_load_status;
    private String cpu_load_timestamp;
    private String cpu_load_toreader;
    private String[] cpu_load_reqinfo_json;

    public void setCpu_load_errmsg(String cpu_load_errmsg) {
        this.cpu_load_errmsg = cpu_load_errmsg;
    }

    public void setCpu_load_mac(String cpu_load_mac) {
        this.cpu_load_mac = cpu_load_mac;
    }

    public void setCpu_load_pki(String cpu_load_pki) {
        this.cpu_load_pki = cpu_load_pki;
    }

    public void setCpu_load_serial(String cpu_load_serial) {
        this.cpu_load_serial = cpu_load_serial;
    }

    public void setCpu_load_status(String cpu_load_status) {
        this.cpu_load_status = cpu_load_status;
    }

    public void setCpu_load_timestamp(String cpu_load_timestamp) {
        this.cpu_load_timestamp = cpu_load_timestamp;
    }

    public String getCpu_load_toreader() {
        return cpu_load_toreader;
    }

    public void setCpu_load_toreader(String cpu_load_toreader) {
        this.cpu_load_toreader = cpu_load_toreader;
    }

    public String[] getCpu_load_reqinfo_json() {
        return cpu_load_reqinfo_json;
    }

    /**
     * The array reference itself is stored and later returned by the getter, not a copy, so
     * changing its elements after either call changes what this object holds.
     */
    public void setCpu_load_reqinfo_json(String[] cpu_load_reqinfo_json) {
        this.cpu_load_reqinfo_json = cpu_load_reqinfo_json;
    }
}
