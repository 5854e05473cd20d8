/*
 * Out-parameter whose data field a call sets.
 */
package cn.telvotec.mobile.opensdk.core.eseid;

/**
 * Data an eID call hands back (digital identity, signature).
 */
public class EidResultData {
    public String data;
}
