/*
 * Lets card-API listeners implement only onOpenChannel. The default onChannelOpened forwards each
 * call unchanged, so one object serves both interfaces.
 */
package com.solvetec.eid.listener;

/**
 * The card API's form of the channel listener (onOpenChannel); the manager tells it through
 * callback.ChannelOpenListener.
 */
public interface ChannelOpenListener extends com.solvetec.eid.callback.ChannelOpenListener {
    void onOpenChannel(boolean isOpen, int channelType, String msg);

    @Override
    default void onChannelOpened(boolean isOpen, int channelType, String msg) {
        onOpenChannel(isOpen, channelType, msg);
    }
}
