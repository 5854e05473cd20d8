/*
 * Feeds hand-built band frames to the SDK's singleton HealthManager, UpgradeManager and
 * CardManager and checks what reaches a listener. Each test first sets the global
 * SlmConst.m_nBleCompanyType (1 for the ML paths, 2 for the XRZ alarm request), then registers one
 * Heard on a shared singleton and removes it at the end. Removing it stops later tests from also
 * receiving this test's events. The ML tests write the checksum into the frame before passing it
 * in. The upgrade tests play the band by feeding its reply frames back and reading each outgoing
 * frame from the listener.
 */
package cn.com.cylalix.slmlib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.com.cylalix.bleservice.consts.CommonConst;
import cn.com.cylalix.slmlib.consts.SlmConst;
import cn.com.cylalix.slmlib.entities.AlarmEntity;
import cn.com.cylalix.slmlib.entities.DeviceConfigEntity;
import cn.com.cylalix.slmlib.entities.HealthInfoEntity;
import cn.com.cylalix.slmlib.jni.A1501;
import cn.com.cylalix.slmlib.jni.A1601;
import cn.com.cylalix.slmlib.listeners.IHealthListener;
import cn.com.cylalix.slmlib.listeners.IUpgradeListener;
import cn.com.cylalix.slmlib.utils.Crc;
import cn.com.cylalix.slmlib.utils.ml.MLMsgPacketReq;
import cn.com.cylalix.slmlib.utils.xrz.XRZMsgPacketReq;
import com.drariro.air.ble.Parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Julink SDK's health and firmware jobs: the band's health messages through HealthManager (ML framing, CRC
 * checked by Parser), the XRZ requests in A1601 frames, and an SE firmware upgrade driven by the band's replies.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthAndUpgradeTest {

    /** What the SDK hands its listeners. */
    static final class Heard implements IHealthListener, IUpgradeListener {
        /**
         * Each list records one kind of event in arrival order, so a test can index them, as in
         * next.get(3) in the upgrade test.
         */
        final List<Object> health = new ArrayList<Object>();
        final List<Object> device = new ArrayList<Object>();
        final List<Object> deviceData = new ArrayList<Object>();
        final List<byte[]> control = new ArrayList<byte[]>();
        /**
         * Shared by onHealthContinueData and onUpgradeContinueSe, so in the upgrade test it holds
         * the SE frames and in the step-record test the request for the next record.
         */
        final List<byte[]> next = new ArrayList<byte[]>();
        final List<Integer> progress = new ArrayList<Integer>();

        public void onHealthContinueData(byte[] data) { next.add(data); }
        /**
         * Stored as "type:data" for easy comparison, with the bare object kept in deviceData for
         * tests that need its fields.
         */
        public void onDeviceRespData(int type, Object data) { device.add(type + ":" + data); deviceData.add(data); }
        public void onHealthRespData(int type, Object data) { health.add(data); }
        public void onFindMobile() { }
        public void onUpgradeContinueControl(byte[] data) { control.add(data); }
        /**
         * Left empty on purpose; none of these tests checks this event.
         */
        public void onUpgradeContinueData(byte[] data) { }
        public void onUpgradeContinueSe(byte[] data) { next.add(data); }
        /**
         * Only the current value is kept, so a test reads the last entry to see where progress
         * ended.
         */
        public void onUpgradeProgress(int current, int total) { progress.add(current); }
    }

    @Test
    public void mlStepRecordIsTakenOnlyWithItsCrc() {
        // The company type is global, so each test sets it rather than relying on an earlier
        // test's value.
        SlmConst.m_nBleCompanyType = 1;
        Heard heard = new Heard();
        HealthManager.getInstance().addListener(heard);
        // the band's current step record: 1234 steps, 56 kcal, 789 m, battery 80
        byte[] msg = {0x4D, 0x4C, 0x01, 0x00, 0x00, 0x00, 0x00, 29, 0x08, 0x03, 0x01, 26, 12, 14,
                0, 0, 0x04, (byte) 0xD2, 0, 0, 0, 56, 0, 0, 0x03, 0x15, 80, 0, 0};
        // The checksum must be in place before analyzeData; the second half of the test shows that
        // a frame with a non-matching checksum yields no record.
        Crc.writeCrc(msg, 27);
        assertTrue(HealthManager.getInstance().analyzeData(msg));
        HealthInfoEntity info = (HealthInfoEntity) heard.health.get(0);
        // 1234 is 0x04D2, that is 0x04 * 256 + 0xD2, so the multi-byte counts are read high byte
        // first; 789 is 0x0315 the same way.
        assertEquals(1234, info.getStep());
        assertEquals(56, info.getCal());
        assertEquals(789, info.getDistance());
        assertEquals("3:80", heard.device.get(0));
        // A taken record makes the SDK ask the band for the next one by itself, through
        // onHealthContinueData.
        assertArrayEquals(MLMsgPacketReq.normalData((byte) 0), heard.next.get(0)); // asks for the next record
        assertTrue(Parser.checkPacket(heard.next.get(0))); // the SDK's own request passes the band's check

        // Flipping one bit of a body byte after the checksum was written makes the frame fail its
        // check without changing its length.
        msg[15] ^= 0x01;
        HealthManager.getInstance().analyzeData(msg);
        // Still one record, the one from the first pass; the corrupted frame added nothing.
        assertEquals(1, heard.health.size()); // a record with a bad CRC is dropped
        HealthManager.getInstance().removeListener(heard);
    }

    @Test
    public void mlBroadcastPacketGivesTheStepsAndCalories() {
        SlmConst.m_nBleCompanyType = 1;
        Heard heard = new Heard();
        HealthManager.getInstance().addListener(heard);
        // the band's broadcast: 1234 steps, calories 5 (in hundreds)
        byte[] msg = {0x4D, 0x4C, 0x01, 0x00, 0x00, 0x00, 0x00, 20, 0x08, 0x05,
                0, 0, 0x04, (byte) 0xD2, 0, 0, 0, 5, 0, 0};
        // This frame is shorter than the step record, so the checksum length differs accordingly.
        Crc.writeCrc(msg, 18);
        assertTrue(HealthManager.getInstance().analyzeData(msg));
        HealthInfoEntity info = (HealthInfoEntity) heard.health.get(0);
        assertEquals(1234, info.getStep());
        // The single calories byte 5 is scaled by 100 to give 500.
        assertEquals(500, info.getCal());
        HealthManager.getInstance().removeListener(heard);
    }

    @Test
    public void mlConfigReplyGivesEachAlarmItsWeekdays() {
        SlmConst.m_nBleCompanyType = 1;
        Heard heard = new Heard();
        HealthManager.getInstance().addListener(heard);
        // the band's settings: alarm 1 on at 07:30, alarm 2 on at 09:00 (9E 07), their weekdays Mon-Fri and Sat-Sun (9E 23)
        byte[] msg = {0x4D, 0x4C, 0x01, 0x00, 0x00, 0x00, 0x00, 26, (byte) 0x9E, 0x01,
                (byte) 0x9E, 0x07, 0x06, 1, 7, 30, 1, 9, 0,
                (byte) 0x9E, 0x23, 0x02, 0x1F, 0x60, 0, 0};
        Crc.writeCrc(msg, 24);
        assertTrue(HealthManager.getInstance().analyzeData(msg));
        // The config reply reaches the listener as a device response, so its entity is read from
        // deviceData, not health.
        AlarmEntity[] alarms = ((DeviceConfigEntity) heard.deviceData.get(0)).getAlarm();
        // The weekday masks come from the separate weekday block and are given to the alarms by
        // position: the first mask to alarm 1, the second to alarm 2.
        assertEquals(0x1F, alarms[0].getWeek());
        assertEquals(0x60, alarms[1].getWeek());
        HealthManager.getInstance().removeListener(heard);
    }

    @Test
    public void xrzTimeRequestDecodesToTheDate() {
        Calendar when = Calendar.getInstance();
        // Calendar.set leaves the current milliseconds in place; the frame carries whole seconds
        // only, so they do not affect the result.
        when.set(2026, Calendar.DECEMBER, 14, 21, 30, 5);
        byte[] request = XRZMsgPacketReq.synTime(when.getTime());
        // Decoding the A1601 frame back to its data bytes checks the XRZ time payload without
        // depending on the framing bytes.
        byte[] data = A1601.decode(request, request.length);
        // The year goes out as two bytes, high byte first, and the month is 1-based in the payload
        // even though Calendar months start at 0.
        assertArrayEquals(new byte[]{0x07, (byte) 0xEA, 12, 14, 21, 30, 5}, data);
    }

    @Test
    public void xrzAlarmRequestCarriesEveryAlarm() {
        SlmConst.m_nBleCompanyType = 2;
        AlarmEntity[] alarms = {new AlarmEntity(), new AlarmEntity()};
        for (int i = 0; i < alarms.length; i++) {
            // Alarm i gets hour 7 + i, so the expected request below uses 7 for index 0 and 8 for
            // index 1.
            alarms[i].setIndex(i);
            alarms[i].setStatus(true);
            alarms[i].setWeek(0x1F);
            alarms[i].setHour(7 + i);
            alarms[i].setMinute(30);
        }
        // The expected bytes are the two single-alarm XRZ requests joined in index order, with
        // status true sent as 1.
        byte[] both = CommonConst.mergeData(XRZMsgPacketReq.setAlarm(0, 1, 0x1F, 7, 30),
                XRZMsgPacketReq.setAlarm(1, 1, 0x1F, 8, 30));
        byte[] request = HealthManager.getInstance().setAlarm(alarms);
        // Put back before the assertion, so a failing comparison does not leave the XRZ type set
        // for later tests.
        SlmConst.m_nBleCompanyType = 1;
        assertArrayEquals(both, request);
    }

    @Test
    public void seUpgradeRunsOnTheBandsReplies() throws Exception {
        SlmConst.m_nBleCompanyType = 1;
        File image = File.createTempFile("se-image", ".bin");
        // Byte i holds i, so the image's byte sum is the sum of 0..199.
        byte[] firmware = new byte[200];
        for (int i = 0; i < firmware.length; i++) {
            firmware[i] = (byte) i;
        }
        Files.write(image.toPath(), firmware);
        Heard heard = new Heard();
        UpgradeManager.getInstance().addListener(heard);
        // The first outgoing frame is the start request, before any reply from the band.
        UpgradeManager.getInstance().upgradeSe(image.getPath());
        assertArrayEquals(A1501.packUpgradeData(new byte[]{0x01, 's'}, 2), heard.next.get(0));
        // The band's replies to the SE upgrade are fed to CardManager, not UpgradeManager.
        CardManager.getInstance().analyzeData(A1501.packUpgradeData(new byte[]{0x01, 'a'}, 2)); // start OK
        // A 200-byte image splits into a 128-byte chunk and a 72-byte chunk; the start reply
        // releases the first one.
        assertEquals(2, heard.next.size()); // the first 128-byte chunk
        // Each chunk frame is the data plus 6 bytes of packing.
        assertEquals(128 + 6, heard.next.get(1).length);
        // This reply releases the second, 72-byte chunk, which becomes next.get(2).
        CardManager.getInstance().analyzeData(A1501.packUpgradeData(new byte[]{0x00, 'f'}, 2)); // the next
        CardManager.getInstance().analyzeData(A1501.packUpgradeData(new byte[]{0x00, 'f'}, 2)); // all sent: the end
        // The sum 0..199 is 19900, and the (byte) cast keeps only its low 8 bits, 19900 - 77 * 256
        // = 188, so the end frame carries a one-byte checksum.
        assertArrayEquals(A1501.packUpgradeData(new byte[]{0x01, '1', (byte) 19900}, 3), heard.next.get(3)); // sum 0..199
        CardManager.getInstance().analyzeData(A1501.packUpgradeData(new byte[]{0x01, '4'}, 2));
        // The last progress value is 2, matching the two chunks the 200-byte image needed.
        assertEquals(Integer.valueOf(2), heard.progress.get(heard.progress.size() - 1)); // done
        image.delete();
        UpgradeManager.getInstance().removeListener(heard);
    }

    @Test
    public void airUpgradeAsksForTheFirmwareSizeOnce() throws Exception {
        SlmConst.m_nBleCompanyType = 1;
        File image = File.createTempFile("air-image", ".bin");
        Files.write(image.toPath(), new byte[200]);
        Heard heard = new Heard();
        UpgradeManager.getInstance().addListener(heard);
        // initUpgradeAir loads the image and must come before upgradeAir, which sends the first
        // control frame.
        UpgradeManager.getInstance().initUpgradeAir(image.getPath());
        UpgradeManager.getInstance().upgradeAir();
        assertArrayEquals(new byte[]{1}, heard.control.get(0));
        UpgradeManager.getInstance().analyzeData(new byte[]{0x10, 0x01, 0x01}); // the band's firmware-size acknowledgement
        assertEquals(2, heard.control.size()); // control 2 goes out once
        assertArrayEquals(new byte[]{2}, heard.control.get(1));
        image.delete();
        UpgradeManager.getInstance().removeListener(heard);
    }
}
