/*
 * Drives the air-card screen under Robolectric: a tap on its first button must end in a toast that
 * reports the wallet's reply. That reply must carry the CardErrorCode.UNINSTALL_MOCAM_ERROR code
 * and message, the STEP_VERIFY command id and no data.
 */
package com.evvonix.rechargelibrary;

import android.os.Looper;

import com.cmcc.wallet.nfc.api.core.utils.CardErrorCode;
import com.cmcc.wallet.nfc.api.core.utils.OperationStep;
import com.raldetix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The air-card screen: its first button asks the China Mobile wallet to verify the card applet. */
@RunWith(RobolectricTestRunner.class)
public class AirCardJobTest {

    @Test
    public void verifyShowsTheWalletsAnswer() {
        AirCardActivity screen = Robolectric.setupActivity(AirCardActivity.class);
        screen.findViewById(R.id.lntsdk_btn_create_place).performClick();
        // Runs the tasks the click posted to the main looper, so the reply's toast is already
        // shown when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("code:" + CardErrorCode.UNINSTALL_MOCAM_ERROR + ";msg:" + CardErrorCode.UNINSTALL_MOCAM_ERROR_MSG
                + ";commandId:" + OperationStep.STEP_VERIFY + ";data:null", ShadowToast.getTextOfLatestToast());
    }
}
