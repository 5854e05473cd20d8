/*
 * Builds the ML band's health request messages: every public method fixes a command and operation
 * and hands its data to pack, which sizes the message, writes the length and appends the CRC. The
 * length field counts the whole message, CRC included, so a message is 12 bytes plus its data.
 * Multi-byte numbers go big-endian and text as UTF-8.
 */
package cn.com.cylalix.slmlib.utils.ml;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;

import cn.com.cylalix.slmlib.utils.ConvertUtil;
import cn.com.cylalix.slmlib.utils.Crc;

/**
 * The ML band's health requests (not in the tree; written from MLMsgPacketResp and com.drariro.air.ble.Parser, which
 * read the band's side of the same framing): the head 4D 4C 01 00 00 00 and the whole length (2 bytes, big-endian),
 * the command, the operation, the data and the CRC-16 of all before it (Crc). Commands: 08 health data (operation
 * 01 the next step record, 04 a sleep packet, 06 restore the sport days), 04 time, 9E settings (00 set, its
 * data as 9E-tag-length-value items; 01 read), 90 notices (01 a call or message, 02 the air quality).
 */
public class MLMsgPacketReq {

    private static final byte[] HEAD = {0x4D, 0x4C, 0x01, 0x00, 0x00, 0x00};

    /** The message of that command and operation around the data. */
    static byte[] pack(int cmd, int oper, byte... data) {
        // Head 6, length 2, command and operation 2, the data, CRC 2: config() with no data gives
        // 12 bytes, length 00 0C.
        byte[] msg = new byte[HEAD.length + 6 + data.length];
        System.arraycopy(HEAD, 0, msg, 0, HEAD.length);
        msg[6] = (byte) (msg.length >> 8);
        msg[7] = (byte) msg.length;
        msg[8] = (byte) cmd;
        msg[9] = (byte) oper;
        System.arraycopy(data, 0, msg, 10, data.length);
        // The CRC is written last because it covers everything before it, the length field
        // included.
        Crc.writeCrc(msg, msg.length - 2);
        return msg;
    }

    /** Asks for the next step record (0: go on from the last). */
    public static byte[] normalData(byte b) {
        return pack(0x08, 0x01, b);
    }

    /** Asks for sleep packet number srno (1 to 3). */
    public static byte[] sleepData(byte srno) {
        return pack(0x08, 0x04, srno);
    }

    public static byte[] synTime(Calendar calendar) {
        // The year goes as years past 2000 and the month plus one, since Calendar counts months
        // from 0; every field is one byte.
        return pack(0x04, 0x00, (byte) (calendar.get(Calendar.YEAR) - 2000), (byte) (calendar.get(Calendar.MONTH) + 1),
                (byte) calendar.get(Calendar.DAY_OF_MONTH), (byte) calendar.get(Calendar.HOUR_OF_DAY),
                (byte) calendar.get(Calendar.MINUTE), (byte) calendar.get(Calendar.SECOND));
    }

    /** Reads the band's settings. */
    public static byte[] config() {
        return pack(0x9E, 0x01);
    }

    /** Two alarms (status, hour, minute each) and their weekdays. */
    public static byte[] setAlarm(int status0, int hour0, int minute0, int status1, int hour1, int minute1, int week0, int week1) {
        // Two items: 9E 07 06 and the six alarm bytes, then 9E 23 02 and the two weekday bytes; 14
        // data bytes make a 26-byte message.
        return pack(0x9E, 0x00, new byte[]{(byte) 0x9E, 0x07, 0x06, (byte) status0, (byte) hour0, (byte) minute0,
                (byte) status1, (byte) hour1, (byte) minute1, (byte) 0x9E, 0x23, 0x02, (byte) week0, (byte) week1});
    }

    public static byte[] airDisplayData(int pm25, int pm10) {
        byte[] data = new byte[4];
        // Each value takes two bytes big-endian, e.g. 258 gives 01 02; values above 65535 keep
        // their low 16 bits.
        System.arraycopy(ConvertUtil.intToByteBig(pm25, 2), 0, data, 0, 2);
        System.arraycopy(ConvertUtil.intToByteBig(pm10, 2), 0, data, 2, 2);
        return pack(0x90, 0x02, data);
    }

    public static byte[] setVibrateSwitch(boolean on) {
        // One item, 9E 05 01, then 1 for on or 0 for off.
        return pack(0x9E, 0x00, new byte[]{(byte) 0x9E, 0x05, 0x01, (byte) (on ? 1 : 0)});
    }

    /** Shows a calling number: notice 01. */
    public static byte[] sendCallOfNumber(String number) {
        // The text is empty, so "123" gives data 01 03 31 32 33 and a 17-byte message.
        return notice(0x01, number, "");
    }

    /** An incoming call (notice 02) or a received message (notice 03): the number, then the text. */
    public static byte[] setReceivedNotify(String number, String content, boolean call) {
        return notice(call ? 0x02 : 0x03, number, content);
    }

    /** The call has ended: notice 05. */
    public static byte[] setCallEnd() {
        // Only the type byte is sent here, with no number length.
        return pack(0x90, 0x01, (byte) 0x05);
    }

    /** Asks the band to send again its step records of the last days (flag 1) or stop (0). */
    public static byte[] restoreSport(int flag, int day) {
        return pack(0x08, 0x06, (byte) flag, (byte) day);
    }

    /** A notice: its type, the number's length and bytes, the text's UTF-8 bytes (at most 200 in all). */
    private static byte[] notice(int type, String number, String content) {
        byte[] num = number.getBytes(StandardCharsets.UTF_8);
        byte[] text = content.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[2 + num.length + text.length];
        data[0] = (byte) type;
        data[1] = (byte) num.length;
        System.arraycopy(num, 0, data, 2, num.length);
        System.arraycopy(text, 0, data, 2 + num.length, text.length);
        // Data beyond 200 bytes is cut, so the message never passes 212 bytes; the cut can fall
        // inside the text.
        return pack(0x90, 0x01, Arrays.copyOf(data, Math.min(data.length, 200)));
    }
}
