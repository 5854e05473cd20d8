/*
 * Talks to the SIM eID applet through the card API singleton. getChannel opens the applet's
 * channels, filters them by policy, and picks one; sendApdu and getIdCarrierInfo need that channel
 * and fail with RC_03 until it exists. Every call either clears lastError and returns RC_00's
 * index, or sets lastError through fail and returns that code's index. releaseChannel closes the
 * channel and resets the state.
 */
package cn.telvotec.mobile.opensdk.core.solsalia.impl;

import android.content.Context;
import android.util.Base64;

import cn.telvotec.mobile.opensdk.core.solsalia.SolsaLiaResultCode;
import cn.telvotec.mobile.opensdk.defines.ByteData;
import cn.telvotec.mobile.opensdk.defines.IdCarrierInfo;
import cn.telvotec.mobile.opensdk.openapi.resp.StringResult;
import cn.telvotec.mobile.opensdk.openapi.resp.TeIDChannel;
import cn.telvotec.mobile.opensdk.openapi.resp.TeIDChannelList;

import com.solvetec.eid.bean.Result;
import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.manager.VCardApi_FFT;
import com.solvetec.eid.simchannel.SimChannel;
import com.solvetec.eid.utils.FCharUtils;

import org.solsalia.sdk.defines.SolsaLiaChannelSelectPolicy;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The SIM eID applet (SimChannel.AID_EID) through the phone's card API (VCardApi_FFT): the channels
 * the policy allows are opened, and APDUs go on the UICC one when it is open, else on the OMA one.
 * Each call answers a SolsaLiaResultCode index and leaves its error in getLastError.
 */
public class SolsaLiaApi {
    private final Context context;
    /**
     * Null means no usable channel; set by getChannel and cleared by releaseChannel.
     */
    private ChannelType channel;
    private String lastError = "";

    public SolsaLiaApi(Context context) {
        this.context = context;
    }

    /**
     * Example: if the card API opens [OMA, UICC], CH_AUTO or null lists both and uses UICC,
     * CH_UICC lists UICC only, and any other policy lists OMA only.
     */
    public long getChannel(SolsaLiaChannelSelectPolicy policy, TeIDChannelList channels) {
        VCardApi_FFT cardApi = VCardApi_FFT.getInstance(context);
        ArrayList<ChannelType> open = cardApi.openChannel(SimChannel.AID_EID);
        // Reset first, so a failed call leaves neither a stale list nor a stale channel.
        channels.channels.clear();
        channel = null;
        if (open != null) {
            for (ChannelType type : open) {
                boolean uicc = type == ChannelType.CHANNEL_UICC;
                if (policy == null || policy == SolsaLiaChannelSelectPolicy.CH_AUTO
                        || (policy == SolsaLiaChannelSelectPolicy.CH_UICC) == uicc) {
                    channels.channels.add(uicc ? TeIDChannel.CH_UICC : TeIDChannel.CH_OMA);
                    // The first allowed channel is taken, but a UICC one always replaces it.
                    if (channel == null || uicc) {
                        channel = type;
                    }
                }
            }
        }
        if (channel == null) {
            return fail(SolsaLiaResultCode.RC_02, cardApi.getErrorInfo());
        }
        lastError = "";
        return SolsaLiaResultCode.RC_00.getIndex();
    }

    public void releaseChannel() {
        VCardApi_FFT.getInstance(context).closeChannel();
        channel = null;
    }

    /** The reply's data and its status word apart. */
    public long sendApdu(byte[] cmd, ByteData data, ByteData sw) {
        // sendApdu only succeeds with at least 4 hex chars, so the reply has at least 2 bytes.
        // Reply "01029000" gives data 0102 and sw 9000; "9000" gives empty data.
        StringResult reply = new StringResult();
        long rc = sendApdu(cmd, reply);
        if (rc == SolsaLiaResultCode.RC_00.getIndex()) {
            byte[] bytes = FCharUtils.hexString2ByteArray(reply.data);
            data.data = Arrays.copyOf(bytes, bytes.length - 2);
            sw.data = Arrays.copyOfRange(bytes, bytes.length - 2, bytes.length);
        }
        return rc;
    }

    /** The reply as hex, status word last. */
    public long sendApdu(byte[] cmd, StringResult recv) {
        if (channel == null) {
            return fail(SolsaLiaResultCode.RC_03, "");
        }
        Result result = VCardApi_FFT.getInstance(context).sendApdu(channel, cmd);
        // Fewer than 4 hex characters cannot hold a status word, so the reply is treated as a
        // failed exchange.
        if (!result.isFlag() || result.getMessage() == null || result.getMessage().length() < 4) {
            return fail(SolsaLiaResultCode.RC_04, result.getStateCode() + " " + result.getMessage());
        }
        recv.data = result.getMessage();
        lastError = "";
        return SolsaLiaResultCode.RC_00.getIndex();
    }

    /** As sendApdu: the card API already fetches what a 61xx leaves waiting. */
    public long sendApduAndGetResponse(byte[] cmd, StringResult recv) {
        return sendApdu(cmd, recv);
    }

    /** The applet's select answer (Base64 in data). */
    public long getIdCarrierInfo(IdCarrierInfo info) {
        if (channel == null) {
            return fail(SolsaLiaResultCode.RC_03, "");
        }
        // The answer already returned when the channel opened; no new APDU is sent.
        byte[] select = VCardApi_FFT.getInstance(context).getOpenChannelResponse(channel);
        if (select.length == 0) {
            return fail(SolsaLiaResultCode.RC_05, "");
        }
        info.data = Base64.encodeToString(select, Base64.NO_WRAP);
        lastError = "";
        return SolsaLiaResultCode.RC_00.getIndex();
    }

    public String getLastError() {
        return lastError;
    }

    /**
     * Example: RC_04 with detail "x" gives its meaning followed by "(x)"; an empty or null detail
     * adds nothing.
     */
    private long fail(SolsaLiaResultCode code, String detail) {
        lastError = code.getMeaning() + (detail == null || detail.isEmpty() ? "" : "(" + detail + ")");
        return code.getIndex();
    }
}
