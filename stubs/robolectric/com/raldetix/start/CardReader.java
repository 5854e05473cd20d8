package com.raldetix.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;

import device.card.TransitCard;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's NFC reader under Robolectric, for the start command and the tests (enable it with
 * {@code @Config(shadows = CardReader.class)}): every IsoDep the code creates talks to the card put on the
 * reader ({@link #card}, the simulated transit card of stubs/device/card); {@link #tap} delivers the tag
 * intent to the screen that reads NFC (foreground dispatch), as Android does when a card comes near.
 */
@Implements(IsoDep.class)
public class CardReader extends ShadowIsoDep {

    /** The card on the reader; null when none is (the tag is then lost). */
    public static TransitCard card;

    @Implementation
    @Override
    protected byte[] transceive(byte[] data) throws IOException {
        // Answers without a prior connect(); on a phone IsoDep.transceive before connect() throws
        // IllegalStateException.
        if (card == null) {
            throw new TagLostException();
        }
        return card.transmit(data);
    }

    /** Gives the phone an NFC adapter and turns it on. */
    public static void nfcOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    /** The intent of a tap: an ISO-DEP (NfcA) tag discovered. */
    public static Intent tapIntent() {
        Bundle nfcA = new Bundle();
        nfcA.putShort(NfcA.EXTRA_SAK, (short) 0x20);
        nfcA.putByteArray(NfcA.EXTRA_ATQA, new byte[] { 0x04, 0x00 });
        byte[] id = { 1, 2, 3, 4 };
        Tag tag = Tag.createMockTag(id, new int[] { TagTechnology.NFC_A, TagTechnology.ISO_DEP },
                new Bundle[] { nfcA, new Bundle() }, 1L);
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag)
                .putExtra(NfcAdapter.EXTRA_ID, id);
    }

    /**
     * A tap: the tag intent goes to the screen when it is the one that enabled NFC foreground dispatch;
     * false when no screen on top reads NFC.
     */
    public static boolean tap(ActivityController<? extends Activity> top) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        if (adapter == null || shadowOf(adapter).getEnabledActivity() != top.get()) {
            return false;
        }
        top.newIntent(tapIntent());
        return true;
    }

    /**
     * The card a spec names (the start's -Dcard):
     * "lnt:&lt;applicationNo&gt;:&lt;balance cents&gt;[:&lt;trips&gt;]" a Lingnan Pass CPU card, e.g.
     * lnt:5100010012345678:1234:+5000,-200 (trips: loads + and purchases -, in cents, made on the card in
     * that order, so that it ends with the balance given); "nation:&lt;20-digit serial&gt;:&lt;balance cents&gt;"
     * a national-standard card; "other" a contactless CPU card without a transit application (a bank card).
     */
    public static TransitCard card(String spec) {
        String[] p = spec.split(":");
        if (p[0].equals("other")) {
            return new TransitCard("0400000000000000" + "00000000");
        }
        int balance = Integer.parseInt(p[2]);
        boolean lnt = p[0].equals("lnt");
        if (!lnt && !p[0].equals("nation")) {
            throw new IllegalArgumentException("card: lnt:<applicationNo>:<balance cents>[:<trips>], nation:..., other");
        }
        String[] trips = p.length > 3 ? p[3].split(",") : new String[0];
        for (String trip : trips) {
            balance -= Integer.parseInt(trip.replace("+", ""));
        }
        TransitCard card = lnt ? TransitCard.lnt(p[1], balance) : TransitCard.nation(p[1], balance);
        String aid = lnt ? TransitCard.ADF3 : TransitCard.SSF1;
        for (int i = 0; i < trips.length; i++) {
            trip(card, aid, Integer.parseInt(trips[i].replace("+", "")), String.format("202401%02d083000", i + 1));
        }
        return card;
    }

    /** A load (cents &gt; 0, with the issuer's MAC2) or a purchase (cents &lt; 0, with MAC1) made on the card. */
    private static void trip(TransitCard card, String aid, int cents, String dateTime) {
        String terminal = "112233445566", amount = String.format("%08X", Math.abs(cents));
        send(card, "00A4040008" + aid);
        if (cents > 0) {
            byte[] init = send(card, "805000020B01" + amount + terminal);
            byte[] mac2 = TransitCard.loadMac2(init, cents, hex(terminal), hex(dateTime));
            send(card, "805200000B" + dateTime + hexOf(mac2));
        } else {
            byte[] init = send(card, "805001020B01" + amount + terminal);
            String seq = "00000001";
            byte[] mac1 = TransitCard.purchaseMac1(init, hex(seq), -cents, hex(terminal), hex(dateTime));
            send(card, "805401000F" + seq + dateTime + hexOf(mac1));
        }
    }

    private static byte[] send(TransitCard card, String apdu) {
        byte[] reply = card.transmit(hex(apdu));
        if (reply.length < 2 || reply[reply.length - 2] != (byte) 0x90) {
            throw new IllegalStateException("card refused " + apdu + ": " + hexOf(reply));
        }
        return reply;
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static String hexOf(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x));
        }
        return s.toString();
    }
}
