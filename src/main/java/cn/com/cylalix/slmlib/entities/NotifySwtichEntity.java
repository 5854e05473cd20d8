/*
 * Five independent switches, each read by its is-getter and set by its setter; a new instance has
 * every switch false, so all notices read as off until set. Nothing here sends them to the band;
 * callers turn them into requests.
 */
package cn.com.cylalix.slmlib.entities;

/**
 * Which notices the band shows: calls, SMS, app notices, link loss, wrist lift.
 */
public class NotifySwtichEntity {

    private boolean callOn;
    private boolean smsOn;
    private boolean notifyOn;
    private boolean connOn;
    private boolean wristOn;

    public boolean isCallOn() {
        return callOn;
    }

    public void setCallOn(boolean callOn) {
        this.callOn = callOn;
    }

    public boolean isSmsOn() {
        return smsOn;
    }

    public void setSmsOn(boolean smsOn) {
        this.smsOn = smsOn;
    }

    public boolean isNotifyOn() {
        return notifyOn;
    }

    public void setNotifyOn(boolean notifyOn) {
        this.notifyOn = notifyOn;
    }

    public boolean isConnOn() {
        return connOn;
    }

    public void setConnOn(boolean connOn) {
        this.connOn = connOn;
    }

    public boolean isWristOn() {
        return wristOn;
    }

    public void setWristOn(boolean wristOn) {
        this.wristOn = wristOn;
    }
}
