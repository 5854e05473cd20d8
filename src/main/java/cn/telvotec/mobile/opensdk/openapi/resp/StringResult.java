/*
 * Out-parameter a call fills with text.
 */
package cn.telvotec.mobile.opensdk.openapi.resp;

/**
 * Text a call hands back.
 */
public class StringResult {
    public String data;
}
