/*
 * initSimHelper creates the system secure-element service and routes both the service's listener
 * and an explicit follow-up call through connected. connected waits until the service is connected
 * and stored here. It then opens a logical channel to the applet on the first reader named SIM…
 * that has one, and tells the callback. The reported flag and the shared lock let only the first
 * effective connected call do this work.
 */
package com.solvetec.eid.simchannel.imp;

import android.content.Context;
import android.se.omapi.Channel;
import android.se.omapi.Reader;
import android.se.omapi.SEService;
import android.se.omapi.Session;

import com.solvetec.eid.callback.CardConnCallback;
import com.solvetec.eid.simchannel.SimChannel;
import com.solvetec.eid.utils.FCharUtils;

import java.util.concurrent.Executor;

/**
 * The OMA channel on Android 9 and later (android.se.omapi): once the system's secure-element
 * service connects, a logical channel to the applet (SimChannel.AID) on the first SIM reader that
 * has it; the callback is told how the open went.
 */
public class SESSystemHelper extends ApduChannel {
    private final Context context;
    private SEService seService;
    private Session session;
    private Channel channel;
    private boolean reported;

    public SESSystemHelper(Context context, CardConnCallback callback) {
        super(callback);
        this.context = context;
    }

    @Override
    public boolean isSupport() {
        return seService != null && seService.isConnected();
    }

    @Override
    public SimChannel initSimHelper() {
        // Runs the listener on whatever thread the service signals from, without handing it to
        // another thread.
        Executor direct = Runnable::run;
        // Holding the lock while assigning makes a listener call from another thread wait until
        // seService is set.
        synchronized (this) {
            seService = new SEService(context, direct, this::connected);
        }
        // If the service connected inside its constructor on this thread, that listener call saw
        // seService still null and returned, and this call catches it. Otherwise, whichever of the
        // two calls comes after connection does the open.
        connected(); // a service that connected while it was being made
        return this;
    }

    /** Once the service is connected (and known here), opens the channel and tells the callback, once. */
    private synchronized void connected() {
        // Returns early until the service is both stored and connected, and always returns after
        // the first report.
        if (reported || seService == null || !seService.isConnected()) {
            return;
        }
        reported = true;
        boolean opened = open();
        callback.onOpenResult(opened, opened ? "OMA channel open" : "no SIM reader has the applet " + AID);
    }

    @Override
    public boolean open() {
        for (Reader reader : seService.getReaders()) {
            // Readers whose names do not start with SIM are never tried.
            if (!reader.getName().startsWith("SIM")) {
                continue;
            }
            try {
                session = reader.openSession();
                channel = session.openLogicalChannel(FCharUtils.hexString2ByteArray(AID));
                if (channel != null) {
                    selectResponse = channel.getSelectResponse();
                    isOpen = true;
                    return true;
                }
                // A reader that gave no channel has its session closed before the next reader is
                // tried.
                session.close();
            } catch (Exception e) {
                // this reader has no such applet: the next one
            }
        }
        // Also reached when no SIM reader exists.
        return false;
    }

    @Override
    protected byte[] transmit(byte[] apdu) throws Exception {
        return channel.transmit(apdu);
    }

    @Override
    public boolean close() {
        isOpen = false;
        // the service's shutdown closes its sessions and their channels
        if (seService != null) {
            seService.shutdown();
        }
        return true;
    }
}
