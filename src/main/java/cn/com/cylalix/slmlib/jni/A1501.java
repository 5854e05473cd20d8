/*
 * Builds the byte frames sent to the band's SE, plus two helpers for an SE image upload. Every
 * framed command goes through frame, which lays out tag, length and data and then appends getCRC's
 * checksum; the open and close calls are fixed two-byte system commands, and packSeApdu and
 * packBatData only pick the tag. packUpgradeData uses fixed end markers instead of a CRC.
 */
package cn.com.cylalix.slmlib.jni;

/**
 * The ML band's SE framing (the SDK's native A1501, written in Java). A frame is a two-byte tag, one length byte,
 * that many data bytes and a CRC-16 (CCITT, big-endian) over all before it; the band answers in the same framing
 * (MLSePacketResp reads it). Tags: F1 1F an APDU, F6 6F a batch of length-prefixed APDUs, F5 5F a system command
 * (A0 01 SE power on, A0 00 off, A1 01 balance display on, A1 00 off). SE firmware-upgrade commands and their
 * replies are raw frames: F3 3F, the length, the data, F4 4F.
 */
public class A1501 {

    public static final byte[] TAG_APDU = {(byte) 0xF1, (byte) 0x1F};
    public static final byte[] TAG_BATCH = {(byte) 0xF6, (byte) 0x6F};
    public static final byte[] TAG_SYSTEM = {(byte) 0xF5, (byte) 0x5F};

    public static byte[] openCard() {
        // Gives 7 bytes: F5 5F 02 A0 01, then two CRC bytes over those five.
        return frame(TAG_SYSTEM, new byte[]{(byte) 0xA0, 0x01}, 2);
    }

    public static byte[] closeCard() {
        return frame(TAG_SYSTEM, new byte[]{(byte) 0xA0, 0x00}, 2);
    }

    public static byte[] openBalance() {
        return frame(TAG_SYSTEM, new byte[]{(byte) 0xA1, 0x01}, 2);
    }

    public static byte[] closeBalance() {
        return frame(TAG_SYSTEM, new byte[]{(byte) 0xA1, 0x00}, 2);
    }

    public static byte[] packSeApdu(byte[] apdu, int len) {
        return frame(TAG_APDU, apdu, len);
    }

    public static byte[] packBatData(byte[] data, int len) {
        return frame(TAG_BATCH, data, len);
    }

    public static byte[] packUpgradeData(byte[] data, int len) {
        // Five bytes of overhead around the data, e.g. 3 data bytes give 8; the length byte keeps
        // only len's low 8 bits.
        byte[] frame = new byte[len + 5];
        frame[0] = (byte) 0xF3;
        frame[1] = 0x3F;
        frame[2] = (byte) len;
        System.arraycopy(data, 0, frame, 3, len);
        frame[len + 3] = (byte) 0xF4;
        frame[len + 4] = 0x4F;
        return frame;
    }

    /** The firmware image in that file, or null when it cannot be read. */
    public static byte[] readFile(String path) {
        try {
            return java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path));
        } catch (java.io.IOException | RuntimeException e) {
            return null;
        }
    }

    /** The sum of the first len bytes (unsigned), the check an SE image is sent with. */
    public static int getCheck(byte[] data, int len) {
        int sum = 0;
        for (int i = 0; i < len; i++) {
            // Masking makes each byte count 0 to 255, e.g. {0x01, 0xFF} sums to 256, where signed
            // bytes would give 0.
            sum += data[i] & 0xFF;
        }
        return sum;
    }

    /** A frame of that tag around the first len bytes of data; null above 255 bytes. */
    public static byte[] frame(byte[] tag, byte[] data, int len) {
        if (len > 255) {
            return null;
        }
        byte[] frame = new byte[len + 5];
        frame[0] = tag[0];
        frame[1] = tag[1];
        frame[2] = (byte) len;
        System.arraycopy(data, 0, frame, 3, len);
        // The CRC covers the tag and length byte as well as the data, the first len + 3 bytes.
        int crc = getCRC(frame, len + 3);
        frame[len + 3] = (byte) (crc >> 8);
        frame[len + 4] = (byte) crc;
        return frame;
    }

    /** CRC-16/CCITT (polynomial 0x1021, start 0xFFFF) of the first len bytes. */
    public static int getCRC(byte[] data, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                // Bits shifted above bit 15 never feed back into the low 16, so one mask at the
                // end matches masking each step; ASCII "123456789" gives 0x29B1.
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
