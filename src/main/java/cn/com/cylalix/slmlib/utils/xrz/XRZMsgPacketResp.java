/*
 * Parses frames coming back from the device and reports them through IHealthListener. isFinish
 * tells the caller when buffered bytes reach the frame's declared length. analyzeResp then checks
 * the 0x8A 0xFF header, the length and a status byte, and gets the payload from A1601.decode. For
 * command 0xC7 it hands the payload, by sub-command, to a helper that reports it under a listener
 * code. Sport and sleep records come one per reply, so healthData and sleepData request the next
 * through onHealthContinueData; m_buffCurrSleep holds the first sleep half until the second
 * arrives.
 */
package cn.com.cylalix.slmlib.utils.xrz;

import android.util.Log;

import cn.com.cylalix.slmlib.entities.AlarmEntity;
import cn.com.cylalix.slmlib.entities.DeviceInfoEntity;
import cn.com.cylalix.slmlib.entities.HealthInfoEntity;
import cn.com.cylalix.slmlib.entities.NotifySwtichEntity;
import cn.com.cylalix.slmlib.jni.A1601;
import cn.com.cylalix.slmlib.listeners.IHealthListener;
import cn.com.cylalix.slmlib.utils.ConvertUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XRZMsgPacketResp {
	private static final String TAG = "XRZMsgPacketResp";

	private static byte[] m_buffCurrSleep;

	/**
	 * 判断是否完整包
	 */
	public static boolean isFinish(byte[] data) {
		if (data == null || data.length < 4) {
			return false;
		}
		// The length is big-endian in bytes 2 and 3 and counts the whole frame, so 0x00 0x1A means
		// the frame is complete once 26 bytes are buffered.
		int len = ((data[2] & 0xFF) << 8) + (data[3] & 0xFF);
		if (data.length >= len) {
			return true;
		}
		return false;
	}

	/**
	 * 解析运动健康数据
	 * 
	 */
	public static void analyzeResp(byte[] data, IHealthListener lsnHealth) {
		if (data == null || data.length < 5) {
			Log.e(TAG, "Data is Error!");
			return;
		}
		byte[] cup_header = new byte[] { (byte) (0x8A & 0xFF), (byte) (0xFF & 0xFF) };
		byte[] cup_peer_header = new byte[] { data[0], data[1] };
		if (!Arrays.equals(cup_header, cup_peer_header)) {
			Log.e(TAG, "Data is Error!");
			return;
		}
		int length = ((data[2] & 0xFF) << 8) + (data[3] & 0xFF);
		int cmd = (data[4] & 0xFF);
		if (length < 2 || length > data.length) {
			Log.e(TAG, "Data is Error!");
			return;
		}
		// The byte two before the end of the declared frame is a status. With length 10 it is
		// data[8], and any value but 0 drops the frame.
		int state = (data[length - 2] & 0xFF);
		if (state != 0) {
			Log.e(TAG, "state is " + state);
			return;
		}

		// The header checks and the sub-command use the raw bytes, while every helper gets only
		// the decoded payload.
		byte[] decodedata = A1601.decode(data, data.length);
		if (decodedata == null) {
			Log.e(TAG, "Data is Error!");
			return;
		}
		Log.e(TAG, "data:" + ConvertUtil.bytesToHex(decodedata));
		if (cmd == 199) {
			if (data.length < 6) {
				Log.e(TAG, "Data is Error!");
				return;
			}
			int subCmd = (data[5] & 0xFF);
			switch (subCmd) {
			// Sub-command 3 matches synTime's request and is reported as code 1 with no data.
			case 3:
				lsnHealth.onDeviceRespData(1, null);
				break;

			case 4:
				// 设备信息
				deviceInfo(decodedata,lsnHealth);
				break;

			case 5:
				// 电池信息
				batteryData(decodedata,lsnHealth);
				break;

			case 8:
				// 设置运动目标成功
				Log.e(TAG, "运动目标成功");
				lsnHealth.onHealthRespData(5, null);
				break;

			case 9:
				// 运动目标
				if (decodedata.length < 2) {
					Log.e(TAG, "Data is Error!");
					break;
				}
				// The target is two big-endian bytes, so 0x27 0x10 gives 10000.
				lsnHealth.onHealthRespData(6,
						((decodedata[0] & 0xFF) << 8) + (decodedata[1] & 0xFF));
				break;

			case 10:
				// 运动数据
				healthData(decodedata,lsnHealth);
				break;

			case 17:
				// 控制通知开关成功
				lsnHealth.onDeviceRespData(13, null);
				break;

			case 18:
				// 获取通知开关状态
				notifySwitch(decodedata,lsnHealth);
				break;

			case 14:
				// 设置闹钟成功
				lsnHealth.onDeviceRespData(8, null);
				break;

			case 15:
				// 获取闹钟
				alarmData(decodedata,lsnHealth);
				break;

			case 11:
				// 睡眠数据
				sleepData(decodedata,lsnHealth);
				break;

			case 19:
				Log.e(TAG, "来电！");
				break;

			case 23:
				// 小时步数数据
				healthDataForHour(decodedata,lsnHealth);
				break;
		
			default:
				break;
			}
		} else {
			Log.e(TAG, "Data is Error!");
		}
	}

	private static void deviceInfo(byte[] data,IHealthListener lsnHealth) {
		if (data.length < 6) {
			Log.e(TAG, "Data is Error!");
			return;
		}

		int battery = (data[0] & 0xFF);
		// Version bytes 1, 2, 3 read as "1.2.3" and time bytes 9, 5 as "9:5", with no zero
		// padding.
		String version = (data[1] & 0xFF) + "." + (data[2] & 0xFF) + "." + (data[3] & 0xFF);
		String time = (data[4] & 0xFF) + ":" + (data[5] & 0xFF);
		DeviceInfoEntity deviceInfoEntity = new DeviceInfoEntity();
		deviceInfoEntity.setBattery(battery);
		deviceInfoEntity.setVersion(version);
		deviceInfoEntity.setTime(time);
		lsnHealth.onDeviceRespData(2,
				deviceInfoEntity);
	}

	private static void batteryData(byte[] data,IHealthListener lsnHealth) {
		if (data.length < 1) {
			Log.e(TAG, "Data is Error!");
			return;
		}
		int battery = (data[0] & 0xFF);
		lsnHealth.onDeviceRespData(3,
				battery);
	}

	private static void healthData(byte[] data,IHealthListener lsnHealth) {

		HealthInfoEntity healthInfoEntity = new HealthInfoEntity();
		byte num = 0;
		byte right = 0;
		// A record needs 28 bytes. A shorter or null payload leaves num at 0, so code 7 is
		// reported with a null entity.
		if (data != null&&data.length>=28) {
			// Each of the eleven counters is a big-endian 16-bit value; the step bytes are only
			// written in the other order.
			int step = (data[1] & 0xFF)+((data[0] & 0xFF) << 8);
			int distance = ((data[2] & 0xFF) << 8)+(data[3] & 0xFF);
			int cal =  ((data[4] & 0xFF) << 8) + (data[5] & 0xFF);
			int sleepTime = ((data[6] & 0xFF) << 8) + (data[7] & 0xFF);
			
			int walkTime =  ((data[8]& 0xFF) << 8)+ (data[9] & 0xFF);
			int jogTime = ((data[10]& 0xFF) << 8)+ (data[11] & 0xFF);
			int runTime =  ((data[12]& 0xFF) << 8)+ (data[13] & 0xFF);
			int resetTime = ((data[14]& 0xFF) << 8)+ (data[15] & 0xFF);
			
			int walk = ((data[16]& 0xFF) << 8)+ (data[17] & 0xFF);
			int jog =  ((data[18]& 0xFF) << 8)+ (data[19] & 0xFF);
			int run =  ((data[20]& 0xFF) << 8)+ (data[21] & 0xFF);

			// The date comes from bytes 22 to 25: a 16-bit year, then month and day, formatted as
			// four, two and two digits.
			String date = String.format("%04d-%02d-%02d",
					((data[22] & 0xFF) << 8)+(data[23] & 0xFF),
					(data[24] & 0xFF), (data[25] & 0xFF));
			num = data[26];
			right = data[27];
			Log.e("debugtag", num + "----" + right);
			healthInfoEntity.setDate(date);
			healthInfoEntity.setCal(cal);
			healthInfoEntity.setStep(step);
			healthInfoEntity.setDistance(distance);
			healthInfoEntity.setSleepTime(sleepTime);
			healthInfoEntity.setWalkTime(walkTime);
			healthInfoEntity.setJogTime(jogTime);
			healthInfoEntity.setRunTime(runTime);
			healthInfoEntity.setResetTime(resetTime);
			healthInfoEntity.setWalk(walk);
			healthInfoEntity.setJog(jog);
			healthInfoEntity.setRun(run);
			
			// Bytes 26 and 27 are compared as signed bytes. While num is below right, record num +
			// 1 is requested, so num 0 with right 2 leads to requests for 1 and then 2.
			if (num < right) {
				lsnHealth.onHealthContinueData(XRZMsgPacketReq
						.getSportData(num + 1));
			}
		} else {
			healthInfoEntity = null;
		}
		if (lsnHealth != null) {
			// Record 0 is reported as code 7 and any later record as code 8.
			if (num == 0) {
				lsnHealth
						.onHealthRespData(
								7,
								healthInfoEntity);
			} else {
				lsnHealth.onHealthRespData(
						8,
						healthInfoEntity);
			}
		}

	}

	/**
	 * Expands each byte into four 2-bit values from the high bits down, so 0xB4 gives 2, 3, 1, 0.
	 * The 192-value buffer fits exactly 48 input bytes, and more would overflow it.
	 */
	private static byte[] analyseSleepData(byte[] data) {
		ByteBuffer buff = ByteBuffer.allocate(192);
		int left = 0;
		int right = 0;
		for (int i = 0; i < data.length; i++) {
			left = (data[i] & 0xF0) >> 4;
			right = (data[i] & 0x0F);
			buff.put((byte) ((left & 0x0C) >> 2));
			buff.put((byte) (left & 0x03));
			buff.put((byte) ((right & 0x0C) >> 2));
			buff.put((byte) (right & 0x03));
		}

		if (buff == null)
			return null;
		else
			return buff.array();
	}

	private static void sleepData(byte[] data,IHealthListener lsnHealth) {
		if (lsnHealth != null) {
			if (data.length < 2) {
				Log.e(TAG, "Data is Error!");
				return;
			}
			// The last two payload bytes steer the step: curr 0 stores the first half, curr 1
			// completes it, and other values are ignored.
			byte curr = data[data.length - 2];
			byte count = data[data.length - 1];
			if (curr == 1) {
				// Both halves need at least 24 bytes. Because its last 6 bytes are dropped, the
				// curr-0 reply must have been at least 30 bytes long.
				if (m_buffCurrSleep == null || m_buffCurrSleep.length < 24
						|| data.length < 24) {
					Log.e(TAG, "Data is Error!");
					return;
				}
				// 24 stored bytes followed by 24 new ones make 48, which analyseSleepData turns
				// into 192 values reported as code 10.
				byte[] sleep = new byte[48];
				System.arraycopy(m_buffCurrSleep, 0, sleep, 0,
						24);
				System.arraycopy(data, 0, sleep, 24,
						24);

				lsnHealth.onHealthRespData(
						10,
						analyseSleepData(sleep));
			} else if (curr == 0) {
				if (data.length < 6) {
					Log.e(TAG, "Data is Error!");
					return;
				}
				m_buffCurrSleep = new byte[24];
				m_buffCurrSleep = Arrays.copyOfRange(data, 0, data.length - 6);

				// Record 1 is requested only when the count byte is above 1.
				if (count > 1) {
					lsnHealth.onHealthContinueData(XRZMsgPacketReq
							.getSleepData(curr + 1));
				}
			}
		}
	}

	private static void healthDataForHour(byte[] data,IHealthListener lsnHealth) {
		Log.e("healthDataForHour",ConvertUtil.bytesToHex(data));
		List<Integer> list=new ArrayList<Integer>();
		// Pairs are read big-endian and an odd trailing byte is dropped, so 5 bytes give 2 values.
		for (int i = 0; i + 1 < data.length; i+=2) {
			list.add(((data[i]&0xFF)<<8)+(data[i + 1] & 0xFF));
		}
		lsnHealth.onHealthRespData(9,
				list);
	}

	private static void alarmData(byte[] data,IHealthListener lsnHealth) {
		Log.e("alarmData", "获取到闹钟:"+ConvertUtil.bytesToHex(data));
		if (data.length < 12) {
			Log.e(TAG, "Data is Error!");
			return;
		}
		// Twelve bytes hold three alarms of four bytes each: status, hour, minute, week. A status
		// byte other than 0 or 1 leaves setStatus uncalled.
		AlarmEntity[] alarmEntity = new AlarmEntity[3];
		alarmEntity[0] = new AlarmEntity();
		if (data[0] == 0) {
			alarmEntity[0].setStatus(false);
		} else if (data[0] == 1) {
			alarmEntity[0].setStatus(true);
		}
		alarmEntity[0].setHour(data[1] & 0xFF);
		alarmEntity[0].setMinute(data[2] & 0xFF);
		alarmEntity[0].setWeek(data[3] & 0xFF);

		alarmEntity[1] = new AlarmEntity();
		if (data[4] == 0) {
			alarmEntity[1].setStatus(false);
		} else if (data[4] == 1) {
			alarmEntity[1].setStatus(true);
		}
		alarmEntity[1].setHour(data[5] & 0xFF);
		alarmEntity[1].setMinute(data[6] & 0xFF);
		alarmEntity[1].setWeek(data[7] & 0xFF);

		alarmEntity[2] = new AlarmEntity();
		if (data[8] == 0) {
			alarmEntity[2].setStatus(false);
		} else if (data[8] == 1) {
			alarmEntity[2].setStatus(true);
		}
		alarmEntity[2].setHour(data[9] & 0xFF);
		alarmEntity[2].setMinute(data[10] & 0xFF);
		alarmEntity[2].setWeek(data[11] & 0xFF);

		lsnHealth.onDeviceRespData(9,
				alarmEntity);

	}

	private static void notifySwitch(byte[] data,IHealthListener lsnHealth) {
		Log.e("notifySwitch", ConvertUtil.bytesToHex(data));
		if (data.length < 5) {
			Log.e(TAG, "Data is Error!");
			return;
		}
		NotifySwtichEntity notifySwtichEntity = new NotifySwtichEntity();
		// The flags follow setNotifySwitch's order, and any value other than 1 reads as off.
		notifySwtichEntity.setCallOn(data[0] == 1);
		notifySwtichEntity.setSmsOn(data[1] == 1);
		notifySwtichEntity.setNotifyOn(data[2] == 1);
		notifySwtichEntity.setConnOn(data[3] == 1);
		notifySwtichEntity.setWristOn(data[4] == 1);
		lsnHealth.onDeviceRespData(14,
				notifySwtichEntity);
	}

}
