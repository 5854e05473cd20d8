/*
 * Out-parameter describing the eID's carrier. Every field starts non-null ("" or an empty CosVer),
 * so unfilled fields read as empty. SolsaLiaApi.getIdCarrierInfo sets only data.
 */
package cn.telvotec.mobile.opensdk.defines;

/**
 * The secure element that carries the eID: applet version, how and on what it is carried, COS and
 * firmware versions, developer, issuer, and the applet's select answer (data, Base64).
 */
public class IdCarrierInfo {
    public String appletVer = "";
    public String idcarrier = "";
    public String carrierType = "";
    public CosVer cosVer = new CosVer();
    public String developer = "";
    public String fwVer = "";
    public String issuerOrg = "";
    public String data = "";

    /** The COS version: major and minor part. */
    public static class CosVer {
        public String major = "";
        public String minor = "";
    }
}
