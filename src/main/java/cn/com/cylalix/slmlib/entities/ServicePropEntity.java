/*
 * Holds three UUIDs as text with no check; using one with the GATT API needs UUID.fromString,
 * which throws IllegalArgumentException on malformed text, and each is null until set.
 */
package cn.com.cylalix.slmlib.entities;

/**
 * A band's GATT service with its write and read (notify) characteristics, as UUID text.
 */
public class ServicePropEntity {

    private String srv;
    private String wri;
    private String read;

    public String getSrv() {
        return srv;
    }

    public void setSrv(String srv) {
        this.srv = srv;
    }

    public String getWri() {
        return wri;
    }

    public void setWri(String wri) {
        this.wri = wri;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }
}
