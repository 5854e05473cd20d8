/*
 * Holds an exchange's outcome; KeyManagerBase.sendApdu fills it through the three-argument
 * constructor, with the last reply as the message on success.
 */
package com.solvetec.eid.bean;

/**
 * Result of an APDU exchange: success flag, state code (ResultStateCode) and message (the reply as
 * hex, status word last, or the state's text).
 */
public class Result {
    private boolean flag;
    private String stateCode;
    private String message;

    /**
     * Leaves flag false and the code and message null until the setters run.
     */
    public Result() {
    }

    public Result(boolean flag, String stateCode, String message) {
        this.flag = flag;
        this.stateCode = stateCode;
        this.message = message;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Quotes the code and message; null ones print as null.
        return "Result{flag=" + flag + ", stateCode='" + stateCode + "', message='" + message + "'}";
    }
}
