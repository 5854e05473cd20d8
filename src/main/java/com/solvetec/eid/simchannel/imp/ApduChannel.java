/*
 * Turns the subclasses' byte-level transmit into SimChannel's queued form. transmitData sends an
 * APDU and queues the reply as upper-case hex; receiveData hands over the queue and clears it.
 * Both are synchronized on the helper, so a reply is not lost between a send on one thread and a
 * drain on another.
 */
package com.solvetec.eid.simchannel.imp;

import com.solvetec.eid.callback.CardConnCallback;
import com.solvetec.eid.simchannel.SimChannel;
import com.solvetec.eid.utils.FCharUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * What the channel helpers share: an APDU goes out on the helper's channel and its reply (hex) waits
 * for receiveData; the select response of the opened channel; the callback told how the open went.
 */
abstract class ApduChannel extends SimChannel {
    protected final CardConnCallback callback;
    /**
     * Stays empty until an open succeeds, so getSelectResponse never returns null.
     */
    protected byte[] selectResponse = new byte[0];
    private final List<String> replies = new ArrayList<>();

    ApduChannel(CardConnCallback callback) {
        this.callback = callback;
    }

    /** One APDU on the open channel, its reply. */
    protected abstract byte[] transmit(byte[] apdu) throws Exception;

    @Override
    public byte[] getSelectResponse() {
        return selectResponse;
    }

    @Override
    public synchronized boolean transmitData(byte[] msg) throws IOException {
        // A closed channel fails without sending anything.
        if (!isOpen) {
            return false;
        }
        try {
            replies.add(FCharUtils.showResult16Str(transmit(msg)));
            return true;
        } catch (Exception e) {
            // Any failure of transmit, including a runtime exception, reaches the caller as
            // IOException.
            throw new IOException(e);
        }
    }

    @Override
    public boolean transmitData(String msg) throws IOException {
        // Takes hex in; hexString2ByteArray ignores an odd final digit.
        return transmitData(FCharUtils.hexString2ByteArray(msg));
    }

    @Override
    public synchronized List<String> receiveData() {
        List<String> received = new ArrayList<>(replies);
        replies.clear();
        return received;
    }
}
