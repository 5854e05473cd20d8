/*
 * The values share names with SolsaLiaChannel but form a separate type.
 */
package org.solsalia.sdk.defines;

/**
 * Which channels to open: any the phone has, or only one kind.
 */
public enum SolsaLiaChannelSelectPolicy {
    CH_AUTO, CH_OMA, CH_UICC
}
