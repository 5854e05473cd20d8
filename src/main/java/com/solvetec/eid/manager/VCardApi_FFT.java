/*
 * Exposes card channel access as a process-wide singleton that delegates the work to TmKeyManager.
 * openChannel posts manager initialisation to an executor thread, then blocks for up to 3000 ms on
 * a ConditionVariable that the channel listener opens. The listener records the outcome in
 * hasCard, which openChannel reads after it wakes. sendApdu and getOpenChannelResponse then
 * forward to the same manager. closeChannel resets the cached channel state, and releaseChannel
 * drops the singleton so the next getInstance builds a fresh instance.
 */
package com.solvetec.eid.manager;

import android.content.Context;
import android.os.ConditionVariable;

import com.solvetec.eid.api.IVCardApiInterface;
import com.solvetec.eid.bean.Result;
import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.constant.UICCState;
import com.solvetec.eid.listener.ChannelOpenListener;
import com.solvetec.eid.simchannel.imp.UICCHelper;
import com.solvetec.eid.utils.AppExecutors;
import com.solvetec.eid.utils.TMKeyLog;

import java.util.ArrayList;

public class VCardApi_FFT implements IVCardApiInterface {

    private static final String TAG = "SolvetecEID_VCardApi_FFT";
    private static VCardApi_FFT mVCardApiFFT;
    private static final String sdkVersion = "V2.2.0";
    private TmKeyManager mTmKeyManager;
    private boolean hasCard;
    public static final int OPEN_CHANNEL_SUCCESS = 0;
    public static final int OPEN_CHANNEL_FAIL = 1;
    private Context mContext;
    private ConditionVariable mConditionVariable = new ConditionVariable();
    private ArrayList<ChannelType> channelTypeList;

    private VCardApi_FFT() {
    }

    /**
     * The context is stored only while the instance has none, so a context passed on later calls
     * is ignored until releaseChannel clears the singleton.
     */
    public static VCardApi_FFT getInstance(Context context) {
        TMKeyLog.d(TAG, "getInstance");
        if (mVCardApiFFT == null) {
            mVCardApiFFT = new VCardApi_FFT();
        }
        if (mVCardApiFFT.mContext == null) {
            TMKeyLog.d(TAG, "getInstance>>>mVCardApiFFT.mContext == null");
            mVCardApiFFT.mContext = context;
        }
        return mVCardApiFFT;
    }

    @Override
    public ArrayList<ChannelType> openChannel(final String cardInfo) {
        TMKeyLog.d(TAG,"openChannel");
        if (mTmKeyManager == null) {
            TMKeyLog.d(TAG,"mTmKeyManager is null");
            mTmKeyManager = TmKeyManager.getInstance();
        }
        TMKeyLog.d(TAG,"mTmKeyManager:" + mTmKeyManager.hashCode() + ">>>hasCard:" + hasCard);
        // Once a channel has opened, repeated calls return the cached list without initialising
        // again.
        if (hasCard && channelTypeList != null) {
            return channelTypeList;
        }
        // A new list is handed to init on the executor thread, and it is returned only if the open
        // succeeds.
        channelTypeList = new ArrayList<>();
        AppExecutors.getAppExecutors().postScheduledExecutorThread(new Runnable() {
            @Override
            public void run() {
                mTmKeyManager.init(mContext, cardInfo, channelTypeList, new ChannelOpenListener() {
                    @Override
                    public void onOpenChannel(boolean isOpen, int channelType, String msg) {
                        TMKeyLog.d(TAG, "openChannelHandler>>>isOpen" + isOpen + ">>>channelType:"
                                + channelType + ">>>msg:" + msg);
                        // Follows the latest callback, so a later failure report clears an earlier
                        // success.
                        hasCard = isOpen ? true : false;
                        // Only a callback for channel type 2 wakes the waiting caller. Callbacks
                        // for other types update hasCard, but openChannel keeps waiting until the
                        // timeout.
                        if (channelType == 2 && mConditionVariable != null) {
                            mConditionVariable.open();
                        }
                    }
                });
            }
        });
        // Closing first makes the block below wait for this call's callback instead of returning
        // at once because of an earlier open().
        mConditionVariable.close();
        // block returns false after 3000 ms without a signal. That value is only logged, and the
        // result depends on hasCard alone.
        TMKeyLog.d(TAG,"openChannel>>>noOpenTimeOut:" + mConditionVariable.block(3000));
        return hasCard ? channelTypeList : null;
    }

    public static String getSDKVersion() {
        return sdkVersion;
    }

    @Override
    public byte[] getOpenChannelResponse(ChannelType channelType) {
        // Before the first openChannel, or after closeChannel, this returns an empty array.
        if (mTmKeyManager == null) {
            return new byte[0];
        }
        return mTmKeyManager.getOpenChannelResponse(channelType);
    }

    @Override
    public ArrayList<ChannelType> getChannelType() {
        return channelTypeList;
    }

    @Override
    public Result sendApdu(ChannelType channelType, byte[] apdu) {
        // The manager is fetched here if it is missing, so sending does not depend on openChannel
        // having run first.
        if (mTmKeyManager == null) {
            mTmKeyManager = TmKeyManager.getInstance();
        }
        return mTmKeyManager.transApdu(channelType, apdu);
    }

    @Override
    public void closeChannel() {
        // Clearing hasCard and the list makes the next openChannel initialise again instead of
        // returning the cached list.
        hasCard = false;
        channelTypeList = null;
        if (mTmKeyManager != null) {
            mTmKeyManager.closeChannel();
            mTmKeyManager = null;
        }
    }

    @Override
    public void releaseChannel() {
        // This only drops the static reference; it does not close the manager, so call
        // closeChannel first.
        mVCardApiFFT = null;
    }

    @Override
    public UICCState checkUICCState() {
        return UICCHelper.uicc_support_state;
    }

    @Override
    public String getErrorInfo() {
        return TmKeyManager.getLogs();
    }

    /**
     * true sets the log level to 1, and false sets it to 0.
     */
    public static void setSDKLogState(boolean state) {
        TMKeyLog.setOutputLogLevel(state ? 1 : 0);
    }
}
