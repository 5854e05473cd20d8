/*
 * Holds the helpers and connection state shared by the key manager, and exchanges APDUs on
 * whichever helper is active in simHelper. sendApdu transmits one hex APDU and returns the last
 * reply the helper queued. decodeResponse builds on it to fetch the rest of a 61xx reply with GET
 * RESPONSE. Failures come back as a Result with flag false and a ResultStateCode, except in
 * decodeResponse, which throws.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.bean.CardResult;
import com.solvetec.eid.bean.Result;
import com.solvetec.eid.constant.ResultStateCode;
import com.solvetec.eid.simchannel.SimChannel;

import java.io.IOException;
import java.util.List;

/**
 * The eID key manager's state and its exchange of one APDU on the active helper (simHelper): the
 * helpers of the UICC and OMA channels, which is connected (cardConnState 1 UICC, 2 OMA), whether a
 * card answered, and the reply collected over GET RESPONSE rounds (revBuffer).
 */
public abstract class KeyManagerBase {

    protected int cardConnState = 0;
    protected boolean channelOpened = false;
    protected boolean cardFound = false;
    /**
     * The helper that sendApdu and getCardState use; while it is null, both report failure.
     */
    protected SimChannel simHelper;
    protected SimChannel sesSystemHelper;
    protected SimChannel sesDefaultHelper;
    protected SimChannel uiccHelper;
    protected String aidName;
    /** Channels go to the AID the caller gives; otherwise to SimChannel.AID_NXY. */
    protected boolean useSimChannel = true;
    protected boolean uiccEnabled = true;
    protected boolean omapiEnabled = true;
    protected CardResult cardResult;
    protected Result result;
    protected Exception apduException;
    protected StringBuilder revBuffer = new StringBuilder();

    /** 1 when the UICC channel is connected, 2 the OMA channel, 0 none. */
    public int getMode() {
        return cardConnState;
    }

    /** 0 when the applet answered the active helper's select. */
    protected int getCardState() {
        // Also 1 when no helper is set or the select response is empty.
        return simHelper != null && simHelper.getSelectResponse().length > 0 ? 0 : 1;
    }

    /** Starts a new reply. */
    protected void resetState() {
        // Makes a fresh builder rather than clearing the old one, so a builder handed out earlier
        // keeps its contents.
        revBuffer = new StringBuilder();
    }

    /** One APDU (hex) on the active helper: its reply as hex, status word last. */
    protected Result sendApdu(String apdu) throws IOException {
        if (simHelper == null || !simHelper.transmitData(apdu)) {
            return new Result(false, ResultStateCode.STATE_FAIL_SEND_DATA, ResultStateCode.getResult(ResultStateCode.STATE_FAIL_SEND_DATA));
        }
        // The helper queues one reply per transmit; only the last one queued is returned, and the
        // others are dropped with the drain.
        List<String> replies = simHelper.receiveData();
        if (replies == null || replies.isEmpty()) {
            return new Result(false, ResultStateCode.STATE_FAIL_RECEIVE_DATA, ResultStateCode.getResult(ResultStateCode.STATE_FAIL_RECEIVE_DATA));
        }
        return new Result(true, ResultStateCode.STATE_OK, replies.get(replies.size() - 1));
    }

    /** The lenData (hex) bytes still waiting after a 61xx, fetched with GET RESPONSE. */
    protected String decodeResponse(String lenData) throws Exception {
        // lenData "1A" sends 00C000001A, which asks for 0x1A = 26 bytes.
        Result remaining = sendApdu("00C00000" + lenData);
        if (!remaining.isFlag()) {
            // The failure's state text becomes the exception message.
            throw new IOException(remaining.getMessage());
        }
        return remaining.getMessage();
    }
}
