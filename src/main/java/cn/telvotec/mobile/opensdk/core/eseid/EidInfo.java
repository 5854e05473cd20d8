/*
 * Fields an eID service fills in place; each stays null until fetchEidInfo sets it.
 */
package cn.telvotec.mobile.opensdk.core.eseid;

/**
 * The eID's information, filled by BaseEidService.fetchEidInfo.
 */
public class EidInfo {
    public String issuerOrg;
    public String idCarrier;
    public String carrierType;
    public String cosVersion;
    public String fwVersion;
    public String developer;
    public String appletVersion;
}
