/*
 * Holds only the outcome of a load submit: an int retcode starting at RetInit (-1) and a status
 * word String that starts null.
 */
package com.braberen.card.util;

public class LoadSubmitResp {
    private int retcode = CommonFunction.RetInit;

    private String SW1SW2;


    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public int getRetcode() {
        return retcode;
    }

    public String getSW1SW2() {
        return SW1SW2;
    }

    public void setSW1SW2(String SW1SW2) {
        this.SW1SW2 = SW1SW2;
    }

}
