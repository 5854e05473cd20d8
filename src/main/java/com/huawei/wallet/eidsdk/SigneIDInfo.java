/*
 * Plain mutable bean of seven strings, each with a getter and setter and no validation, parsing or
 * defaults, so every field is null until set. It holds values only: filling them from the wallet's
 * answer happens outside this class. It has no equals or hashCode, so two instances holding the
 * same values still compare unequal.
 */
package com.huawei.wallet.eidsdk;

/**
 * The eID's information: issuer, carrier (its id and type), COS, firmware, developer and applet
 * versions.
 */
public class SigneIDInfo {
    private String issuerOrg;
    private String idcarrier;
    private String carrierType;
    private String cosVersion;
    private String fwVersion;
    private String developer;
    private String appletVersion;

    public String getIssuerOrg() {
        return issuerOrg;
    }

    public void setIssuerOrg(String issuerOrg) {
        this.issuerOrg = issuerOrg;
    }

    public String getIdcarrier() {
        return idcarrier;
    }

    public void setIdcarrier(String idcarrier) {
        this.idcarrier = idcarrier;
    }

    public String getCarrierType() {
        return carrierType;
    }

    public void setCarrierType(String carrierType) {
        this.carrierType = carrierType;
    }

    public String getCosVersion() {
        return cosVersion;
    }

    public void setCosVersion(String cosVersion) {
        this.cosVersion = cosVersion;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getAppletVersion() {
        return appletVersion;
    }

    public void setAppletVersion(String appletVersion) {
        this.appletVersion = appletVersion;
    }
}
