/*
 * Builds request frames for the device without sending them or keeping state. Each method writes a
 * two-byte command and an optional payload, then returns what A1601.encode makes of them. Every
 * command is 0xC7 followed by a sub-command, except connConfirm's 0xFC 0xC3.
 * XRZMsgPacketResp.analyzeResp switches on that sub-command byte when the matching reply arrives,
 * for example 0x0A for sport data and 0x0F for alarms. XRZMsgPacketResp also calls getSportData
 * and getSleepData to fetch the next record of a multi-part reply.
 */
package cn.com.cylalix.slmlib.utils.xrz;

import android.util.Log;

import cn.com.cylalix.slmlib.entities.NotifySwtichEntity;
import cn.com.cylalix.slmlib.jni.A1601;
import cn.com.cylalix.slmlib.utils.ConvertUtil;

import java.nio.ByteBuffer;
import java.util.Date;

public class XRZMsgPacketReq {

	/**
	 * 同步时间
	 */
	public static byte[] synTime(Date date) {
		// Fields are cut from fixed positions: a four-digit year, then two-digit month, day, hour
		// and minute at offsets 5, 8, 11 and 14, and seconds from 17 on. A shorter or non-numeric
		// layout makes substring or parseInt throw.
		String time = ConvertUtil.dtToStr(date);
		ByteBuffer cmd = ByteBuffer.allocate(2);
		cmd.put((byte) 0xc7);
		cmd.put((byte) 0x03);

		ByteBuffer data = ByteBuffer.allocate(7);
		// The year takes two bytes, high then low, so 1000 gives 3 and 232.
		data.put((byte) (Integer.parseInt(time.substring(0, 4)) / 256));
		data.put((byte) (Integer.parseInt(time.substring(0, 4)) % 256));
		// Month, day, hour, minute and second take one byte each, which fills the 7-byte payload.
		data.put((byte) (Integer.parseInt(time.substring(5, 7))));
		data.put((byte) (Integer.parseInt(time.substring(8, 10))));
		data.put((byte) (Integer.parseInt(time.substring(11, 13))));
		data.put((byte) (Integer.parseInt(time.substring(14, 16))));
		data.put((byte) (Integer.parseInt(time.substring(17))));
		return A1601.encode(cmd.array(), cmd.array().length, data.array(), data.array().length);
	}

	/**
	 * 连接确认
	 */
	public static byte[] connConfirm() {
		// This is the only command here that does not start with 0xC7, and it carries no payload.
		ByteBuffer cmd = ByteBuffer.allocate(2);
		cmd.put((byte) 0xfc);
		cmd.put((byte) 0xc3);
		return A1601.encode(cmd.array(), cmd.array().length, null, 0);
	}

	/**
	 * 获取设备信息
	 * 
	 */
	public static byte[] getDeviceInfo() {
		ByteBuffer cmd = ByteBuffer.allocate(2);
		cmd.put((byte) 0xc7);
		cmd.put((byte) 0x04);
		return A1601.encode(cmd.array(), cmd.array().length, null, 0);
	}

	/**
	 * 获取电池信息
	 * 
	 */
	public static byte[] getBattery() {
		ByteBuffer cmd = ByteBuffer.allocate(2);
		cmd.put((byte) 0xc7);
		cmd.put((byte) 0x05);
		return A1601.encode(cmd.array(), cmd.array().length, null, 0);
	}

	/**
	 * 设置闹铃
	 * 
	 */
	public static byte[] setAlarm(int hour1, int minute1, int week1, int hour2, int minute2) {
		ByteBuffer cmd = ByteBuffer.allocate(2);
		cmd.put((byte) 0xc7);
		cmd.put((byte) 0x0e);

		// Only five of the seven payload bytes are written, so the last two stay 0 because
		// ByteBuffer.allocate zero-fills. Each value keeps just its low 8 bits, so 300 is sent as
		// 44.
		ByteBuffer data = ByteBuffer.allocate(7);
		data.put((byte) (hour1 & 0xFF));
		data.put((byte) (minute1 & 0xFF));
		data.put((byte) (week1 & 0xFF));

		data.put((byte) (hour2 & 0xFF));
		data.put((byte) (minute2 & 0xFF));

		return A1601.encode(cmd.array(), cmd.array().length, data.array(), data.array().length);

	}

