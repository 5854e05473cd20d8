/*
 * Opens the recharge centre under Robolectric with the CardReader shadow and checks which screen
 * each of two tiles starts. Before the screen is built, a StandInServer is started, NFC is turned
 * on through CardReader, and LNTReData.app_register is cleared. As a result, the tile taps have to
 * pass the library's registration first.
 */
package com.raldetix.activity;

import android.content.Intent;

import com.evvonix.rechargelibrary.ConnectionActivity;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.raldetix.R;
import com.raldetix.RechargeTypeActivity;
import com.raldetix.start.CardReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

import static com.raldetix.activity.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab's recharge centre: its tiles register the app with the recharge library's server first, then
 * the NFC tile opens the library's recharge reader screen (ConnectionActivity, NFC) and the Bluetooth tile the
 * app's channel list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardReader.class)
public class RechargeCenterTest {

    /**
     * Taps a tile and waits until an activity has been started, since the start follows
     * asynchronous work. Peeking leaves the intent queued for getNextStartedActivity to take.
     */
    private static Intent opened(final RechargeCenterActivity centre, int tile) throws Exception {
        centre.findViewById(tile).performClick();
        waitFor(() -> shadowOf(centre).peekNextStartedActivity() != null);
        return shadowOf(centre).getNextStartedActivity();
    }

    @Test
    public void tilesOpenTheRechargeReaderAndTheChannels() throws Exception {
        StandInServer.start();
        CardReader.nfcOn();
        LNTReData.app_register = false;
        RechargeCenterActivity centre = Robolectric.buildActivity(RechargeCenterActivity.class).setup().get();
        Intent reader = opened(centre, R.id.recharge_center_layout1);
        assertEquals(ConnectionActivity.class.getName(), reader.getComponent().getClassName());
        // The reader intent must carry connection_type 201; the 0 default would show the extra was
        // missing.
        assertEquals(201, reader.getIntExtra("connection_type", 0));
        assertEquals(RechargeTypeActivity.class.getName(),
                opened(centre, R.id.recharge_center_layout2).getComponent().getClassName());
    }
}
