/*
 * A plain field holder with no checks; every field, cosVer included, stays null until something
 * fills it in.
 */
package org.solsalia.sdk.defines;

/**
 * The SIM's eID secure element: applet version, how and on what it is carried, COS and firmware
 * versions, developer and issuer.
 */
public class SolsaLiaInfo {
    public String appletVer;
    public String idcarrier;
    public String carrierType;
    public COSVer cosVer;
    public String developer;
    public String fwVer;
    public String issuerOrg;
}
