/*
 * Carries the card command's reply data and the request's serial number as two settable strings
 * with no checks; both stay null until set.
 */
package com.braberen.card.util;

public class LoadInitRequest {
    //卡片命令的返回结果数据
    private String data;
    //请求的唯一流水号
    private String cardtransseq;
    public void setData(String data) {
        this.data=data;
    }
    public String getData() {
        return data;
    }
    public String getCardtransseq() {
        return cardtransseq;
    }
    public void setCardtransseq(String cardtransseq) {
        this.cardtransseq = cardtransseq;
    }
}
