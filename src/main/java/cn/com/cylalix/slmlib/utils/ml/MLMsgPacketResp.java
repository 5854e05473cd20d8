/*
 * Decodes response frames from a wearable into listener callbacks, dispatching on the command byte
 * at offset 8 and then on a sub-type byte, usually at offset 9. Health, configuration,
 * notification and setting-acknowledgement frames are turned into entities or numeric result codes
 * passed to IHealthListener. Many handlers then pass the listener a follow-up request built by
 * MLMsgPacketReq, so the next frame can be asked for. Sleep data arrives as numbered 120-byte
 * frames that are collected in a static buffer shared across calls. Frames of one sleep transfer
 * must therefore arrive in sequence order.
 */
package cn.com.cylalix.slmlib.utils.ml;

import android.util.Log;

import cn.com.cylalix.slmlib.entities.AlarmEntity;
import cn.com.cylalix.slmlib.entities.DeviceConfigEntity;
import cn.com.cylalix.slmlib.entities.HealthInfoEntity;
import cn.com.cylalix.slmlib.listeners.IHealthListener;
import cn.com.cylalix.slmlib.utils.ConvertUtil;

import com.drariro.air.ble.Parser;

import java.nio.ByteBuffer;

public class MLMsgPacketResp {

    private static final String TAG = "MsgPacketResp";
    /**
     * Holds up to three 120-byte sleep frames (360 bytes) between calls; it is created by the
     * first frame-1 packet and reset by each later frame-1 packet.
     */
    private static ByteBuffer m_buffSleep = null;

    /**
     * Builds the generic continue request with argument 0x00 and passes it to the listener to
     * request the next frame; it does nothing when the listener is null.
     */
    private static void continueData(IHealthListener listener){
        if (listener != null) {
            byte[] continueData = MLMsgPacketReq.normalData((byte) 0x00);
            listener.onHealthContinueData(continueData);
        }
    }

    /**
     * Only the low 8 bits of the sequence number go into the request, so 256 would become 0.
     */
    private static void continueSleepData(int nSrno, IHealthListener listener){
        if (listener != null) {
            byte b = (byte) (nSrno & 0xFF);
            byte[] continueData = MLMsgPacketReq.sleepData(b);
            listener.onHealthContinueData(continueData);
        }
    }

    /**
     * The total frame length is big-endian in bytes 6 and 7, for example 0x00 0x8C gives 140. The
     * frame is complete once the array holds at least that many bytes, and the array must already
     * have at least 8 bytes.
     */
    public static boolean isFinish(byte[] data) {
        int nLen = ((data[6] & 0xFF) << 8) + (data[7] & 0xFF);
        return data.length >= nLen;
    }

    public static void analyzeResp(byte[] data, IHealthListener listener) {
        // Masking prevents sign extension, so 0x9E compares as 158 rather than -98; data[8] is
        // read before the listener check, so short arrays fail even when no listener is set.
        int cmd = data[8];
        cmd = cmd & 0xFF;
        if (listener == null) {
            Log.e(TAG, "health listener is null");
            return;
        }
        Log.e("analyzeResp", "data=" + ConvertUtil.bytesToHex(data));
        switch (cmd) {
            case 0x08:
                healthPacket(data, listener);
                break;

            case 0x04:
                if (listener != null) {
                    // Code 1 carries no payload; a continue request always follows it.
                    listener.onDeviceRespData(1, null);
                    continueData(listener);
                }
                break;

            case 0x9E: // 配置信息
                configPacket(data, listener);
                break;

            case 0x90: // 通知包
                notifyPacket(data, listener);
                break;

            default:
                break;
        }
    }

