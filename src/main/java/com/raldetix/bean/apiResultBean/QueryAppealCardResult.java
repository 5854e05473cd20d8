/*
 * Keeps seven strings describing one appeal outcome, cardNumber, handleResult, handleResultString,
 * reason, handleType, handleReason and recTime, each behind a plain getter and setter. Codes such
 * as handleResult stay text, and recTime is not parsed, so sorting or comparing times as strings
 * works only while every record uses the same year-first layout as the sample.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

public class QueryAppealCardResult extends BaseBean {


    /**
     * cardNumber :
     * handleResult : 0
     * handleResultString : 申诉成功
     * reason : 您的申诉已通过，请到附近的网点办理账户功能负面清单异常数据复核
     * handleType : 1
     * handleReason : 重复申诉信息不存在
     * recTime : 2018-07-30 17:29:56
     */

    private String cardNumber;
    private String handleResult;
    private String handleResultString;
    private String reason;
    private String handleType;
    private String handleReason;
    private String recTime;

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * Returns the code as text, so a check against 0 must compare strings, as in
     * "0".equals(getHandleResult()), which also copes with null.
     */
    public String getHandleResult() {
        return handleResult;
    }

    public void setHandleResult(String handleResult) {
        this.handleResult = handleResult;
    }

    public String getHandleResultString() {
        return handleResultString;
    }

    public void setHandleResultString(String handleResultString) {
        this.handleResultString = handleResultString;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getHandleType() {
        return handleType;
    }

    public void setHandleType(String handleType) {
        this.handleType = handleType;
    }

    public String getHandleReason() {
        return handleReason;
    }

    public void setHandleReason(String handleReason) {
        this.handleReason = handleReason;
    }

    /**
     * Returned as stored, with no parsing to a date type.
     */
    public String getRecTime() {
        return recTime;
    }

    public void setRecTime(String recTime) {
        this.recTime = recTime;
    }
}
