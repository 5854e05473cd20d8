package com.raldetix.module;

import android.os.Bundle;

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

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import android_serialport_api.SerialPort;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The serial card reader: a screen on the reader's protocol (LntProtocolActivity) talks to a reader
 * module plugged in at a serial port, and to the module's server (the stand-in server).
 */
@RunWith(RobolectricTestRunner.class)
public class SerialReaderTest {

    static final String PORT = "/dev/ttyS1";

    /** A screen of the kiosk: the reader on PORT. */
    public static class ReaderScreen extends LntProtocolActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState, PORT, 115200);
        }
    }

    /**
     * The reader module at the other end of the port, with one card in its field: answers frames
     * BA len cmd data xor with BD len cmd status body xor.
     */
    static class Module extends Thread {
        final PipedInputStream fromApp = new PipedInputStream(4096);
        final PipedOutputStream toApp = new PipedOutputStream();
        final String logicNo;
        int balance, count, pending;
        static final String TAC = "1A2B3C4D";

        Module(String logicNo, int balance) throws IOException {
            this.logicNo = logicNo;
            this.balance = balance;
            PipedOutputStream appOut = new PipedOutputStream(fromApp);
            PipedInputStream appIn = new PipedInputStream(toApp, 4096);
            SerialPort.plug(PORT, appIn, appOut);
            setDaemon(true);
        }

        @Override
        public void run() {
            DataInputStream in = new DataInputStream(fromApp);
            try {
                while (true) {
                    if (in.readUnsignedByte() != 0xBA) {
                        continue;
                    }
                    byte[] payload = new byte[in.readUnsignedByte()];
                    in.readFully(payload);
                    String hex = hex(payload);
                    String cmd = hex.substring(0, 2);
                    String reply = answer(cmd, hex.substring(2, hex.length() - 2));
                    if (reply != null) {
                        String frame = "BD" + String.format("%02X", reply.length() / 2 + 2) + cmd + reply;
                        int xor = 0;
                        for (byte b : bytes(frame)) {
                            xor ^= b;
                        }
                        toApp.write(bytes(frame + String.format("%02X", xor & 0xFF)));
                        toApp.flush();
                    }
                }
            } catch (IOException closed) {
                // the port was closed
            }
        }

        String answer(String cmd, String data) {
            switch (cmd) {
                case "60":
                    return "00" + hex("20261214;S1.2;F2.0;H1.0;L3.1".getBytes());
                case "B4":
                    return "00" + "02" + "0011223344556677" + logicNo + be(balance, 4) + be(count, 2) + "0100" + "00"
                            + "0F4240" + be(0, 4) + "20" + "0400" + "01" + "0000000000000000" + "0000" + "20301231" + "00";
                case "B5":
                    pending = Integer.parseInt(data.substring(8, 16), 16);
                    return "00" + "02" + "01" + "0100" + "0000" + "000001" + "000000000001" + le(count + 1, 4)
                            + data.substring(16, 30) + logicNo + "0011223344556677" + le(pending, 4) + le(pending, 4)
                            + le(balance - pending, 4) + "06" + data.substring(34, 36) + le(0, 2) + le(count, 2)
                            + "000000000000" + "00000000000000" + "00000000" + "0000000000000000000000000000";
                case "B6":
                    balance -= pending;
                    count++;
                    return "00" + TAC;
                default:
                    return null;
            }
        }
    }

    private Module module;
    private ActivityController<ReaderScreen> controller;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private ReaderScreen reader(String logicNo, int balance) throws IOException {
        module = new Module(logicNo, balance);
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
        for (int tries = 1; card.getLogicNo() == null && tries < 5; tries++) {
            card = reader.readCard(); // the reader gives the module a second to answer; a busy machine may miss it
        }
        assertEquals("00", card.getCode());
        assertEquals("5100010012345678", card.getLogicNo());
        assertEquals(1234, card.getBalance());
        assertEquals("CPU", card.getWalletType());
    }

    @Test
    public void consumeChargesTheOrderAmountAndUploadsTheRecord() throws Exception {
        ReaderScreen reader = reader("5100010012345678", 1234);
        ConsumeInfo consumed = reader.consume("2026121400000001", false, 1, "00");
        assertEquals(consumed.getMessage(), "00", consumed.getCode());
        assertEquals(150, consumed.getTranAmt());
        assertEquals(1084, consumed.getBalance());
        assertEquals(Module.TAC, consumed.getTac());
        assertEquals(1084, module.balance);
        // the record goes to the module's server, the sno after it
        String record = null;
        for (long end = System.currentTimeMillis() + 30000; record == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            synchronized (StandInServer.start().store) {
                if (StandInServer.start().store.list("moduleRecords").size() > 0) {
                    record = StandInServer.start().store.list("moduleRecords").get(0).getAsString();
                }
            }
        }
        assertTrue(record, record != null && record.endsWith("2026121400000001") && record.contains("5100010012345678"));
    }

    @Test
    public void blacklistedCardIsRefusedBeforeItIsDebited() throws Exception {
        ReaderScreen reader = reader("5100010066667777", 1234);
        ConsumeInfo consumed = reader.consume("2026121400000002", false, 1, "00");
        assertEquals("x4", consumed.getCode());
        assertEquals(1234, module.balance);
    }

    @Test
    public void anOrderTheServerDoesNotKnowIsRefused() throws Exception {
        ReaderScreen reader = reader("5100010012345678", 1234);
        assertEquals("y1", reader.consume("2026121499999999", false, 1, "00").getCode());
        assertEquals(1234, module.balance);
    }

    static String be(int value, int bytes) {
        return String.format("%0" + bytes * 2 + "X", value);
    }

    static String le(int value, int bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            hex.append(String.format("%02X", (value >> (8 * i)) & 0xFF));
        }
        return hex.toString();
    }

    static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }

    static byte[] bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
