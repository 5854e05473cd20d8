/*
 * Drives BlockSender on top of PacketSender over the Link below. The test feeds frames in through
 * notifyDataReceived, the stack answers with an ACK frame written through sendData, and
 * BlockListener.onPacketReceived reports a block it accepts. One block arrives twice, first with
 * one flipped bit. Each time exactly one ACK must be written, and its ack type tells refusal (2)
 * from acceptance (0).
 */
package com.example.celinkbluetoothmanager.transfer;

import com.example.celinkbluetoothmanager.device.DeviceProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.raldetix.activity.StandInSession.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The CELINK transfer stack (BlockSender over PacketSender) on a device link that records what is written and
 * hands in what the band sends: a block the band pushes is taken only when its CRC holds, and ACKed either way.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockTransferTest {

    /** The link to the band: every write succeeds and is kept; received frames are handed in by the test. */
    static final class Link extends DeviceProxy {
        /**
         * Every frame the stack writes, in order; the test polls its size with waitFor and parses
         * the entries as ACK frames.
         */
        final List<byte[]> written = new CopyOnWriteArrayList<byte[]>();

        Link() {
            super("0C:1D:02:07:00:01");
        }

        /**
         * Hands a frame to the stack as if the band had sent it.
         */
        void receive(byte[] frame) {
            notifyDataReceived(frame);
        }

        @Override
        public boolean sendData(byte[] data) {
            // Each write is reported finished and successful before sendData returns.
            written.add(data);
            notifyWriteFinished(true);
            return true;
        }

        @Override
        public boolean sendBytes(byte[] bytes) {
            // Byte writes take the same route, so they are recorded too.
            return sendData(bytes);
        }

        @Override
        public boolean sendText(String text) {
            // Text writes are refused and not recorded.
            return false;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public void disconnect() {
        }

        @Override
        public void close() {
        }

        @Override
        public void startScan() {
        }

        @Override
        public void stopScan() {
        }
    }

    /** The frames of a block the band pushes (type 17), payload as given. */
    private static List<byte[]> pushed(byte[] payload) {
        // 17 is the data type that the ACK later echoes.
        Block block = new Block((short) 2, (short) 17, payload);
        // The "__data_item_size" extra carries the payload length, 18 bytes in the test, and is
        // set before split() cuts the block into frames.
        block.getExtras().put("__data_item_size", payload.length);
        List<byte[]> frames = new ArrayList<byte[]>();
        // Each Packet from split() becomes its raw bytes, in order, which is the form Link.receive
        // takes.
        for (Packet frame : block.split()) {
            frames.add(frame.toBytes());
        }
        return frames;
    }

    @Test
    public void aPushedBlockIsTakenOnlyWhenItsCrcHolds() throws Exception {
        Link link = new Link();
        PacketSender packets = new PacketSender(link);
        BlockSender blocks = new BlockSender(packets);
        // Blocks the listener receives; a block whose check fails must never reach it.
        final List<Block> taken = new CopyOnWriteArrayList<Block>();
        blocks.setListener(new BlockSender.BlockListener() {
            @Override
            public void onSendSuccess(SendQueue queue, Packet packet) {
            }

            @Override
            public void onSendFailed(SendQueue queue, Packet packet) {
            }

            @Override
            public void onPacketReceived(Packet packet) {
                taken.add((Block) packet);
            }
        });
        // Started before any frame is fed in, so the stack is running when frames arrive.
        blocks.start();
        byte[] payload = {0x01, 0x04, 0x12, 0x34, (byte) 0x90, 0x00, 0x55, 0x66, 0x77, 0x11, 0x22, 0x33, 0x44, 0x55,
                0x66, 0x77, 0x12, 0x13};

        List<byte[]> bad = pushed(payload);
        // pushed() builds a fresh list each call, so only this copy carries the damage and the
        // second round is intact.
        bad.get(2)[4] ^= 0x01; // one bit of the second data frame flipped on the air
        for (byte[] frame : bad) {
            link.receive(frame);
        }
        // One written frame for the whole block: the refusal comes once, not once per frame.
        waitFor(() -> link.written.size() == 1);
        Frame ack = new Frame();
        ack.parse(link.written.get(0));
        // The ACK's command type is 5, and its data type echoes the block's 17.
        assertEquals(5, ack.getCmdType());
        assertEquals(17, ack.getDataType());
        assertEquals(2, ack.getHeader().getAckType()); // refused
        // A refused block never reaches onPacketReceived.
        assertTrue(taken.isEmpty());

        for (byte[] frame : pushed(payload)) {
            link.receive(frame);
        }
        // The intact copy adds exactly one more write.
        waitFor(() -> link.written.size() == 2);
        ack.parse(link.written.get(1));
        // Ack type 0 accepts, and the listener gets one block whose payload equals the 18 bytes
        // sent.
        assertEquals(0, ack.getHeader().getAckType());
        assertEquals(1, taken.size());
        assertArrayEquals(payload, taken.get(0).getPayload());
    }
}