	/**
	 * 获取闹铃
	 * 
	 */
	public static byte[] getAlarm() {
		ByteBuffer cmd = ByteBuffer.allocate(2);
		cmd.put((byte) 0xc7);
		cmd.put((byte) 0x0f);
		return A1601.encode(cmd.array(), cmd.array().length, null, 0);
	}

	/**
	 * 控制震动开关
	 * 
	 */
	public static byte[] setVibrateSwitch(boolean isOn) {
		ByteBuffer cmd = ByteBuffer.allocate(2);
		cmd.put((byte) 0xc7);
		cmd.put((byte) 0x18);

		ByteBuffer data = ByteBuffer.allocate(1);
		if (isOn) {
			data.put((byte) 0x01);
		} else {
			data.put((byte) 0x00);
		}
		return A1601.encode(cmd.array(), cmd.array().length, data.array(), data.array().length);
	}

	/**
	 * 控制消息提醒开关
	 * 
	 */
	public static byte[] setNotifySwitch(NotifySwtichEntity notifySwtichEntity) {
		ByteBuffer cmd = ByteBuffer.allocate(2);
		cmd.put((byte) 0xc7);
		cmd.put((byte) 0x11);

		// One byte per switch in the order call, SMS, notify, connection, wrist, with 1 for on and
		// 0 for off. XRZMsgPacketResp.notifySwitch reads them back in the same order.
		ByteBuffer data = ByteBuffer.allocate(5);
		if (notifySwtichEntity.isCallOn()) {
			data.put((byte) 0x01);
		} else {
			data.put((byte) 0x00);
		}
		if (notifySwtichEntity.isSmsOn()) {
			data.put((byte) 0x01);
		} else {
			data.put((byte) 0x00);
		}
		if (notifySwtichEntity.isNotifyOn()) {
			data.put((byte) 0x01);
		} else {
			data.put((byte) 0x00);
		}
		if (notifySwtichEntity.isConnOn()) {
			data.put((byte) 0x01);
		} else {
			data.put((byte) 0x00);
		}
		if (notifySwtichEntity.isWristOn()) {
			data.put((byte) 0x01);
		} else {
			data.put((byte) 0x00);
		}
		Log.e("debugtag",ConvertUtil.bytesToHex(data.array()));
		return A1601.encode(cmd.array(), cmd.array().length, data.array(), data.array().length);
	}

	/**
	 * 获取消息提醒开关
	 * 
	 */
	public static byte[] getNotifySwith() {
		ByteBuffer cmd = ByteBuffer.allocate(2);
		cmd.put((byte) 0xc7);
		cmd.put((byte) 0x12);
		return A1601.encode(cmd.array(), cmd.array().length, null, 0);
	}

	/**
	 * 设置运动目标值
	 * 
	 */
	public static byte[] setSportTarget(int target) {
		ByteBuffer cmd = ByteBuffer.allocate(2);
		cmd.put((byte) 0xc7);
		cmd.put((byte) 0x08);
		byte[] data = ConvertUtil.intToBytes(target, 2);
		Log.e("setSportTarget", target + "--" + ConvertUtil.bytesToHex(data));

		return A1601.encode(cmd.array(), cmd.array().length, data, data.length);
	}

	/**
	 * 获取运动目标值
	 * 
	 */
	public static byte[] getSportTarget() {
		ByteBuffer cmd = ByteBuffer.allocate(2);
		cmd.put((byte) 0xc7);
		cmd.put((byte) 0x09);
		return A1601.encode(cmd.array(), cmd.array().length, null, 0);
	}

	/**
	 * 获取运动数据
	 * 
	 */
	public static byte[] getSportData(int num) {
		ByteBuffer cmd = ByteBuffer.allocate(2);
		cmd.put((byte) 0xc7);
		cmd.put((byte) 0x0a);

		ByteBuffer data = ByteBuffer.allocate(1);
		// The record number is sent as one byte, so values above 255 wrap.
		// XRZMsgPacketResp.healthData asks for num + 1 while records remain.
		data.put((byte) (num & 0xFF));
		return A1601.encode(cmd.array(), cmd.array().length, data.array(), data.array().length);
	}

