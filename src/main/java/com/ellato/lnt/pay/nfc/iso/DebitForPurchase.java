/*
 * Holds the TAC and MAC2 of a debit reply, each taken as 8 of the first 16 characters. parseFrom
 * expects TAC first and parseFromProve expects MAC2 first, so the caller must pick the one that
 * matches the reply's order.
 */
package com.ellato.lnt.pay.nfc.iso;

/**
 * 资金扣减返回信息
 */
public class DebitForPurchase {
    private DebitForPurchase() {
    }

    /**
     * TAC码
     */
    public String tac;
    /**
     * MAC2
     */
    public String mac2;

    public static DebitForPurchase parseFrom(String val) {
        DebitForPurchase info = new DebitForPurchase();
        info.tac = val.substring(0, 8);
        info.mac2 = val.substring(8, 16);
        return info;
    }
    public static DebitForPurchase parseFromProve(String val) {
        DebitForPurchase info = new DebitForPurchase();
        info.mac2 = val.substring(0, 8);
        info.tac = val.substring(8, 16);
        return info;
    }

    @Override
    public String toString() {
        return "DebitForPurchase [tac=" + tac + ",\n mac2=" + mac2 + "\n]";
    }


    /**
     * The sample has 20 characters; parseFrom uses the first 16 and ignores the last 4.
     */
    public static void main(String[] args) {
        String val = "A5BAAEAAA944D6C89000";
        DebitForPurchase info = DebitForPurchase.parseFrom(val);
        System.out.println(info);
    }

}
