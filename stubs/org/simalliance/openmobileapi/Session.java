package org.simalliance.openmobileapi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Stand-in for the Open Mobile API's Session: opens channels to the card behind the reader. Opening
 * with an AID selects it (00 A4 04 00); a card that does not answer 9000 (or no card: 6A82) makes
 * the open fail with NoSuchElementException, as on a phone. A null or empty AID opens without a
 * select.
 */
public class Session {

    private final List<Channel> channels = new ArrayList<>();
    private boolean closed;

    /**
     * Never gives null and may be opened again while open; the Open Mobile API gives null when the
     * basic channel is already in use.
     */
    public Channel openBasicChannel(byte[] aid) throws IOException {
        return open(aid);
    }

    public Channel openLogicalChannel(byte[] aid) throws IOException {
        return open(aid);
    }

    private Channel open(byte[] aid) throws IOException {
        if (closed) {
            throw new IllegalStateException("session is closed");
        }
        Channel channel = new Channel();
        if (aid != null && aid.length > 0) {
            byte[] select = new byte[aid.length + 5];
            select[1] = (byte) 0xA4;
            select[2] = 0x04;
            select[4] = (byte) aid.length;
            System.arraycopy(aid, 0, select, 5, aid.length);
            byte[] resp = channel.transmit(select);
            int n = resp.length;
            if (n < 2 || resp[n - 2] != (byte) 0x90 || resp[n - 1] != 0x00) {
                throw new NoSuchElementException("applet not found");
            }
            channel.selectResponse = resp;
        }
        channels.add(channel);
        return channel;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        for (Channel channel : channels) {
            channel.close();
        }
        channels.clear();
        closed = true;
    }
}
