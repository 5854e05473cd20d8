/*
 * Holder with setters only; setData keeps the array reference it is given, so later writes to that
 * array show through it.
 */
package cn.com.cylalix.slmlib.entities;

/**
 * Whether the last data from the band made a whole packet, and the data kept for it.
 */
public class DataInfoEntity {

    private boolean is_finish;
    private byte[] data;

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setIs_finish(boolean is_finish) {
        this.is_finish = is_finish;
    }
}
