package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * Stand-in for ksoap2-android's SoapSerializationEnvelope (ksoap2 is not served): an envelope whose
 * body is a SoapObject. dotNet is kept as set; with false (the app's value) parameters are written
 * without a namespace, as ksoap2 does.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
