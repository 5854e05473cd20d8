/*
 * initSimHelper only starts the Open Mobile API service; the service's connection listener then
 * calls open. open tries each reader in turn and stops at the first that opens a logical channel
 * to the applet. The select response of that channel is kept for getSelectResponse, and transmit
 * sends APDUs on the same channel. close shuts the whole service down.
 */
package com.solvetec.eid.simchannel.imp;

import android.content.Context;

import com.solvetec.eid.callback.CardConnCallback;
import com.solvetec.eid.simchannel.SimChannel;
import com.solvetec.eid.utils.FCharUtils;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

/**
 * The OMA channel before Android 9 (the SIMalliance Open Mobile API service): once the service
 * connects, each reader is tried for a logical channel to the applet (SimChannel.AID). Every try is
 * counted (getInitSeCount); the callback is told of each failure and of the first success.
 */
public class SESDefaultHelper extends ApduChannel {
    private final Context context;
    private SEService seService;
    private Session session;
    private Channel channel;
    private int initSeCount = 0;

    public SESDefaultHelper(Context context, CardConnCallback callback) {
        super(callback);
        this.context = context;
    }

    @Override
    public boolean isSupport() {
        // True only while the service is connected, not while it is still binding after
        // initSimHelper.
        return seService != null && seService.isConnected();
    }

    @Override
    public SimChannel initSimHelper() {
        // Returns at once; open runs later from the service's connection callback, and until then
        // there is no channel.
        seService = new SEService(context, service -> open());
        return this;
    }

    @Override
    public boolean open() {
        Reader[] readers = seService.getReaders();
        // Starts at the reader count, whatever the outcome of each try.
        initSeCount = readers.length;
        for (Reader reader : readers) {
            try {
                // session and channel hold the last reader tried; after a success they are the
                // open ones.
                session = reader.openSession();
                channel = session.openLogicalChannel(FCharUtils.hexString2ByteArray(AID));
                selectResponse = channel.getSelectResponse();
                isOpen = true;
                callback.onOpenResult(true, reader.getName());
                return true;
            } catch (Exception e) {
                // A failing reader does not stop the loop; the next one is tried.
                callback.onOpenResult(false, reader.getName() + ": " + e);
            }
        }
        // Also reached when there are no readers, and then the callback is never called.
        return false;
    }

    /** One try fewer left. */
    public void deleteInitSeCount() {
        initSeCount--;
    }

    public int getInitSeCount() {
        return initSeCount;
    }

    @Override
    protected byte[] transmit(byte[] apdu) throws Exception {
        return channel.transmit(apdu);
    }

    @Override
    public boolean close() {
        // Cleared first so transmitData refuses new APDUs.
        isOpen = false;
        // the service's shutdown closes its sessions and their channels
        if (seService != null) {
            seService.shutdown();
        }
        return true;
    }
}
