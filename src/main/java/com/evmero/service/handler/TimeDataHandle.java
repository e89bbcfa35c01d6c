/*
 * Drives the time-sync exchange with a band through broadcast commands, then pushes stored alarms
 * to it. setTime fetches a time on a worker thread and sends it. Each reply comes back through
 * anaylseDate keyed by action: the set reply triggers a time read, the read reply logs the band
 * time and hands off to settingAlarm, and the alarm reply ends the service. Stages write status
 * lines to setTime.txt through saveSetTime, and finishServer reports code 3 to onAfterDownload
 * when a listener is set.
 */
package com.evmero.service.handler;

import android.content.Context;

import com.activeandroid.query.Select;
import com.evmero.pulseware.myveepoo.Alarm;
import com.evmero.util.ConvertHelper;
import com.evmero.util.DateUtil;
import com.evmero.util.FileUtil;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.StringUtils;
import com.evmero.util.VeeUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeDataHandle extends BaseDataHandle {
	private static final String TAG = TimeDataHandle.class.getSimpleName();
	private int battery_info = 0;
	private String wearTime;

	public TimeDataHandle(Context context) {
		super(context);
	}

	/**
	 * Routes one reply packet by action and always returns 0; the byte at index 1 is compared as a
	 * two-character hex string such as "01".
	 */
	@Override
	public int anaylseDate(byte[] value, String action, String wasteTime) {
		String[] str = ConvertHelper.byte2HexToStrArr(value);
		int[] data = ConvertHelper.byte2HexToIntArr(value);

		if (action == "time_setting") {
			saveSetTime("Started,phonetime="
					+ DateUtil.getSystemTimeSimple());
			LoggerUtil.i("show手表时间设置结束");
			doNext(str);
		}

		if (action == "time_read") {
			showTime(str, data, wasteTime);
			settingAlarm();
		}

		// 闹钟
		if (action == "time_alarm") {
			if (str[1].equals("00"))
				LoggerUtil.i("show手表闹钟失败");
			if (str[1].equals("01"))
				LoggerUtil.i("show手表闹钟成功");
			finishServer();
		}

		return 0;
	}

	/**
	 * Requests a read-back of the band time before recording the outcome; status byte 1 equal to
	 * "01" counts as success, and any other value counts as failure.
	 */
	private void doNext(String[] str) {
		getTime();
		if (str[1].equals("01")) {
			LoggerUtil.i("show手环设置时间成功");
			saveSetTime("Success,phonetime="
					+ DateUtil.getSystemTimeSimple());
		} else {
			LoggerUtil.i("show手环设置时间失败");
			saveSetTime("Failled,phonetime="
					+ DateUtil.getSystemTimeSimple());
		}
	}

	private void saveSetTime(String state) {
		FileUtil.saveFileTxt(context, "setTime.txt", state);
	}

	private void showTime(String[] str, int[] data, String wasteTime) {
		// Needs at least 8 bytes, and shorter packets are ignored silently. Bytes 1 and 2 form the
		// year high byte first, so "07" and "D0" give 0x07D0 = 2000; bytes 3 to 7 follow as
		// decimal ints.
		if (str.length >= 8) {
			// wearTime joins the fields with no separator or padding, so month 3 and day 5 appear
			// as "35".
			wearTime = ""
					+ Integer.valueOf(str[1] + str[2], 16)
					+ data[3]
					+ data[4]
					+ data[5]
					+ data[6]
					+ data[7];
			LoggerUtil.i("show手环时间" + Integer.valueOf(str[1] + str[2], 16) + "-"
					+ data[3] + "-" + data[4] + "-" + data[5] + "-" + data[6]
					+ "-" + data[7] + ",wasteTime=" + wasteTime);
			saveSetTime("ReadTime="
					+ Integer.valueOf(str[1] + str[2], 16) + "-"
					+ data[3] + "-" + data[4] + "-" + data[5] + "-" + data[6]
					+ "-" + data[7] + ",end");
		}
	}

	/**
	 * 同步本地时间
	 */
	public void setTime() {
		// Runs on its own thread because the connection blocks; the command is also sent from that
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String systemTime="";
				URLConnection uc = null;
				try {
					URL url = new URL("https://www.baidu.com/");

					uc = url.openConnection();
					uc.connect();// 连接
					// Uses the server's HTTP Date header as the clock source, formatted in the
					// device's default time zone as yyyyMMddHHmmss.
					long ld = uc.getDate(); // 取得网站日期时间
					Date date = new Date(ld);
					DateFormat mf = new SimpleDateFormat("yyyyMMddHHmmss");
					systemTime = mf.format(date);
					LoggerUtil.i("网络时间为：" + systemTime);
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (uc instanceof HttpURLConnection) {
						((HttpURLConnection) uc).disconnect();
					}
				}
				
				// If opening or connecting threw, systemTime is still empty and the phone clock is
				// used instead.
				if (StringUtils.isEmpty(systemTime)) {
					systemTime = DateUtil.getSystemTimeSimple();
					LoggerUtil.i("本地时间为：" + systemTime);
				}
				saveSetTime("Started,setTime=" + systemTime + ",end");
				// Builds the 8-byte time frame, then widens it to the 10-byte command.
				byte[] convertTimeToBytes = convertTimeToBytes(systemTime);
				convertTimeToBytes = getTimeByte(convertTimeToBytes);
				sendCmdBroadCastToServer("batter_server",
						convertTimeToBytes, "设置手环时间");
			}
		}).start();

	}

	public void openReadTwoMinute() {
		sendCmdBroadCastToServer("batter_server",
				BLEPROTOACL_APPTOHAND_OPEN_READ_TWO_MINUTE_DATA,
				"设置手环时间");
	}

	public void getTime() {
		LoggerUtil.i("发命令读时间");
		sendCmdBroadCastToServer("batter_server",
				BLEPROTOACL_TIME_HAND_READ, "读取手环时间");
	}

	public void setAlarm(byte[] setAlarm) {
		LoggerUtil.i("发命令设置闹钟");

		sendCmdBroadCastToServer("batter_server", setAlarm,
				"设置闹钟");
	}

	/**
	 * 设置手环闹钟
	 */
	private void settingAlarm() {
		LoggerUtil.i("show手环设置闹钟");
		// Loads every stored Alarm row. With none, or with the set_alarm preference off (default
		// false), the service ends here; otherwise it ends when the time_alarm reply arrives.
		List<Alarm> pAlarmList = new Select().from(Alarm.class).execute();
		if (pAlarmList.size() != 0) {
			byte[] mByte = VeeUtil.getAlarmByte((ArrayList) pAlarmList);
			LoggerUtil.d(ConvertHelper.byte2HexForShow(mByte));
			boolean flag = SharedPreferencesUtil.getBoolean(context,
					"set_alarm", false);
			if (flag) {
				setAlarm(mByte);
			} else {
				LoggerUtil.i("show手环本机设置闹钟为关");
				finishServer();
			}
		} else {
			LoggerUtil.i("show手环无闹钟");
			finishServer();
		}
	}

	/**
	 * 将yyyyMMddHHmmss转换为byte数组 0xB0 yearH yearL month day hour minute second
	 * 
	 * @param systemTime
	 */
	private byte[] convertTimeToBytes(String systemTime) {
		// Expects at least 14 digits, and a shorter string throws StringIndexOutOfBoundsException.
		// Each field is parsed as decimal and rewritten as hex padded to even length: a year of
		// 2000 becomes "7d0", then "07d0", split into bytes 0x07 and 0xD0; minute 45 becomes "2d".
		String[] times = { systemTime.substring(0, 4),
				systemTime.substring(4, 6), systemTime.substring(6, 8),
				systemTime.substring(8, 10), systemTime.substring(10, 12),
				systemTime.substring(12, 14) };

		int[] itmesInt = new int[6];
		for (int i = 0; i < itmesInt.length; i++)
			itmesInt[i] = Integer.parseInt(times[i]);

		for (int j = 0; j < itmesInt.length; j++) {
			times[j] = Integer.toHexString(itmesInt[j]);
			if (times[j].length() == 1)
				times[j] = 0 + times[j];
			else if (times[j].length() == 3)
				times[j] = 0 + times[j];
		}

		String[] timesHex = new String[7];
		timesHex[0] = times[0].substring(0, 2);
		timesHex[1] = times[0].substring(2, 4);
		for (int k = 2; k < timesHex.length; k++)
			timesHex[k] = times[k - 1];

		// The frame is 0xB0 followed by the seven hex bytes, 8 bytes in all.
		byte[] timesByte = new byte[8];
		timesByte[0] = (byte) 0xB0;
		for (int x = 1; x < timesByte.length; x++) {
			timesByte[x] = ConvertHelper.HexStringToBinary(timesHex[x - 1])[0];
		}
		return timesByte;
	}

	public byte[] getTimeByte(byte[] time) {
		// Copies the time bytes in and then clears bytes 8 and 9. Byte 9 becomes 1 only when the
		// time_format preference is false; it defaults to true.
		byte[] timebyte = new byte[10];
		for (int i = 0; i < time.length; i++) {
			timebyte[i] = time[i];
		}
		timebyte[8] = 0;
		timebyte[9] = 0;
		boolean flag = SharedPreferencesUtil.getBoolean(context, "time_format", true);
		if (!flag) {
			timebyte[9] = 1;
		}
		return timebyte;
	}

	private void saveData() {
	}

	@Override
	public void finishServer() {
		saveData();
		// The listener is optional, and with none set, finishing only runs saveData.
		if (onAfterDownload != null) {
			LoggerUtil.i(TAG, "电池服务结束");
			onAfterDownload.afterDownload(3);
		}
	}

}
