/*
 * Holds the outcome of one card exchange: a result code, the decoded and raw response text and an
 * error message, with a toString that prints every field for logging.
 */
package com.solvetec.eid.bean;

public class CardResult {

    private int apduId= 0;

    /**
     * Starts at -1 and keeps that value until setResCode stores another one.
     */
    private int resCode= -1;

    private int insideCode= 0;

    /**
     * The text fields start as empty strings rather than null, so toString prints nothing for them
     * until a setter runs.
     */
    private String apduDecData = "";

    private String data = "";

    private String sw = "";

    private String errMsg = "";

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public void setApduDecData(String apduDecData) {
        this.apduDecData = apduDecData;
    }

    public String getApduDecData() {
        return apduDecData;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public int getInsideCode() {
        return insideCode;
    }

    /**
     * Prints apduId, insideCode and sw as well, even though no setter here changes them from their
     * starting values.
     */
    @Override
    public String toString() {
        return "CardResult{" +
                "apduId=" + apduId +
                ", resCode=" + resCode +
                ", insideCode=" + insideCode +
                ", apduDecData='" + apduDecData + '\'' +
                ", data='" + data + '\'' +
                ", sw='" + sw + '\'' +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
