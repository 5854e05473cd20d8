/*
 * Pairs the two strings Z02 and Z06 with a sent byte array and a result byte array, settable
 * through the four-argument constructor or through setters.
 */
package com.evvonix.rechargelibrary.bean.apiParam;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class CpuBean extends BaseBean {
    private String Z02;
    private String Z06;
    private byte[] send;
    private byte[] result;

    public CpuBean() {
    }

    /**
     * Assigns all four arguments as given; the arrays are kept by reference, so later changes to
     * the caller's array show through getSend and getResult.
     */
    public CpuBean(String cmdCode02, String cmdCode06, byte[] send, byte[] result) {
        this.Z02 = cmdCode02;
        this.Z06 = cmdCode06;
        this.send = send;
        this.result = result;
    }

    public String getZ02() {
        return Z02;
    }

    public void setZ02(String cmdCode02) {
        this.Z02 = cmdCode02;
    }

    public String getZ06() {
        return Z06;
    }

    public void setZ06(String cmdCode06) {
        this.Z06 = cmdCode06;
    }

    public byte[] getSend() {
        return send;
    }

    public void setSend(byte[] send) {
        this.send = send;
    }

    public byte[] getResult() {
        return result;
    }

    public void setResult(byte[] result) {
        this.result = result;
    }
}
