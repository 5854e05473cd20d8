/*
 * DataPacket is one outgoing command that DataSender splits into Blocks of at most 240 bytes. Each
 * Block carries its index, the total segment count, and the tag, extras and subType copied from
 * the DataPacket. With an argument provider, each block also gets its own header argument bytes
 * and an item size equal to its chunk length. pending marks packets that DataSender refuses to
 * queue twice for the same data type.
 */
package com.example.celinkbluetoothmanager.transfer;

import com.example.celinkbluetoothmanager.struct.BaseCmdStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DataPacket extends Packet {
    private BaseCmdStruct argProvider;
    private boolean pending = true;

    public DataPacket() {
    }

    private DataPacket(short cmd_type, short data_type, byte[] payload) {
        super(cmd_type, data_type, payload);
    }

    public BaseCmdStruct getArgProvider() {
        return argProvider;
    }

    public void setArgProvider(final BaseCmdStruct argProvider) {
        this.argProvider = argProvider;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public static DataPacket create(short cmd_type, short data_type, byte[] payload) {
        return new DataPacket(cmd_type, data_type, payload);
    }

    @Override
    public List<Packet> split() {
        int nbrData = (this.data != null ? this.data.length : 0);
        int nbrPacket = 0;
        List<Packet> packets = new ArrayList<Packet>();
        int limitPerPacket = 240;
        // For example, 500 bytes gives 3 blocks of 240, 240 and 20 bytes, with indices 0 to 2,
        // segment count 3, and argProvider offsets 0, 240 and 480.
        nbrPacket = Block.divideRoundUp(nbrData, limitPerPacket);
        if (nbrPacket > 0) {
            int k = 0;
            int offset = 0;
            int toSend = nbrData;
            while (toSend > 0) {
                int nbrToSend = Math.min(limitPerPacket, toSend);

                byte[] argv = new byte[nbrToSend];
                System.arraycopy(data, offset, argv, 0, nbrToSend);
                Block packet = new Block(cmdType, dataType, argv);

                packet.setIndex(k++);
                packet.setSegment(nbrPacket);
                packet.setTag(tag);
                // The copied extras are applied before the per-block "__argv" and
                // "__data_item_size" entries, so those entries win for this block.
                packet.getExtras().putAll(extras);

                packet.setSubType(getSubType());
                packets.add(packet);
                if (argProvider != null) {
                    packet.getExtras().put("__argv", argProvider.buildBytes(offset, nbrData));
                    packet.getExtras().put("__data_item_size", nbrToSend);
                }
                offset += nbrToSend;
                toSend -= nbrToSend;
            }
        } else {
            // An empty payload still yields one Block with null data and segment count 1, so the
            // device receives a header-only block.
            nbrPacket++;
            Block packet = new Block(cmdType, dataType, null);
            packet.setIndex(0);
            packet.setSegment(nbrPacket);
            packet.setTag(tag);
            packet.getExtras().putAll(extras);
            packet.setSubType(getSubType());
            packets.add(packet);
            if (argProvider != null) {
                packet.getExtras().put("__argv", argProvider.buildBytes(0, 0));
                packet.getExtras().put("__data_item_size", 0);
            }
        }

        return packets;
    }

    /**
     * True for the block whose index is segment minus 1, so with segment 3 that is index 2.
     * DataSender completes the DataPacket on this block's success.
     */
    public static boolean isLastBlock(final Packet a) {
        return (((Block) a).getIndex() >= ((Block) a).getSegment() - 1);
    }

    @Override
    public String toString() {
        String s = super.toString();
        if (data != null) s += "  payload:" + Arrays.toString(this.data);
        else s += "  payload:null";
        return s;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DataPacket)) {
            return false;
        }
        DataPacket r = (DataPacket) o;
        // Equality ignores the payload, so two commands with the same data and command types
        // compare equal.
        return this.dataType == r.dataType &&
                this.cmdType == r.cmdType;
    }

    @Override
    public int getDefaultMaxRetries() {
        return 1;
    }

    @Override
    public byte[] toBytes() {
        return null;
    }
}
