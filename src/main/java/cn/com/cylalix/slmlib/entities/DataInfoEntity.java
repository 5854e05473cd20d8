package cn.com.cylalix.slmlib.entities;

/**
 * Whether the last data from the band made a whole packet.
 */
public class DataInfoEntity {

    private boolean is_finish;

    public void setIs_finish(boolean is_finish) {
        this.is_finish = is_finish;
    }
}