    private static void notifyPacket(byte[] data, IHealthListener listener) {
        int operType = data[9];
        operType = operType & 0xFF;
        switch (operType) {
            case 0x1:
                // Only notify frames with sub-type 1 and a repeated 0x90 marker at offset 10 are
                // examined. Type 0x04 fires onFindMobile, and type 0x03 and other types are
                // ignored.
                if ((data[10] & 0xFF) == 0x90) {
                    int nNotifyType = data[11];
                    switch (nNotifyType) {
                        case 0x03:
                            break;
                        case 0x04:
                            listener.onFindMobile();
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }

    private static void configPacket(byte[] data, IHealthListener listener) {
        int operType = data[9];
        operType = operType & 0xFF;
        switch (operType) {
            // Sub-type 0 acknowledges a setting command, and sub-type 1 carries the device's
            // current configuration as tagged fields.
            case 0x00:
                settingResp(data, listener);
                break;
            case 0x01:
                DeviceConfigEntity entity = getConfig(data);
                if (listener != null) {
                    listener.onDeviceRespData(2, entity);
                }
                break;
            default:
                break;
        }
    }

    private static void healthPacket(byte[] data, IHealthListener listener) {
        int operType = data[9];
        operType = operType & 0xFF;
        // The whole packet is validated by Parser before any sub-type handler runs; failed packets
        // are logged and dropped without a continue request.
        boolean flag = Parser.checkPacket(data);
        if (!flag) {
            Log.e(TAG, "packet is error!");
            return;
        }
        switch (operType) {
            case 0x01:
                historyData(data, listener);
                break;

            case 0x02:
                rawSpData(data, listener);
                break;

            case 0x03:// 实时计步数据
                currData(data, listener);
                break;

            case 0x04:
                sleepData(data, listener);
                break;

            case 0x05://广播数据包
                advSpData(data, listener);
                break;

            default:
                break;
        }
    }

    private static void settingResp(byte[] data, IHealthListener listener) {
        // The echoed setting id sits at offset 11; each known id maps to its own result code, and
        // any other id reports code 12.
        int operType = data[11];
        operType = operType & 0xFF;
        switch (operType) {
            case 0x25:
                listener.onDeviceRespData(11, null);
                break;
            case 0x0D:
                listener.onDeviceRespData(10, null);
                break;
            case 0x07:
                listener.onDeviceRespData(8, null);
                break;
            case 0x05:
                listener.onDeviceRespData(7, null);
                break;
            case 0x04:
                listener.onDeviceRespData(6, null);
                break;
            default:
                listener.onDeviceRespData(12, null);
                break;
        }
    }

    private static DeviceConfigEntity getConfig(byte[] data) {
        DeviceConfigEntity entity = new DeviceConfigEntity();
        // Bytes 6 and 7 give the declared length; the scan stops at the smaller of that length and
        // the array length, so a truncated frame is never read past its end.
        int snLen = (data[6] & 0xFF) * 256 + (data[7] & 0xFF);
        int nEnd = Math.min(snLen, data.length);
        // Always two alarm slots; they stay null when no tag 0x07 appears, and the array is
        // attached to the entity either way.
        AlarmEntity[] entities = new AlarmEntity[2];
        for (int nPos = 10; nPos < nEnd; nPos++) {
            if ((data[nPos] & 0xFF) != 0x9E) {
                continue;
            }
            if (nPos + 3 >= data.length) {
                break;
            }
            // tag at nPos + 1, length at nPos + 2, value starting at nPos + 3
            int b = data[nPos + 1] & 0xFF;
            // Single-byte settings use only the first value byte and ignore the length byte.
            int value = data[nPos + 3] & 0xFF;
            int i;
            switch (b) {
                case 0x01:
                    entity.setHeight(value);
                    break;
                case 0x02:
                    entity.setWeight(value);
                    break;
                case 0x03:
                    entity.setSex(value);
                    break;
                case 0x04:
                    entity.setStep_len(value);
                    break;
                case 0x05:
                    entity.setVibrate(value);
                    break;
                case 0x07:
                    // The two alarms need six value bytes, each alarm taking a status (1 means
                    // on), an hour and a minute.
                    if (nPos + 8 >= data.length) {
                        break;
                    }
                    entities[0] = new AlarmEntity();
                    entities[0].setIndex(1);
                    entities[0].setStatus((data[nPos + 3] & 0xFF) == 1);
                    entities[0].setHour(data[nPos + 4] & 0xFF);
                    entities[0].setMinute(data[nPos + 5] & 0xFF);
                    entities[1] = new AlarmEntity();
                    entities[1].setIndex(2);
                    entities[1].setStatus((data[nPos + 6] & 0xFF) == 1);
                    entities[1].setHour(data[nPos + 7] & 0xFF);
                    entities[1].setMinute(data[nPos + 8] & 0xFF);
                    break;
                case 0x08:
                    entity.setAge(value);
                    break;
                case 0x0D:
                    if (nPos + 5 >= data.length) {
                        break;
                    }
                    // Tag 0x0D skips its first value byte; language comes from the second and
                    // lift-wrist from the third.
                    entity.setLanguge(data[nPos + 4] & 0xFF);
                    entity.setLiftwrist(data[nPos + 5] & 0xFF);
                    break;
                case 0x14:
                    String device_name = "";
                    // Reads up to the length byte's count of characters, stopping early at a zero
                    // byte or at the end of the array. Each byte is cast straight to a char, and a
                    // length byte of 0x80 or more is negative, which yields an empty string.
                    for (i = 0; i < data[nPos + 2] && nPos + 3 + i < data.length; i++) {
                        if (data[nPos + 3 + i] == 0)
                            break;
                        device_name += (char) data[nPos + 3 + i];
                    }
                    entity.setDevice_name(device_name);
                    break;
                case 0x16:
                    String hex_ver = "";
                    for (i = 0; i < data[nPos + 2] && nPos + 3 + i < data.length; i++) {
                        if (data[nPos + 3 + i] == 0)
                            break;
                        hex_ver += (char) data[nPos + 3 + i];
                    }
                    entity.setHex_ver(hex_ver);
                    break;
                case 0x23:
                    // Week masks are applied only to alarms already created, so tag 0x07 must come
                    // before tag 0x23 in the frame; otherwise the masks are dropped.
                    if (entities[0] == null || entities[1] == null || nPos + 4 >= data.length) {
                        break;
                    }
                    entities[0].setWeek(data[nPos + 3] & 0xFF);
                    entities[1].setWeek(data[nPos + 4] & 0xFF);
                    break;
                case 0x25:
                    entity.setPress_vibrate(value);
                    break;
                default:
                    break;
            }
        }
        entity.setAlarm(entities);

        return entity;
    }

    private static void currData(byte[] data, IHealthListener listener) {
        int cal = 0, step = 0, distance = 0;
        cal = Parser.getCurrentCal(data);
        step = Parser.getCurrentStep(data);
        distance = Parser.getCurrentDis(data);

        int nBat = 0;
        nBat = Parser.getCurrentBat(data);
        if (listener != null) {
            //更新健康数据
            HealthInfoEntity entity = new HealthInfoEntity();
            entity.setCal(cal);
            entity.setStep(step);
            entity.setDistance(distance);

            // Battery level goes out as code 3 before the step data (code 7), then the next frame
            // is requested.
            listener.onDeviceRespData(3, nBat);
            listener.onHealthRespData(7, entity);
            continueData(listener);
        }
    }

    private static void historyData(byte[] data, IHealthListener listener) {
        // The year byte is added to 2000 and zero-padded to four digits; month and day come from
        // bytes 12 and 13 unmodified.
        String date = String.format("%04d-%02d-%02d", (data[11] & 0xFF) + 2000, (data[12] & 0xFF), (data[13] & 0xFF));
        int cal = 0, step = 0, distance = 0;
        cal = Parser.getCurrentCal(data);
        step = Parser.getCurrentStep(data);
        distance = Parser.getCurrentDis(data);

        if (listener != null) {
            //更新健康数据
            HealthInfoEntity entity = new HealthInfoEntity();
            entity.setDate(date);
            entity.setCal(cal);
            entity.setStep(step);
            entity.setDistance(distance);

            if (listener != null) {
                listener.onHealthRespData(8, entity);
                continueData(listener);
            }
        }
    }

    private static void rawSpData(byte[] data, IHealthListener listener) {
        // Total length is the payload length plus 12 bytes of framing. The payload starts at
        // offset 10, so it ends at length minus 2, which must fit in the array. For a payload of
        // 20 the total is 32 and at least 30 bytes are needed. A negative payload length makes the
        // total below 12 and is rejected.
        int length = Parser.getDataLength(data) + 12;
        if (length < 12 || length - 2 > data.length) {
            Log.e(TAG, "packet is error!");
            return;
        }
        byte[] res = new byte[length - 12];
        System.arraycopy(data, 10, res, 0, length - 12);
        if (listener != null) {
            listener.onHealthRespData(9, res);
            continueData(listener);
        }
    }

    private static void sleepData(final byte[] data, final IHealthListener listener) {
        // Each sleep frame needs 131 bytes: the sequence number at offset 10 and 120 data bytes
        // from offset 11.
        if (data.length < 11 + 120) {
            Log.e(TAG, "packet is error!");
            return;
        }
        byte[] res = new byte[120];
        System.arraycopy(data, 11, res, 0, 120);
        if (listener != null) {
            byte nSrno = data[10];

            // Any frame other than number 1 needs a buffer that exists with room for 120 more
            // bytes; a fourth frame after a full buffer is rejected.
            if (nSrno != 1 && (m_buffSleep == null || m_buffSleep.remaining() < res.length)) {
                Log.e(TAG, "packet is error!");
                return;
            }

            // In sequence, frame 1 fills 120 bytes and requests frame 2, and frame 2 reaches 240
            // and requests frame 3. Frame 3 completes 360 bytes and delivers the whole backing
            // array as code 10 without a further request.
            if (nSrno >= 3) {
                m_buffSleep.put(res);
                listener.onHealthRespData(10, m_buffSleep.array());
            } else if (nSrno == 1) {
                // The buffer is allocated once and reused; clear rewinds it so a new transfer
                // overwrites the previous bytes.
                if (m_buffSleep == null) {
                    m_buffSleep = ByteBuffer.allocate(120 * 3);
                } else {
                    m_buffSleep.clear();
                }
                m_buffSleep.put(res);
                continueSleepData(nSrno + 1, listener);
            } else {
                m_buffSleep.put(res);
                continueSleepData(nSrno + 1, listener);
            }
        }
    }

    private static void advSpData(byte[] data, IHealthListener listener) {
        // Step and calorie counts are 32-bit big-endian at offsets 10 and 14. Calories are scaled
        // by 100 and distance is estimated as six per step, so 1000 steps gives 6000. No continue
        // request follows.
        int step = ((data[10] & 0xFF) << 24) + ((data[11] & 0xFF) << 16) + ((data[12] & 0xFF) << 8) + (data[13] & 0xFF);
        int calorie = ((data[14] & 0xFF) << 24) + ((data[15] & 0xFF) << 16) + ((data[16] & 0xFF) << 8) + (data[17] & 0xFF);
        if (listener != null) {
            HealthInfoEntity entity = new HealthInfoEntity();
            entity.setCal(calorie * 100);
            entity.setStep(step);
            entity.setDistance(step * 6);
            listener.onHealthRespData(7, entity);
        }
    }
}
