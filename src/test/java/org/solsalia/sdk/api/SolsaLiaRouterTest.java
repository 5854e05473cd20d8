/*
 * Uses VCardApiTest's helpers to put the transit card behind AID_EID, then checks that getChannel
 * keeps to the policy. CH_UICC returns 2 with an error text, because no UICC channel exists.
 * CH_AUTO returns 0 and lists only CH_OMA. On that channel sendApdu splits the card's reply into
 * data and status word, and it returns 1 for an empty command.
 */
package org.solsalia.sdk.api;

import com.solvetec.eid.simchannel.SimChannel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSecureElementService;
import org.solsalia.sdk.defines.ByteResult;
import org.solsalia.sdk.defines.SolsaLiaChannel;
import org.solsalia.sdk.defines.SolsaLiaChannelList;
import org.solsalia.sdk.defines.SolsaLiaChannelSelectPolicy;

import java.util.Collections;

import device.card.TransitCard;

import static com.solvetec.eid.manager.VCardApiTest.hex;
import static com.solvetec.eid.manager.VCardApiTest.onWorker;
import static com.solvetec.eid.manager.VCardApiTest.simApplet;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The SIM eID SDK: the channels the policy allows, and APDUs to the SIM's eID applet on them (here
 * the simulated card answers behind the applet's AID).
 */
@RunWith(RobolectricTestRunner.class)
public class SolsaLiaRouterTest {

    @After
    public void tearDown() {
        // Releases the router's channel and clears the registered applets, so later tests start
        // without them.
        SolsaLiaRouter.getInstance(RuntimeEnvironment.getApplication()).releaseChannel();
        ShadowSecureElementService.reset();
    }

    @Test
    public void apdusGoOnTheChannelThePolicyAllows() throws Exception {
        simApplet(TransitCard.lnt("5100010012345678", 1234), SimChannel.AID_EID);
        SolsaLiaRouter router = SolsaLiaRouter.getInstance(RuntimeEnvironment.getApplication());
        SolsaLiaChannelList channels = new SolsaLiaChannelList();
        // the phone has no UICC channel (no carrier privileges)
        assertEquals(2, (long) onWorker(() -> router.getChannel(SolsaLiaChannelSelectPolicy.CH_UICC, channels)));
        // Only the first six characters are compared, so any detail after them may vary.
        assertEquals("无可用的通道", router.getLastError().substring(0, 6));
        // The failed request's state is released before the CH_AUTO request.
        router.releaseChannel();
        // channels is reused; after this call it must hold exactly CH_OMA.
        assertEquals(0, (long) onWorker(() -> router.getChannel(SolsaLiaChannelSelectPolicy.CH_AUTO, channels)));
        assertEquals(Collections.singletonList(SolsaLiaChannel.CH_OMA), channels.channels);

        ByteResult data = new ByteResult();
        ByteResult sw = new ByteResult();
        assertEquals(0, router.sendApdu(hex("805C000204"), data, sw));
        // Balance 1234 as four bytes, kept apart from the 9000 status word.
        assertArrayEquals(hex("000004D2"), data.data);
        assertArrayEquals(hex("9000"), sw.data);
        assertEquals(1, router.sendApdu(new byte[0], data, sw));
    }
}
