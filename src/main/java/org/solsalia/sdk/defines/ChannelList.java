/*
 * The same single field as SolsaLiaChannelList; channels stays null until filled.
 */
package org.solsalia.sdk.defines;

import java.util.List;

/**
 * The channels to the SIM's eID that are open (the older list).
 */
public class ChannelList {
    public List<SolsaLiaChannel> channels;
}
