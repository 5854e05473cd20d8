package com.cmcc.wallet.nfc.api.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cmcc.wallet.nfc.api.core.utils.CardErrorCode;
import com.cmcc.wallet.nfc.api.core.utils.OperationStep;

/**
 * Stand-in for the China Mobile wallet SDK's entry (it binds the China Mobile wallet app, a host not
 * served here). The wallet app is not installed on this phone, so every call answers, later and on the
 * main looper as the SDK does, with CardErrorCode.UNINSTALL_MOCAM_ERROR for its step.
 */
public class CardUtils {

    private static final CardUtils INSTANCE = new CardUtils();

    private ResponseCallback callback;

    public static CardUtils getInstance() {
        return INSTANCE;
    }

    public void registerResponseCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    public void doVerify(Activity activity, String aid) {
        answer(OperationStep.STEP_VERIFY);
    }

    public void doInitSE(Activity activity, String aid) {
        answer(OperationStep.STEP_INIT_SE);
    }

    public void doCheckNFCFeature(Activity activity, String aid) {
        answer(OperationStep.STEP_SELECT_APP);
    }

    public void startTransmitAPDU(Activity activity, String aid) {
        answer(OperationStep.STEP_LOAD_DATA);
    }

    private void answer(final int step) {
        final ResponseCallback to = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (to != null) {
                    to.onResponse(CardErrorCode.UNINSTALL_MOCAM_ERROR, CardErrorCode.UNINSTALL_MOCAM_ERROR_MSG, step, null);
                }
            }
        });
    }
}
