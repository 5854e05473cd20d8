/*
 * A plain holder; channels stays null until a call fills in the list.
 */
package org.solsalia.sdk.defines;

import java.util.List;

/**
 * The channels to the SIM's eID that are open.
 */
public class SolsaLiaChannelList {
    public List<SolsaLiaChannel> channels;
}
