/*
 * Mutable holder for the inputs of a card-info request: a TAC code, a per-request serial number,
 * an encrypted data string and a transaction amount. Each is kept as a String and is set and read
 * through plain accessors with no checks.
 */
package com.braberen.card.util;

public class GetCardInfoRequest {
    //TAC验证码
    private String TACcode;
    //请求的唯一流水号
    private String cardtransseq;
    //密文数据
    private String data;
    //交易金额
    private String transamt;

    public String getCardtransseq() {
        return cardtransseq;
    }

    public void setCardtransseq(String cardtransseq) {
        this.cardtransseq = cardtransseq;
    }
    public void setData(String data) {
        this.data=data;
    }
    public String getData() {
        return data;
    }
    public void setTransamt(String transamt) {
        this.transamt=transamt;
    }
    public String getTransamt() {
        return transamt;
    }
    public void setTACcode(String TACcode)
    {
        this.TACcode = TACcode;
    }
    public String getTACcode()
    {
        return TACcode;
    }
}
