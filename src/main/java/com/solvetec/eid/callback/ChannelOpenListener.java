/*
 * listener.ChannelOpenListener extends it, turning each call into onOpenChannel.
 */
package com.solvetec.eid.callback;

/**
 * Told when a channel to the eID applet opened or failed: channelType 1 UICC, 2 OMA, 0 none.
 */
public interface ChannelOpenListener {
    void onChannelOpened(boolean isOpen, int channelType, String msg);
}
