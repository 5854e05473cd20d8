/*
 * Declaration order fixes the ordinals: CH_OMA is 0 and CH_UICC is 1.
 */
package org.solsalia.sdk.defines;

/**
 * The channels to the SIM's eID: Open Mobile API, or telephony (UICC).
 */
public enum SolsaLiaChannel {
    CH_OMA, CH_UICC
}
