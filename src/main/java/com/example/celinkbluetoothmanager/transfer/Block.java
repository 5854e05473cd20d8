/*
 * Block is one unit of up to 240 payload bytes that is cut into 20-byte Frames for sending and
 * rebuilt from Frames on receipt. On the sending side, DataPacket.split creates each Block, and
 * BlockSender passes the result of split() to the transport. BlockSender later calls isAckFor on
 * each frame that is reported sent. On the receiving side, BlockSender feeds incoming frames to
 * acceptFrame until it returns true, then checks isComplete. Both directions share headerFrame,
 * the frame at index 0 whose Header holds the item count, the item size and the CRC.
 */
package com.example.celinkbluetoothmanager.transfer;

import com.example.celinkbluetoothmanager.struct.StatusStruct;
import com.example.celinkbluetoothmanager.struct.TimeStruct;
import com.example.celinkbluetoothmanager.util.CRC16;

import java.util.ArrayList;
import java.util.List;

public final class Block extends Packet {
    /**
     * The header frame at index 0. split sets it when sending, and acceptFrame sets it when
     * receiving. isAckFor, isComplete and acceptFrame all read their expected counts, span and CRC
     * from it.
     */
    private Frame headerFrame = null;

    public Block() {
    }

    public Block(short cmd_type, short data_type, byte[] argv) {
        super(cmd_type, data_type, argv);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Block)) {
            return false;
        }
        Block r = (Block) o;
        // Blocks count as equal when data type, command type and index match. Sibling blocks of
        // one DataPacket differ only by index.
        return this.dataType == r.dataType &&
                this.cmdType == r.cmdType && this.index == r.index;
    }

    @Override
    public List<Packet> split() {

        int dataSize = (data != null ? data.length : 0);
        int blockSize, blockCount;
        blockSize = 16;
        // Number of 16-byte data frames, rounded up. For example, 40 bytes gives 3 frames.
        blockCount = divideRoundUp(dataSize, blockSize);

        // Header extra bytes: 8 in the narrow layout and 12 in the wide subtype-4 layout, matching
        // Frame.Header. For data types 0x6e and 0x70, the first byte is taken from the "enable" or
        // "devtype" extras entry.
        byte[] extra = new byte[8];
        if (getSubType() == 4) {
            extra = new byte[12];
        }
        if (getSubType() == 4) {
            if (dataType == 0x6e) {
                Boolean b = ((Boolean) extras.get("enable"));
                extra[0] = (byte) (b ? 1 : 0);
            } else if (dataType == 0x70) {
                Integer maint = (Integer) extras.get("devtype");
                extra[0] = maint.byteValue();
            }
        }

        int itemSize = 0;
        if (subType == 4) {
            if (dataType == 0x68) {
                itemSize = TimeStruct.getStructSize();
            } else if (dataType == 0x6c) {
                itemSize = StatusStruct.getStructSize();
            }
        }

        // Item count for the header. count times itemSize is the span the receiver waits for, so
        // 40 bytes with itemSize 40 gives count 1.
        int dataSize2 = 0;
        if (itemSize > 0) {
            dataSize2 = divideRoundUp(dataSize, itemSize);
        }

        // An "__argv" or "__data_item_size" entry, set by DataPacket when it has an argument
        // provider, overrides the default extra bytes and item size. An item size of 0 or less
        // gives a count of 0.
        byte[] argv = extra;
        Object argv2 = extras.get("__argv");
        if (argv2 != null) argv = (byte[]) argv2;

        Object dataSize2_obj = extras.get("__data_item_size");
        if (dataSize2_obj != null) {
            itemSize = (int) dataSize2_obj;
            if (itemSize > 0) {
                dataSize2 = divideRoundUp(dataSize, itemSize);
            } else {
                dataSize2 = 0;
            }
        }

        // CRC16 over the whole payload, or 0 when it is empty. Only the low 16 bits reach the
        // header bytes.
        int crc16 = (dataSize > 0 ? CRC16.crc16(data) : 0);
        Frame.Header header = new Frame.Header(getSubType(), (short) dataSize2, (short) itemSize, (short) crc16, tag, argv);

        List<Packet> r = new ArrayList<Packet>();
        // The header frame is always the first entry, with index 0 and frame count blockCount. It
        // is remembered so that isAckFor can later spot the last data frame.
        Frame f = new Frame(getSubType(), cmdType, dataType, (short) blockCount, header);
        r.add(f);
        headerFrame = f;

        int iLastData = dataSize;
        int iTailOffset = 0;
        int iHeadPoint = 0;
        // Each data frame carries 16 bytes, and the last one is zero-filled. With 40 bytes, frames
        // 1 and 2 each carry 16 bytes and frame 3 carries 8 bytes plus 8 zeros.
        while (iLastData > 0) {
            int iLen = Math.min(16, iLastData);
            iLastData -= iLen;
            byte[] bbb = new byte[16];
            System.arraycopy(data, iHeadPoint * 16, bbb, iTailOffset, iLen);
            iHeadPoint++;
            r.add(new Frame(subType, cmdType, dataType, (short) blockCount, iHeadPoint, bbb));
        }
        return r;
    }

    /**
     * Ceiling division for positive capacities, for example (40, 16) gives 3 and (32, 16) gives 2.
     * A capacity of 0 throws ArithmeticException.
     */
    public static int divideRoundUp(int dataLength, int capacity) {
        int m = dataLength / capacity;
        if (dataLength % capacity > 0) m++;
        return m;
    }

    //合并收到的frame，返回这个block是否已经接收完毕
    public boolean acceptFrame(final Packet packet) {
        Frame frame = (Frame) packet;

        // An index-0 frame resets the block's identity from its header. The block is complete at
        // once only when the header announces zero data frames.
        if (frame.getFrameIndex() == 0) {
            boolean success = (frame.getFrameCount() == 0);
            headerFrame = frame;
            dataType = headerFrame.getDataType();
            cmdType = headerFrame.getCmdType();
            subType = headerFrame.getSubType();
            tag = headerFrame.getTag();
            return success;
        } else if (headerFrame != null) {
            byte[] additional = frame.getData();
            if (additional.length <= 0) {
                return false;
            }
            // Appends only as many bytes as the span (count times unit) still needs, so zero
            // padding in the last frame is dropped. With span 40, frames add 16, 16 and then 8,
            // and the third call returns true.
            int nbrWanted = headerFrame.getHeader().getSpan();
            nbrWanted -= data.length;
            if (nbrWanted <= 0) return true;

            int nbrToCopy = Math.min(nbrWanted, additional.length);
            byte[] merged = new byte[data.length + nbrToCopy];
            System.arraycopy(data, 0, merged, 0, data.length);
            System.arraycopy(additional, 0, merged, data.length, nbrToCopy);
            data = merged;

            nbrWanted = headerFrame.getHeader().getSpan();
            nbrWanted -= data.length;
            return (nbrWanted <= 0);
        } else {
            // Data frames that arrive before any header frame are ignored.
            return false;
        }
    }

    //是否接受到这个直，数据格式是否正确，重点是crc
    public boolean isComplete() {
        // A block with no data frames is accepted without a CRC check. Otherwise the length must
        // equal the span and the CRC must match the header.
        if (headerFrame == null) return false;
        if (headerFrame.getFrameCount() == 0) {
            return true;
        }
        return (headerFrame.getHeader().getSpan() == data.length &&
                headerFrame.getHeader().getCrc() == CRC16.crc16(data));
    }

    /**
     * Frame count and frame index are both 4-bit values, so the last data frame of a 3-frame block
     * is the one with index 3.
     */
    public boolean isAckFor(final Packet packet) {
        Frame frame = (Frame) packet;
        return (headerFrame != null && headerFrame.getFrameCount() == frame.getFrameIndex());
    }

    public byte[] getPayload() {
        return data;
    }

    public synchronized Frame getHeaderFrame() {
        return headerFrame;
    }

    @Override
    public byte[] toBytes() {
        return null;
    }

    @Override
    public int getDefaultMaxRetries() {
        // Blocks get a single retry budget in BlockSender.onBlockFailed.
        return 1;
    }

}
