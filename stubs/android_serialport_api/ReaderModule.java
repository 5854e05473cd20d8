/*
 * Pipes join the module to SerialPort: the app's writes land in fromApp and the replies go out
 * through toApp. run reads one BA frame at a time, drops its trailing xor unchecked and answers
 * with fixed card fields. Only balance, count and the amount held by B5 change.
 */
package android_serialport_api;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import static device.card.TransitCard.hex;
import static device.card.TransitCard.hexOf;

/**
 * Stand-in for the serial card reader module (a device, not served): the module at the other end of a serial port,
 * plugged in at its path with {@link SerialPort#plug}, with one card in its field. It answers the reader protocol's
 * frames (BA len cmd data xor) with BD len cmd status body xor: 60 the module's version, B4 the card read, B5 a
 * purchase's start (the amount held), B6 its end (the card debited, the TAC).
 */
public class ReaderModule extends Thread {

    public static final String TAC = "1A2B3C4D";

    private final PipedInputStream fromApp = new PipedInputStream(4096);
    private final PipedOutputStream toApp = new PipedOutputStream();
    private final String logicNo;
    public int balance;
    private int count, pending;

    public ReaderModule(String path, String logicNo, int balance) throws IOException {
        this.logicNo = logicNo;
        this.balance = balance;
        PipedOutputStream appOut = new PipedOutputStream(fromApp);
        PipedInputStream appIn = new PipedInputStream(toApp, 4096);
        SerialPort.plug(path, appIn, appOut);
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
                String hex = hexOf(payload);
                String cmd = hex.substring(0, 2);
                String reply = answer(cmd, hex.substring(2, hex.length() - 2));
                if (reply != null) {
                    String frame = "BD" + String.format("%02X", reply.length() / 2 + 2) + cmd + reply;
                    int xor = 0;
                    for (byte b : hex(frame)) {
                        xor ^= b;
                    }
                    toApp.write(hex(frame + String.format("%02X", xor & 0xFF)));
                    toApp.flush();
                }
            }
        } catch (IOException closed) {
            // the port was closed
        }
    }

    private String answer(String cmd, String data) {
        switch (cmd) {
            case "60":
                return "00" + hexOf("20261214;S1.2;F2.0;H1.0;L3.1".getBytes());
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

    private static String be(int value, int bytes) {
        return String.format("%0" + bytes * 2 + "X", value);
    }

    private static String le(int value, int bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            hex.append(String.format("%02X", (value >> (8 * i)) & 0xFF));
        }
        return hex.toString();
    }
}
