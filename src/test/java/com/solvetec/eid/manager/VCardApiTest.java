package com.solvetec.eid.manager;

import com.solvetec.eid.bean.Result;
import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.constant.UICCState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSecureElementService;

import java.util.ArrayList;
import java.util.Collections;

import device.card.TransitCard;

import static org.junit.Assert.assertEquals;

/**
 * The eID card API over the phone's secure element (android.se.omapi): the SIM's applet here is the
 * simulated transit card's ticket application.
 */
@RunWith(RobolectricTestRunner.class)
public class VCardApiTest {

    /** The SIM's secure element: its applet at aid answers from the card. */
    public static void simApplet(final TransitCard card, String aid) {
        ShadowSecureElementService.MockApplet applet = new ShadowSecureElementService.MockApplet("SIM1", hex(aid)) {
            @Override
            public byte[] processRequestApdu(byte[] apdu) {
                return card.transmit(apdu);
            }
        };
        applet.setSelectResponse(card.transmit(hex("00A40400" + String.format("%02X", aid.length() / 2) + aid)));
        ShadowSecureElementService.addMockApplet(applet);
    }

    @After
    public void tearDown() {
        VCardApi_FFT.getInstance(RuntimeEnvironment.getApplication()).closeChannel();
        VCardApi_FFT.getInstance(RuntimeEnvironment.getApplication()).releaseChannel();
        ShadowSecureElementService.reset();
    }

    @Test
    public void theAppletAnswersOnTheOmaChannel() {
        simApplet(TransitCard.lnt("5100010012345678", 1234), TransitCard.ADF3);
        VCardApi_FFT api = VCardApi_FFT.getInstance(RuntimeEnvironment.getApplication());
        ArrayList<ChannelType> channels = api.openChannel(TransitCard.ADF3);
        assertEquals(Collections.singletonList(ChannelType.CHANNEL_OMA), channels);
        // no carrier privileges: no UICC channel
        assertEquals(UICCState.NOT_SUPPORT, api.checkUICCState());
        Result balance = api.sendApdu(ChannelType.CHANNEL_OMA, hex("805C000204"));
        assertEquals("000004D29000", balance.getMessage());
        assertEquals("0005", api.sendApdu(ChannelType.CHANNEL_UICC, hex("805C000204")).getStateCode());
    }

    public static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
