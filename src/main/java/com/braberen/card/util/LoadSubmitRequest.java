/*
 * Mutable holder with the same three fields as LoadRequest (card command result data, transaction
 * amount and per-request serial number), used for the submit step. The accessors store and return
 * the Strings as given.
 */
package com.braberen.card.util;

public class LoadSubmitRequest {
    //卡片命令的返回结果数据
    private String data;
    //交易金额
    private String transAmt;
    //请求的唯一流水号
    private String cardtransseq;
    public void setData(String data) {
        this.data=data;
    }
    public String getData() {
        return data;
    }
    public void setTransAmt(String transamt) {
        this.transAmt=transamt;
    }
    public String getTransAmt() {
        return transAmt;
    }
    public String getCardtransseq() {
        return cardtransseq;
    }
    public void setCardtransseq(String cardtransseq) {
        this.cardtransseq = cardtransseq;
    }
}
