package device.band;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import cn.com.cylalix.bleservice.BleService;
import cn.com.cylalix.slmlib.jni.A1501;
import com.example.celinkbluetoothmanager.transfer.Block;
import com.example.celinkbluetoothmanager.transfer.Frame;
import com.example.celinkbluetoothmanager.transfer.Packet;
import net.dravevik.smartband.cfcasdk.bean.DeviceProtocolEntity;
import net.dravevik.smartband.cfcasdk.utils.DeviceProtocol;
import net.dravevik.smartband.cfcasdk.utils.Utils;

import static org.robolectric.Shadows.shadowOf;

/**
 * The wristbands whose SDKs talk to them over GATT, as BandRadio's peers (stand-ins for the bands' firmware):
 * the Julink band (205: its SE service FFE0, the ML framing of cn.com.cylalix.slmlib.jni.A1501), the TLink card
 * (206: the text tokens of ConnectTLinkFactoryImpl over a UART service) and the SL-pay band (208: DravevikDevice's
 * packets over the Nordic UART service) and the CELINK band (207: the 20-byte frames and CRC-checked blocks of
 * com.example.celinkbluetoothmanager.transfer over the GATT profile of its BtTransport). Each answers from its
 * band's card. GATT events reach the app from the
 * air's thread after the call that caused them, as a phone's Bluetooth stack delivers them. The app's own
 * Bluetooth services that the SDKs bind (BleService and the two UartServices) are made and registered for their
 * bind intents, as Android would start them.
 */
final class WristPeer {

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID UART = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID UART_RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID UART_TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID ML_HEALTH = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID ML_SE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");

    private WristPeer() {
    }

