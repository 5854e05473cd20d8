/*
 * Tests run LntProtocolActivity's reader calls against a ReaderModule on a fixed serial port and
 * against StandInServer. Each test builds the module with a card's logic number and balance and
 * starts it, then creates the activity, which opens the same port; tearDown destroys the activity.
 * The checks cover version and card reads, a timeout when the module leaves a request unanswered,
 * a paid consume with its uploaded record, and two refusals that leave the module's balance
 * untouched.
 */
package com.raldetix.module;

import android.os.Bundle;

import com.raldetix.exception.ModuleTimeOutException;
import com.raldetix.protocol.CardReadInfo;
import com.raldetix.protocol.ConsumeInfo;
import com.raldetix.protocol.ModuleVersion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import android_serialport_api.ReaderModule;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The serial card reader: a screen on the reader's protocol (LntProtocolActivity) talks to a reader
 * module plugged in at a serial port (the stand-in ReaderModule), and to the module's server (the stand-in server).
 */
@RunWith(RobolectricTestRunner.class)
public class SerialReaderTest {

    /**
     * The module and the activity must name the same port, so both take it from here.
     */
    static final String PORT = "/dev/ttyS1";

    /** A screen of the kiosk: the reader on PORT. */
    public static class ReaderScreen extends LntProtocolActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Calls the protocol activity's onCreate overload that takes the port and its speed,
            // instead of the plain one.
            super.onCreate(savedInstanceState, PORT, 115200);
        }
    }

    private ReaderModule module;
    private ActivityController<ReaderScreen> controller;

    @Before
    public void setUp() throws Exception {
        // Started before any activity, so that consume's server calls find it.
        StandInServer.start();
    }

    @After
    public void tearDown() {
        // controller is set in reader, which every test calls, so it is not null here.
        controller.destroy();
    }

    /**
     * The module starts before the activity is created, so the port is already open when the
     * activity connects to it.
     */
    private ReaderScreen reader(String logicNo, int balance) throws IOException {
        module = new ReaderModule(PORT, logicNo, balance);
        module.start();
        controller = Robolectric.buildActivity(ReaderScreen.class).create();
        return controller.get();
    }

    @Test
    public void readsTheModuleVersionAndTheCard() throws Exception {
        ReaderScreen reader = reader("5100010012345678", 1234);
        ModuleVersion version = reader.getVersion();
        assertEquals("20261214", version.getVersionDate());
        assertEquals("L3.1", version.getLogicalVersion());
        CardReadInfo card = reader.readCard();
        assertEquals("00", card.getCode());
        assertEquals("5100010012345678", card.getLogicNo());
        assertEquals(1234, card.getBalance());
        assertEquals("CPU", card.getWalletType());
    }

    @Test
    public void anUnansweredRequestAfterAnAnsweredOneTimesOut() throws Exception {
        ReaderScreen reader = reader("5100010012345678", 1234);
        // A first request that is answered shows the link works, so the timeout that follows comes
        // from the unanswered command alone.
        assertEquals("20261214", reader.getVersion().getVersionDate());
        // the module has no answer to finishing an unfinished deal (B7)
        assertThrows(ModuleTimeOutException.class, () -> reader.unCompleteDeal("0011223344556677"));
    }

    @Test
    public void consumeChargesTheOrderAmountAndUploadsTheRecord() throws Exception {
        ReaderScreen reader = reader("5100010012345678", 1234);
        ConsumeInfo consumed = reader.consume("2026121400000001", false, 1, "00");
        assertEquals(consumed.getMessage(), "00", consumed.getCode());
        // 1234 minus the 150 charged leaves 1084, both in the reply and in the module's own
        // balance.
        assertEquals(150, consumed.getTranAmt());
        assertEquals(1084, consumed.getBalance());
        assertEquals(ReaderModule.TAC, consumed.getTac());
        assertEquals(1084, module.balance);
        // the record goes to the module's server, the sno after it
        String record = null;
        // Polls the server's store every 50 ms for up to 30 s, because the upload can land after
        // consume returns; locking the store keeps each read from overlapping the server's writes.
        for (long end = System.currentTimeMillis() + 30000; record == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            synchronized (StandInServer.start().store) {
                if (StandInServer.start().store.list("moduleRecords").size() > 0) {
                    record = StandInServer.start().store.list("moduleRecords").get(0).getAsString();
                }
            }
        }
        // The record must contain the card number and end with the order number; on failure the
        // message shows the record itself.
        assertTrue(record, record != null && record.endsWith("2026121400000001") && record.contains("5100010012345678"));
    }

    @Test
    public void blacklistedCardIsRefusedBeforeItIsDebited() throws Exception {
        // This card number is refused with code x4 before any debit, so the module still holds all
        // 1234.
        ReaderScreen reader = reader("5100010066667777", 1234);
        ConsumeInfo consumed = reader.consume("2026121400000002", false, 1, "00");
        assertEquals("x4", consumed.getCode());
        assertEquals(1234, module.balance);
    }

    @Test
    public void anOrderTheServerDoesNotKnowIsRefused() throws Exception {
        ReaderScreen reader = reader("5100010012345678", 1234);
        // An order number the server has no record of gives y1, again with no debit.
        assertEquals("y1", reader.consume("2026121499999999", false, 1, "00").getCode());
        assertEquals(1234, module.balance);
    }
}
