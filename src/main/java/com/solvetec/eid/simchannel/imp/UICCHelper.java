/*
 * Works through the telephony manager with no service to bind. initSimHelper returns at once, and
 * isSupport checks carrier privileges and records the answer in uicc_support_state. open asks
 * telephony for a logical channel to the applet. transmit splits each APDU into header fields for
 * the telephony call and turns the hex reply back into bytes; close releases the channel number.
 */
package com.solvetec.eid.simchannel.imp;

import android.content.Context;
import android.telephony.IccOpenLogicalChannelResponse;
import android.telephony.TelephonyManager;

import com.solvetec.eid.callback.CardConnCallback;
import com.solvetec.eid.constant.UICCState;
import com.solvetec.eid.simchannel.SimChannel;
import com.solvetec.eid.utils.FCharUtils;

/**
 * The UICC channel: a logical channel to the applet (SimChannel.AID) on the SIM card through the
 * phone's telephony, which only an app with the SIM's carrier privileges may open.
 * uicc_support_state says what the last check found.
 */
public class UICCHelper extends ApduChannel {
    /**
     * Static, so it is shared by all instances; it stays UNKNOWN until isSupport runs.
     */
    public static UICCState uicc_support_state = UICCState.UNKNOWN;
    private final TelephonyManager telephony;
    /**
     * -1 while no channel is open.
     */
    private int channel = -1;

    public UICCHelper(Context context, CardConnCallback callback) {
        super(callback);
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public boolean isSupport() {
        boolean support = telephony != null && telephony.hasCarrierPrivileges();
        uicc_support_state = support ? UICCState.SUPPORT : UICCState.NOT_SUPPORT;
        return support;
    }

    @Override
    public SimChannel initSimHelper() {
        return this;
    }

    @Override
    public boolean open() {
        IccOpenLogicalChannelResponse response = telephony.iccOpenLogicalChannel(AID);
        // No response, or any status other than STATUS_NO_ERROR, leaves the helper closed.
        if (response == null || response.getStatus() != IccOpenLogicalChannelResponse.STATUS_NO_ERROR) {
            return false;
        }
        channel = response.getChannel();
        // An absent select response is stored as empty, which keeps getSelectResponse non-null.
        selectResponse = response.getSelectResponse() == null ? new byte[0] : response.getSelectResponse();
        isOpen = true;
        return true;
    }

    @Override
    protected byte[] transmit(byte[] apdu) {
        // The data is everything after the five header bytes, as hex. 00DA010203112233 gives CLA
        // 00, INS DA, P1 01, P2 02, P3 03 and data 112233. 0084000008 gives P3 08 and no data. A
        // 4-byte APDU passes P3 as -1 and no data.
        String data = apdu.length > 5 ? FCharUtils.showResult16Str(apdu).substring(10) : "";
        int p3 = apdu.length > 4 ? apdu[4] & 0xFF : -1;
        return FCharUtils.hexString2ByteArray(telephony.iccTransmitApduLogicalChannel(channel,
                apdu[0] & 0xFF, apdu[1] & 0xFF, apdu[2] & 0xFF, apdu[3] & 0xFF, p3, data));
    }

    @Override
    public boolean close() {
        isOpen = false;
        if (channel >= 0) {
            telephony.iccCloseLogicalChannel(channel);
            // Reset so that a second close does not close the number again.
            channel = -1;
        }
        return true;
    }
}