    /** The app's Bluetooth services of the three SDKs, bound by their own intents. */
    static void registerServices(Application app) {
        List<Class<? extends Service>> services = Arrays.asList(BleService.class,
                cn.evmelio.connectfactory.UartService.class, net.dravevik.smartband.cfcasdk.service.UartService.class);
        for (Class<? extends Service> type : services) {
            Intent bind = new Intent(app, type);
            Service service = Robolectric.buildService(type, bind).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, type),
                    service.onBind(bind));
        }
    }

    static boolean speaks(Band band) {
        return band.type == 205 || band.type == 206 || band.type == 207 || band.type == 208;
    }

    /** The band's own advert data: a Julink band its address (manufacturer data), an SL-pay band its UART service. */
    static byte[] advert(Band band) {
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        if (band.type == 205) {
            ad.write(new byte[]{9, (byte) 0xFF, 0x4A, 0x4C}, 0, 4);
            for (String part : band.address.split(":")) {
                ad.write(Integer.parseInt(part, 16));
            }
        } else if (band.type == 208) {
            ad.write(17);
            ad.write(0x07);
            for (int i = 0; i < 16; i++) { // 128-bit UUIDs go least significant byte first
                long half = i < 8 ? UART.getLeastSignificantBits() : UART.getMostSignificantBits();
                ad.write((int) (half >>> (8 * (i % 8))));
            }
        }
        return ad.toByteArray();
    }

    /** The band takes the connection the app opens: its GATT table, then its side of the SDK's framing. */
    static void take(final Band band, final BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        final BluetoothGattCallback app = shadow.getGattCallback();
        final Firmware firmware = band.type == 205 ? new Julink(band) : band.type == 206 ? new TLink(band)
                : band.type == 207 ? new Celink(band) : new SlPay(band);
        firmware.gatt = gatt;
        firmware.app = app;
        for (BluetoothGattService service : firmware.services) {
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
                shadow.allowCharacteristicNotification(ch);
            }
        }
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
                BandRadio.later(0, () -> app.onConnectionStateChange(g, status, newState));
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt g, final int status) {
                BandRadio.later(0, () -> app.onServicesDiscovered(g, status));
            }

            @Override
            public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor descriptor, final int status) {
                BandRadio.later(0, () -> app.onDescriptorWrite(g, descriptor, status));
            }

            @Override
            public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic ch, final int status) {
                firmware.written(ch.getUuid(), ch.getValue().clone());
                BandRadio.later(0, () -> app.onCharacteristicWrite(g, ch, status));
            }
        });
        BandRadio.later(50, () -> shadow.notifyConnection(band.address));
    }

    /** A band's side: its services, what it does with each write, and its notifications. */
    abstract static class Firmware {
        final Band band;
        final List<BluetoothGattService> services = new ArrayList<BluetoothGattService>();
        BluetoothGatt gatt;
        BluetoothGattCallback app;

        Firmware(Band band) {
            this.band = band;
        }

        /** A service with a write and a notify characteristic (its client configuration as descriptor 0). */
        BluetoothGattCharacteristic service(UUID uuid, UUID write, UUID notify) {
            BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(write,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(notify,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            tx.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(tx);
            services.add(service);
            return tx;
        }

        abstract void written(UUID characteristic, byte[] value);

        /** Notifications from the air's thread, in order, a moment after the write that asked for them. */
        void send(final BluetoothGattCharacteristic tx, final List<byte[]> parts) {
            BandRadio.later(20, () -> {
                for (byte[] part : parts) {
                    tx.setValue(part);
                    app.onCharacteristicChanged(gatt, tx);
                }
            });
        }
    }

    /** 205: A1501 frames on FFE1, answered on FFE2 in 20-byte pieces (SE power, APDUs to the card). */
    static final class Julink extends Firmware {
        private static final UUID SE_WRITE = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
        private final BluetoothGattCharacteristic se;
        private final ByteArrayOutputStream request = new ByteArrayOutputStream();

        Julink(Band band) {
            super(band);
            service(ML_HEALTH, UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                    UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"));
            se = service(ML_SE, SE_WRITE,
                    UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb"));
        }

        @Override
        void written(UUID characteristic, byte[] value) {
            if (!characteristic.equals(SE_WRITE)) {
                return;
            }
            request.write(value, 0, value.length);
            byte[] frame = request.toByteArray();
            if (frame.length < 3 || frame.length < (frame[2] & 0xFF) + 5) {
                return;
            }
            request.reset();
            int len = frame[2] & 0xFF;
            int crc = ((frame[len + 3] & 0xFF) << 8) | (frame[len + 4] & 0xFF);
            if (crc != A1501.getCRC(frame, len + 3)) {
                return;
            }
            byte[] tag = Arrays.copyOfRange(frame, 0, 2);
            byte[] data = Arrays.copyOfRange(frame, 3, 3 + len);
            byte[] reply = null;
            if (Arrays.equals(tag, A1501.TAG_APDU)) {
                byte[] response = band.card.transmit(data);
                reply = A1501.frame(A1501.TAG_APDU, response, response.length);
            } else if (Arrays.equals(tag, A1501.TAG_SYSTEM)) {
                reply = A1501.frame(A1501.TAG_SYSTEM, data, data.length);
            }
            if (reply != null) {
                List<byte[]> parts = new ArrayList<byte[]>();
                for (int pos = 0; pos < reply.length; pos += 20) {
                    parts.add(Arrays.copyOfRange(reply, pos, Math.min(pos + 20, reply.length)));
                }
                send(se, parts);
            }
        }
    }

    /**
     * 206: text tokens and APDUs of at most 20 bytes a write. An APDU longer than one write is answered @NEXT, its
     * further pieces @ACK, and its response waits for the host's @END. A response (power: @ON/@OFF and 90 00)
     * goes out one 20-byte piece for each @NEXT of the host, then @END.
     */
    static final class TLink extends Firmware {
        private final BluetoothGattCharacteristic tx;
        private final ByteArrayOutputStream apdu = new ByteArrayOutputStream();
        private final List<byte[]> answer = new ArrayList<byte[]>();
        private int pieces;
        private boolean held;

        TLink(Band band) {
            super(band);
            tx = service(UART, UART_RX, UART_TX);
        }

        @Override
        void written(UUID characteristic, byte[] value) {
            String token = new String(value, StandardCharsets.ISO_8859_1);
            if (token.equals("@NEXT")) {
                reply(answer.isEmpty() ? ascii("@END") : answer.remove(0));
            } else if (token.equals("@END")) {
                if (held) {
                    held = false;
                    reply(answer.remove(0));
                }
            } else if (token.equals("@LED_SHOW")) {
                reply(ascii("@ACK"));
            } else if (token.equals("@ELECTRIC")) {
                reply(ascii("@ELECTRIC:86"));
            } else if (Arrays.equals(value, new byte[]{0x00, (byte) 0xFF, 0x01, 0x00, 0x03})) {
                answer(ascii("@ON\u0090\u0000"));
            } else if (Arrays.equals(value, new byte[]{0x00, (byte) 0xFF, 0x00, 0x01, 0x04})) {
                answer(ascii("@OFF\u0090\u0000"));
            } else {
                apdu.write(value, 0, value.length);
                pieces++;
                byte[] command = apdu.toByteArray();
                if (command.length > 5 && command.length < 5 + (command[4] & 0xFF)) {
                    reply(ascii(pieces == 1 ? "@NEXT" : "@ACK"));
                    return;
                }
                apdu.reset();
                boolean whole = pieces == 1;
                pieces = 0;
                byte[] response = band.card.transmit(command);
                if (whole) {
                    answer(response);
                } else {
                    held = true;
                    split(response);
                    reply(ascii("@ACK"));
                }
            }
        }

        private void answer(byte[] response) {
            split(response);
            reply(answer.remove(0));
        }

        private void split(byte[] response) {
            answer.clear();
            for (int pos = 0; pos < response.length; pos += 20) {
                answer.add(Arrays.copyOfRange(response, pos, Math.min(pos + 20, response.length)));
            }
        }

        private void reply(byte[] piece) {
            send(tx, java.util.Collections.singletonList(piece));
        }

        private static byte[] ascii(String text) {
            return text.getBytes(StandardCharsets.ISO_8859_1);
        }
    }

    /**
     * 208: DravevikDevice's packets, [id][sequence, 0x40 on the last][length][data, 16 bytes on all but the last].
     * Token D0 05 (open) is answered D0 with 15; an APDU under id D1 with the card's response in D1 packets.
     */
    static final class SlPay extends Firmware {
        private final BluetoothGattCharacteristic tx;
        private final ByteArrayOutputStream message = new ByteArrayOutputStream();

        SlPay(Band band) {
            super(band);
            tx = service(UART, UART_RX, UART_TX);
        }

        @Override
        void written(UUID characteristic, byte[] value) {
            DeviceProtocolEntity packet = DeviceProtocol.check_package_Data(value);
            if (packet == null) {
                return;
            }
            if (packet.getData() != null) {
                byte[] data = Utils.stringToByte(packet.getData());
                message.write(data, 0, data.length);
            }
            if ((packet.getCmd() & 0x40) == 0) {
                return;
            }
            byte[] data = message.toByteArray();
            message.reset();
            byte[] reply;
            if (packet.getId() == (byte) 0xD0 && Arrays.equals(data, new byte[]{0x05})) {
                reply = new byte[]{0x15};
            } else if (packet.getId() == (byte) 0xD1) {
                reply = band.card.transmit(data);
            } else {
                return;
            }
            List<byte[]> packets = new ArrayList<byte[]>();
            int count = (reply.length - 1) / 16;
            for (int i = 0; i <= count; i++) {
                byte[] part = Arrays.copyOfRange(reply, i * 16, Math.min(i * 16 + 16, reply.length));
                packets.add(DeviceProtocol.package_Data(packet.getId(), i == count ? (i + 1) | 0x40 : i + 1, part));
            }
            send(tx, packets);
        }
    }

    /**
     * 207: the host's blocks (a header frame, then 16-byte data frames) are ACKed, mode 0 when their CRC holds and 2
     * when not (the block is then dropped). Block 3 (device info) is answered with a device-info block of version
     * 2.5; block 124 (extra: command, total, offset) carries command 0 (open) or 2 (APDU) as 01, length, APDU, and
     * is answered by blocks 17 holding 01, length and the card's response; command 1 (close) needs the ACK alone.
     */
    static final class Celink extends Firmware {
        private static final UUID WRITE = UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb");
        private final BluetoothGattCharacteristic tx;
        private Block block;

        Celink(Band band) {
            super(band);
            tx = service(UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb"), WRITE,
                    UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb"));
        }

        @Override
        void written(UUID characteristic, byte[] value) {
            Frame frame = new Frame();
            frame.parse(value);
            if (!characteristic.equals(WRITE) || frame.getCmdType() == 5) {
                return; // the host's ACK of a block the band pushed
            }
            if (frame.getFrameIndex() == 0) {
                block = new Block();
            }
            if (block == null || !block.acceptFrame(frame)) {
                return;
            }
            Block done = block;
            block = null;
            List<byte[]> out = new ArrayList<byte[]>();
            byte[] ackExtra = new byte[12];
            ackExtra[0] = (byte) (done.isComplete() ? 0 : 2);
            out.add(new Frame(frame.getSubType(), (short) 5, frame.getDataType(), (short) 0,
                    new Frame.Header(frame.getSubType(), (short) 0, (short) 0, (short) 0, null, ackExtra)).toBytes());
            byte[] payload = done.getPayload();
            if (done.isComplete() && done.getDataType() == 3) {
                push(out, (short) 3, new byte[]{0x01, 0x02, 0x05, 0x00, 0x00, 0x00}, new byte[12]);
            } else if (done.isComplete() && done.getDataType() == 124 && payload.length >= 2) {
                int cmd = done.getHeaderFrame().getHeader().getExtra()[0];
                if (cmd == 0 || cmd == 2) {
                    byte[] response = band.card.transmit(Arrays.copyOfRange(payload, 2, 2 + (payload[1] & 0xFF)));
                    byte[] reply = new byte[response.length + 2];
                    reply[0] = 0x01;
                    reply[1] = (byte) response.length;
                    System.arraycopy(response, 0, reply, 2, response.length);
                    for (int offset = 0; offset < reply.length; offset += 240) {
                        int length = Math.min(240, reply.length - offset);
                        byte[] extra = {(byte) cmd, (byte) reply.length, (byte) (reply.length >> 8), (byte) offset,
                                (byte) (offset >> 8), 0, 0, 0, 0, 0, 0, 0};
                        push(out, (short) 17, Arrays.copyOfRange(reply, offset, offset + length), extra);
                    }
                }
            }
            send(tx, out);
        }

        /** A block the band sends: one item of the payload's length, the extra as given. */
        private static void push(List<byte[]> out, short dataType, byte[] payload, byte[] extra) {
            Block push = new Block((short) 2, dataType, payload);
            push.getExtras().put("__argv", extra);
            push.getExtras().put("__data_item_size", payload.length);
            for (Packet frame : push.split()) {
                out.add(frame.toBytes());
            }
        }
    }
}
