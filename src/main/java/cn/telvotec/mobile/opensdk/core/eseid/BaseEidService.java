/*
 * Contract for an eID back end. Results come back through out-parameters the caller creates and
 * passes in, and the long return is the status.
 */
package cn.telvotec.mobile.opensdk.core.eseid;

/**
 * An eID service of the phone: open the eID, check it, read its information and digital identity,
 * sign with it. Each call answers a TeSEeIDState value (or the service's own code) and leaves its
 * text in getMessage.
 */
public abstract class BaseEidService {

    public abstract void setServiceId(String serviceId);

    public abstract long createEid();

    public abstract long checkEidAvailable();

    /**
     * Fills the fields of the EidInfo passed in.
     */
    public abstract long fetchEidInfo(EidInfo eidInfo);

    /**
     * Puts the digital identity in digId.data.
     */
    public abstract long fetchEidDigId(EidResultData digId);

    public abstract long signData(String signData, EidResultData signature);

    public abstract String getMessage();
}
