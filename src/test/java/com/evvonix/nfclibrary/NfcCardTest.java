package com.evvonix.nfclibrary;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evvonix.nfclibrary.enums.ErrorEnums;
import com.evvonix.nfclibrary.service.TagIsoService;
import com.evvonix.nfclibrary.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.util.ArrayList;
import java.util.List;

import device.card.TransitCard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NfcCardTest.CardIsoDep.class)
public class NfcCardTest {

    /** Every IsoDep the library creates talks to the one simulated card. */
    @Implements(IsoDep.class)
    public static class CardIsoDep extends ShadowIsoDep {
        static TransitCard card;

        @Implementation
        @Override
        protected byte[] transceive(byte[] data) {
            return card.transmit(data);
        }
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private final List<String> replies = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(msg.what + ":" + msg.obj);
        }
    };

    private Tag tag() {
        Bundle nfcA = new Bundle();
        nfcA.putShort(NfcA.EXTRA_SAK, (short) 0x20);
        nfcA.putByteArray(NfcA.EXTRA_ATQA, new byte[] { 0x04, 0x00 });
        return Tag.createMockTag(new byte[] { 1, 2, 3, 4 }, new int[] { TagTechnology.NFC_A, TagTechnology.ISO_DEP },
                new Bundle[] { nfcA, new Bundle() }, 1L);
    }

    private Intent tap() {
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag());
    }

    private String last() {
        shadowOf(Looper.getMainLooper()).idle();
        return replies.get(replies.size() - 1);
    }

    @Test
    public void balanceReadAndLoadChangeTheCard() throws Exception {
        CardIsoDep.card = TransitCard.lnt("5100010012345678", 1234);
        new NfcBalance(activity, handler).onNewIntent(tap());
        assertEquals("0:responseCode=9000&responseMsg=12.34:5100010012345678", last());

        // a load of 1.00 as the issuer sends it: initialize, then credit with the issuer's MAC2
        TagIsoService iso = new TagIsoService(tag());
        iso.tagConnect();
        iso.selectByName(NfcConstant.DDF1);
        iso.selectByName(NfcConstant.ADF3);
        String terminal = "112233445566", dateTime = "20240102030405";
        byte[] init = iso.transceive(StringUtil.hexStringToByteArray("805000020B0100000064" + terminal));
        assertEquals("000004D2", StringUtil.byteArrayToHexString(init).substring(0, 8));
        byte[] mac2 = TransitCard.loadMac2(init, 100, StringUtil.hexStringToByteArray(terminal),
                StringUtil.hexStringToByteArray(dateTime));
        iso.transceive(StringUtil.hexStringToByteArray("805200000B" + dateTime + StringUtil.byteArrayToHexString(mac2)));
        iso.tagClose();

        new NfcBalance(activity, handler).onNewIntent(tap());
        assertEquals("0:responseCode=9000&responseMsg=13.34:5100010012345678", last());
        new NfcRecord(activity, handler).onNewIntent(tap());
        assertEquals("0:responseCode=9000&responseMsg=0001000000" + "00000064" + "02" + terminal + dateTime + "9000,",
                last());
    }

    @Test
    public void nationalFilesGiveTheCardKind() {
        CardIsoDep.card = TransitCard.nation("02300000000012345678", 500);
        new NfcBalance(activity, handler).onNewIntent(tap(), "");
        assertEquals("0:responseCode=9000&responseMsg=5.0:2300000000012345678:06", last());

        CardIsoDep.card = TransitCard.yct("5100010012345678", "00310487000012345678", 700);
        new NfcLogicalNo(activity, handler).onNewIntent(tap(), "");
        assertEquals("0:responseCode=9000&responseMsg=0310487000012345678:04", last());
    }

    @Test
    public void cardErrorsAreAnswered() {
        CardIsoDep.card = TransitCard.lnt("5100010012345678", 1234);
        CardIsoDep.card.remove(TransitCard.ADF3);
        new NfcBalance(activity, handler).onNewIntent(tap());
        assertEquals("1:" + ErrorEnums._3045.getDesc(), last());
        new NfcRecord(activity, handler).onNewIntent(tap());
        assertEquals("1:" + ErrorEnums._3045.getDesc(), last());
        assertEquals(2, replies.size());
    }
}
