/*
 * Filled by SolsaLiaApi.getChannel, which clears it first.
 */
package cn.telvotec.mobile.opensdk.openapi.resp;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels to the eID that a phone offers.
 */
public class TeIDChannelList {
    public List<TeIDChannel> channels = new ArrayList<>();
}
