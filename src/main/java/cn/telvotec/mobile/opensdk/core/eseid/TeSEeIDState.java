/*
 * Status codes that eID service calls return as longs.
 */
package cn.telvotec.mobile.opensdk.core.eseid;

/**
 * States of the phone's eID: success, availability (none, digital identity only, eID and digital
 * identity) and the errors of the wallet app.
 */
public enum TeSEeIDState {
    /**
     * Each value equals its declaration position, 0 to 9.
     */
    TEID_SUCCESS(0),
    TEID_NOT_AVAILABLE(1),
    TEID_EID_DIGID_ONLY(2),
    TEID_EID_AND_EID_DIGID(3),
    TEID_USER_CANNCELED(4),
    TEID_ESE_APP_NOT_COMPATIBLE(5),
    TEID_ESE_APP_ACCOUNT_ERROR(6),
    TEID_ESE_APP_NOT_SUPPORT_TO_CREATE_EID(7),
    TEID_ESE_APP_NO_INSTALLED(8),
    TEID_COMMON_ERROR(9);

    /**
     * A long, so it compares directly with what BaseEidService methods return.
     */
    private final long value;

    TeSEeIDState(long value) {
        this.value = value;
    }

    /**
     * Use this rather than ordinal() when comparing with returned codes.
     */
    public long getValue() {
        return value;
    }
}
