/*
 * UICCHelper.isSupport sets uicc_support_state to SUPPORT or NOT_SUPPORT; it starts as UNKNOWN.
 */
package com.solvetec.eid.constant;

/**
 * Whether the phone reaches the SIM's applets over telephony: not checked yet, yes, no.
 */
public enum UICCState {
    UNKNOWN, SUPPORT, NOT_SUPPORT
}
