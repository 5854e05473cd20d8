package org.simalliance.openmobileapi;

import java.io.IOException;

/**
 * Stand-in for the Open Mobile API's Channel: hands each APDU to the card in the SIM reader
 * (SEService.setCard) and returns its answer; with no card it answers 6A82 (file not found).
 */
public class Channel {

    private static final byte[] FILE_NOT_FOUND = { 0x6A, (byte) 0x82 };

    private boolean closed;
    byte[] selectResponse;

    public byte[] transmit(byte[] command) throws IOException {
        if (closed) {
            throw new IllegalStateException("channel is closed");
        }
        SecureElementCard card = SEService.getCard();
        if (card == null) {
            return FILE_NOT_FOUND.clone();
        }
        // Passes every APDU on; the Open Mobile API refuses MANAGE CHANNEL and SELECT-by-name
        // commands.
        return card.transmit(command);
    }

    /** The answer to the select that opened the channel (null when it opened without one). */
    public byte[] getSelectResponse() {
        return selectResponse;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }
}
