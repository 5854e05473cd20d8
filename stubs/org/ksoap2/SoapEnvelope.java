package org.ksoap2;

/**
 * Stand-in for ksoap2-android's SoapEnvelope (ksoap2 is not served): the SOAP version and the
 * request/response bodies of one call. Only what the app uses: VER11, bodyOut, bodyIn.
 */
public class SoapEnvelope {

    /** SOAP 1.1 */
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    /** The request's body element (a SoapObject). */
    public Object bodyOut;
    /** The reply's body element, filled in by the transport (a SoapObject). */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
