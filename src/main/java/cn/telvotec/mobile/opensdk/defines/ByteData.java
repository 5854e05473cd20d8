/*
 * Out-parameter a call fills with raw bytes.
 */
package cn.telvotec.mobile.opensdk.defines;

/**
 * Bytes a call hands back.
 */
public class ByteData {
    public byte[] data;
}
