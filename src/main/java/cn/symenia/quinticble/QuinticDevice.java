/*
 * Runs wristband commands as single request/reply exchanges. Each public operation builds a frame
 * and asks the shared BleScanner to connect. The listener sends the frame once, then gathers
 * notifications until a full reply has arrived, checks its command and status, and completes the
 * QuinticCallback. The link is left up after a reply; only the scanner's idle timer is reset.
 */
package cn.symenia.quinticble;

import android.bluetooth.BluetoothDevice;

import java.io.ByteArrayOutputStream;

/**
 * A wristband found and connected through QuinticDeviceFactory.
 *
 * Stands in for the vendor SDK's device operations, whose wire format is not in the tree. Each
 * operation (re)connects through BleScanner, writes one request frame and waits for one reply frame:
 * request [cmd][len hi][len lo][data], reply [cmd][status][len hi][len lo][data], status 0 = done.
 * Commands: 1 flash the LED, 2 card power on, 3 card power off, 4 APDU (reply data: response + SW).
 */
public class QuinticDevice {

    private static final int CMD_LED = 1;
    private static final int CMD_POWER_ON = 2;
    private static final int CMD_POWER_OFF = 3;
    private static final int CMD_APDU = 4;

    private final String address;
    private final BleScanner scanner;

    /**
     * Package-private: only QuinticDeviceFactory makes these, sharing its scanner.
     */
    QuinticDevice(String address, BleScanner scanner) {
        this.address = address;
        this.scanner = scanner;
    }

    public String getAddress() {
        return address;
    }

    public void flashLed(QuinticCallback<Void> callback) {
        exchange(CMD_LED, new byte[0], callback);
    }

    public void smartCardPowerOn(QuinticCallback<Void> callback) {
        exchange(CMD_POWER_ON, new byte[0], callback);
    }

    public void smartCardPowerOff(QuinticCallback<Void> callback) {
        exchange(CMD_POWER_OFF, new byte[0], callback);
    }

    public void smartCardTransmission(byte[] apdu, QuinticCallback<byte[]> callback) {
        exchange(CMD_APDU, apdu, callback);
    }

    /** Void operations complete with null, the APDU with the reply's data. */
    @SuppressWarnings("unchecked")
    private <T> void exchange(final int cmd, byte[] data, final QuinticCallback<T> callback) {
        // Example: a 5-byte APDU gives an 8-byte frame [4][0][5][apdu…], with the length
        // big-endian in bytes 1–2.
        final byte[] frame = new byte[data.length + 3];
        frame[0] = (byte) cmd;
        frame[1] = (byte) (data.length >> 8);
        frame[2] = (byte) data.length;
        System.arraycopy(data, 0, frame, 3, data.length);
        scanner.connect(address, new BleListener() {
            // Guards against onConnected firing more than once, so the frame is written at most
            // once per exchange.
            private boolean sent;
            private final ByteArrayOutputStream reply = new ByteArrayOutputStream();

            @Override
            public void onConnected(BluetoothDevice device) {
                if (sent) {
                    return;
                }
                sent = true;
                try {
                    scanner.write(new BleData(frame));
                } catch (BleException e) {
                    onError(e);
                }
            }

            @Override
            public void onDataReceived(byte[] part) {
                // Notifications arrive in pieces and are accumulated. With header bytes 2–3 = 00
                // 02, processing waits until 6 bytes have come in.
                reply.write(part, 0, part.length);
                byte[] r = reply.toByteArray();
                if (r.length < 4) {
                    return;
                }
                int len = ((r[2] & 0xff) << 8) | (r[3] & 0xff);
                if (r.length < len + 4) {
                    return;
                }
                // A full reply counts as activity, so the idle disconnect is pushed back.
                scanner.resetIdleTimer();
                // A reply to another command, or a non-zero status, fails the operation.
                if (r[0] != (byte) cmd || r[1] != 0) {
                    callback.onError(new QuinticException("手环操作失败"));
                    return;
                }
                byte[] payload = new byte[len];
                System.arraycopy(r, 4, payload, 0, len);
                // The cast holds because only CMD_APDU is issued with a byte[] callback; the other
                // commands complete with null.
                callback.onComplete(cmd == CMD_APDU ? (T) payload : null);
            }

            @Override
            public void onDataWritten(byte[] written) {
            }

            @Override
            public void onError(BleException e) {
                callback.onError(new QuinticException(e.getMessage()));
            }
        });
    }
}
