/*
 * Frame is the 20-byte wire unit. Byte 0 holds the subType, byte 1 the cmdType, byte 2 the
 * dataType, byte 3 the frame count and index packed into nibbles, and bytes 4 to 19 a 16-byte
 * body. The body of the index-0 frame is a Header carrying item count, item size, CRC and extra
 * bytes. Later frames carry raw payload. Header has a wide layout for subtype 4 and a narrow one
 * otherwise. getHeader builds a fresh Header from the body on every call.
 */
package com.example.celinkbluetoothmanager.transfer;

import java.util.List;

/**
 * 基础帧
 */
public final class Frame extends Packet {

    //bits 0-3: frame index, bits 4-7: frame count
    private byte headerByte;

    public Frame() {
        // The body is always exactly 16 bytes. Longer input is cut and shorter input is
        // zero-filled.
        data = new byte[16];
    }

    public Frame(short sub_type, short cmd_type, short data_type,
                 short frameCount, int frameIndex, byte[] data) {
        super();
        this.data = new byte[16];
        this.subType = sub_type;
        this.cmdType = cmd_type;
        this.dataType = data_type;
        // frameCount goes into the high nibble and frameIndex into the low nibble. Both are cut
        // to 4 bits, so 16 wraps to 0.
        this.headerByte = (byte) (frameCount & 0xF);
        this.headerByte <<= 4;
        this.headerByte |= (byte) (frameIndex & 0xF);
        // For example, count 3 and index 1 pack into 0x31.
        System.arraycopy(data, 0, this.data, 0, Math.min(this.data.length, data.length));
    }

    public Frame(short sub_type, short cmd_type, short data_type,
                 short frameCount, final Header header) {
        // The header frame always has index 0, and its body is the 16-byte Header encoding.
        this(sub_type, cmd_type, data_type, frameCount, 0, header.toBytes());
    }

    @Override
    public byte[] toBytes() {
        byte[] res = new byte[20];
        res[0] = (byte) (subType & 0xFF);
        res[1] = (byte) (cmdType & 0xFF);
        res[2] = (byte) (dataType & 0xFF);
        res[3] = headerByte;
        System.arraycopy(data, 0, res, 4, data.length);
        return res;
    }

    /**
     * Input shorter than 20 bytes is ignored and leaves the frame unchanged. Only the first 20
     * bytes are read.
     */
    public void parse(byte[] raw) {
        if (raw.length < 20) {
            return;
        }
        int k = 0;
        subType = ((short) raw[k++]);
        cmdType = ((short) raw[k++]);
        dataType = ((short) raw[k++]);
        headerByte = (raw[k++]);
        System.arraycopy(raw, k, data, 0, 16);
    }

    public short getFrameIndex() {
        return (short) (headerByte & 0xF);
    }

    public short getFrameCount() {
        // The byte is sign-extended before the shift, but the 0xF mask keeps the result in 0 to
        // 15. For example, 0xF1 gives count 15 and index 1.
        return (short) ((headerByte >>> 4) & 0xF);
    }

    public Header getHeader() {
        Header header = new Header(subType);
        header.parse(data);
        return header;
    }

    public static final class Header {
        /**
         * Held as an int, but only the low 16 bits are written to the wire.
         */
        private int crc;

        private short unit;
        private short count;
        private int length;
        private byte[] extra = new byte[8];

        /**
         * Set only for subtype 4. It selects 12 extra bytes after the CRC instead of a 4-byte
         * length followed by 8 extra bytes.
         */
        private boolean wide = false;

        public Header(short sub_type) {
            this.wide = (sub_type == 4);
        }

        public Header(short sub_type, short count, short unit, short crc,
               String tag, byte[] raw) {
            this.wide = (sub_type == 4);//如果subtype为4，使用新的字节方式
            this.count = count;
            this.unit = unit;
            this.crc = crc;
            if (this.wide) {
                this.extra = new byte[12];
                System.arraycopy(raw, 0, extra, 0, Math.min(extra.length, raw.length));
            } else {
                this.length = 0;
                try {
                    if (!(tag == null || tag.length() <= 0)) {
                        // The narrow layout's length field is the tag parsed as a decimal integer.
                        // A null, empty or non-numeric tag gives 0.
                        this.length = Integer.valueOf(tag);
                    }
                } catch (Exception e) {
                    this.length = 0;
                }
                System.arraycopy(raw, 0, extra, 0, Math.min(extra.length, raw.length));
            }
        }

        /**
         * Expects at least 16 bytes. Count and unit are unsigned bytes, and the CRC is
         * little-endian, so raw[2]=0x34 and raw[3]=0x12 give 0x1234. The narrow layout reads the
         * length little-endian from bytes 4 to 7.
         */
        public void parse(byte[] raw) {
            this.count = (short) (0xff & raw[0]);
            this.unit = (short) (0xff & raw[1]);
            this.crc = 0;
            this.crc |= (0xff & raw[3]);
            this.crc <<= 8;
            this.crc |= (0xff & raw[2]);

            if (this.wide) {
                this.extra = new byte[12];
                System.arraycopy(raw, 4, extra, 0, 12);
            } else {
                this.length = 0;
                this.length |= (0xff & raw[7]);
                this.length <<= 8;
                this.length |= (0xff & raw[6]);
                this.length <<= 8;
                this.length |= (0xff & raw[5]);
                this.length <<= 8;
                this.length |= (0xff & raw[4]);
                System.arraycopy(raw, 8, extra, 0, 8);
            }
        }

        /**
         * Mirror of parse. Bytes 0 to 3 are count, unit and CRC. The wide layout fills bytes 4 to
         * 15 with the extra bytes, and the narrow layout puts the length in bytes 4 to 7 and the
         * extra bytes in 8 to 15.
         */
        public byte[] toBytes() {
            byte[] res = new byte[16];
            res[0] = (byte) (count & 0xFF);
            res[1] = (byte) (unit & 0xFF);
            res[2] = (byte) (crc & 0xFF);
            res[3] = (byte) ((crc >>> 8) & 0xFF);
            if (wide) {
                System.arraycopy(extra, 0, res, 4, extra.length);
            } else {
                res[4] = (byte) (length & 0xFF);
                res[5] = (byte) ((length >>> 8) & 0xFF);
                res[6] = (byte) ((length >>> 16) & 0xFF);
                res[7] = (byte) ((length >>> 24) & 0xFF);
                System.arraycopy(extra, 0, res, 8, extra.length);
            }
            return res;
        }

        public int getAckType() {
            // Signed first extra byte. BlockSender treats 0 as success and every other value as
            // failure.
            return extra[0];
        }

        public int getCrc() {
            return this.crc;
        }

        public int getSpan() {
            // Expected payload length in bytes, for example 1 item of 40 bytes gives 40. Parsed
            // values are at most 255 times 255.
            return this.count * this.unit;
        }

        public int getCapacity() {
            return this.count * this.unit;
        }

        public byte[] getExtra() {
            return extra;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Frame)) {
            return false;
        }
        Frame r = (Frame) o;
        // Frames of one block are told apart only by frame index.
        return this.dataType == r.dataType &&
                this.cmdType == r.cmdType && this.getFrameIndex() == r.getFrameIndex();
    }

    @Override
    public int getDefaultMaxRetries() {
        return 2;
    }

    @Override
    public List<Packet> split() {
        // A Frame is already the smallest unit, so it yields no further parts.
        return null;
    }
}
