/*
 * Mutable holder that pairs the strings svr and wri with an outgoing data array and a resp_data
 * array. Every field starts null, and the setters store the given references without copying them.
 */
package cn.com.cylalix.bleservice.entities;

public class WorkDataEntity {

    private String svr = null;
    private String wri = null;
    private byte[] data = null;
    private byte[] resp_data = null;

    public String getSvr() {
        return svr;
    }

    public void setSvr(String svr) {
        this.svr = svr;
    }

    public String getWri() {
        return wri;
    }

    public void setWri(String wri) {
        this.wri = wri;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getResp_data() {
        return resp_data;
    }

    public void setResp_data(byte[] resp_data) {
        this.resp_data = resp_data;
    }

}
