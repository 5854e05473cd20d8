/*
 * IVCardApiInterface names the opened channels, and the target of sendApdu, with these values.
 */
package com.solvetec.eid.constant;

/**
 * The channels to the eID applet: the SIM card over the phone's telephony (UICC), or a secure
 * element over the Open Mobile API (OMA).
 */
public enum ChannelType {
    CHANNEL_UICC, CHANNEL_OMA
}
