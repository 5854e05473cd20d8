/*
 * Lists the eID channels, each tied to a fixed digit string from "1" to "5" returned by getValue.
 */
package cn.telvotec.mobile.opensdk.openapi.resp;

public enum TeIDChannel {
    CH_ESE("1"),
    CH_OMA("2"),
    CH_UICC("3"),
    CH_NFC("4"),
    CH_SMS("5");

    private String value;

    private TeIDChannel(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