	/**
	 * 获取运动数据
	 * 
	 */
	public static byte[] getSportDataForHour(int hour) {
		ByteBuffer cmd = ByteBuffer.allocate(2);
		cmd.put((byte) 0xc7);
		cmd.put((byte) 0x17);

		ByteBuffer data = ByteBuffer.allocate(1);
		data.put((byte) (hour & 0xFF));
		return A1601.encode(cmd.array(), cmd.array().length, data.array(), data.array().length);
	}

	/**
	 * 获取睡眠数据
	 * 
	 */
	public static byte[] getSleepData(int num) {
		ByteBuffer cmd = ByteBuffer.allocate(2);
		cmd.put((byte) 0xc7);
		cmd.put((byte) 0x0b);

		ByteBuffer data = ByteBuffer.allocate(1);
		// The record number is likewise one byte. XRZMsgPacketResp.sleepData asks for record 1
		// after it receives record 0.
		data.put((byte) (num & 0xFF));
		return A1601.encode(cmd.array(), cmd.array().length, data.array(), data.array().length);
	}

	/**
	 * 来电提醒
	 * 
	 */
	public static byte[] setCallState(String num, String Status) {
		int length = 24;
		ByteBuffer cmd = ByteBuffer.allocate(2);
		cmd.put((byte) 0xc7);
		cmd.put((byte) 0x13);
		int type = 0;
		ByteBuffer data;
		// Only the status literal compared here yields type 1 with the caller's number. Any other
		// status sends the single byte 0, and a null Status throws.
		if (Status.equals("来电呼入")) {
			type = 1;
			byte[] temp = ConvertUtil.strToBytes(ConvertUtil.toUnicode(num));
			// The encoded number is capped at 24 bytes. A 30-byte number is cut to 24 for a
			// 26-byte payload of type, length and data, while a 10-byte number gives a 12-byte
			// payload.
			if (temp.length <= length)
				length = temp.length;
			data = ByteBuffer.allocate(length + 2);
			data.put((byte) (type & 0xFF));
			// 拷贝数据长度
			data.put((byte) (length & 0xFF));
			data.put(temp, 0, length);
		} else {
			data = ByteBuffer.allocate(1);
			data.put((byte) (type & 0xFF));
		}
		return A1601.encode(cmd.array(), cmd.array().length, data.array(), data.array().length);

	}

	/**
	 * 计步模式来电消息
	 */
	public static byte[] setReceivedNotify(String msg) {
		ByteBuffer cmd = ByteBuffer.allocate(2);
		cmd.put((byte) 0xc7);
		cmd.put((byte) 0x18);
		int length = 24;
		// Uses the same 24-byte cap as setCallState, with the type byte fixed at 0x01 ahead of the
		// length.
		byte[] temp = ConvertUtil.strToBytes(ConvertUtil.toUnicode(msg));
		if (temp.length <= length)
			length = temp.length;
		byte[] temp2 = new byte[length];
		System.arraycopy(temp, 0, temp2, 0, length);
		ByteBuffer data = ByteBuffer.allocate(length + 2);
		data.put((byte) 0x01);
		// 拷贝数据长度
		data.put((byte) (length & 0xFF));
		data.put(temp2);
		return A1601.encode(cmd.array(), cmd.array().length, data.array(), data.array().length);
	}

	/**
	 * 查找设备
	 */
	public static byte[] setFindDevice() {
		ByteBuffer cmd = ByteBuffer.allocate(2);
		cmd.put((byte) 0xc7);
		cmd.put((byte) 0x15);
		return A1601.encode(cmd.array(), cmd.array().length, null, 0);
	}

	/**
	 * 恢复出厂设置
	 */
	public static byte[] reset() {
		ByteBuffer cmd = ByteBuffer.allocate(2);
		cmd.put((byte) 0xc7);
		cmd.put((byte) 0x19);
		return A1601.encode(cmd.array(), cmd.array().length, null, 0);
	}
}
