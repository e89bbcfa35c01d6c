/*
 * Posts local reminder notifications from a background service. A receiver registered in onCreate
 * routes each broadcast: minute ticks go through the handler, and the two custom actions call the
 * battery and weekly-report reminders directly. The handler checks for a missed daily measurement
 * at 21:00 and, on any tick, for a stale login. Two flags keep those two reminders to once per
 * service lifetime; onCreate and onDestroy reset them. Every reminder is built and shown by
 * initNotiry.
 */
package com.evmero.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.evmero.pulseware.LaunchActivity;
import com.evmero.pulseware.personcenter.MyEvmeroAcitivity;
import com.evmero.pulseware.weekrepo.WeekRepoListActivity;
import com.evmero.pulsewave.R;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.VeeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotifyService extends Service {
	private NotificationManager mNotifyMgr;
	private Notification notification;
	/**
	 * Each reminder kind has its own notification id, so a repeat of one kind replaces only its
	 * own earlier notice.
	 */
	private int ID_LOGIN = 32;
	private int ID_ANGLO = 33;
	private int ID_BATTERY_REMAND = 34;
	private int ID_WEEK_REPO = 35;
	private static final int TWO_DAY_LOGIN_REMIND = 48;
	private static final int FOUR_HOUR_BATTERY_REMIND = 4;
	private boolean isRemandLogin = false;//push to remind when login two day
	private boolean isRemandAngio = false;//push to remind when Angiocarpy

	/**
	 * A Handler built without a Looper binds to the thread that creates the service, so these
	 * checks run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String currentTime = getStr("HHmm", System.currentTimeMillis());
			// Ticks arrive once a minute, so this exact match passes only during the 21:00 minute;
			// at 20:59 the string is "2059" and the block is skipped.
			if (currentTime.equals("2100")) {
				boolean settingNeedUpdate = SharedPreferencesUtil.getBoolean(
						NotifyService.this, "update_angiocarpy", true);
				long detectionTime = SharedPreferencesUtil.getLong(
						NotifyService.this,
						"detect_angiocarpy_time", 0);
				boolean haveDetection = isHaveDetect(detectionTime);
				// The reminder fires only if it is enabled, no measurement is stored for today,
				// and none was sent yet while this service has been alive.
				if (settingNeedUpdate && !haveDetection && !isRemandAngio) {
					Intent resultIntent = new Intent(NotifyService.this,
							LaunchActivity.class);
					initNotiry(ID_ANGLO,
							getString(R.string.notify_service_blood),
							getString(R.string.notify_service_blood_msg),
							resultIntent);
					isRemandAngio = true;
				}
			}
			boolean settingLoginDay = SharedPreferencesUtil.getBoolean(
					NotifyService.this, "login_day_update", true);
			// The stored login time defaults to 0 when absent; VeeUtil.diffHour judges it against
			// TWO_DAY_LOGIN_REMIND.
			boolean isOverTwoDay = VeeUtil.diffHour(
					SharedPreferencesUtil.getLong(getApplicationContext(),
							"login_day", 0), TWO_DAY_LOGIN_REMIND);
			if (isOverTwoDay && settingLoginDay && !isRemandLogin) {
				Intent resultIntent = new Intent(NotifyService.this,
						LaunchActivity.class);
				initNotiry(ID_LOGIN,
						getString(R.string.notify_service_login),
						getString(R.string.notify_service_login_msg),
						resultIntent);
				isRemandLogin = true;
			}
		}
	};

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// ACTION_TIME_TICK reaches only receivers registered in code, which is why
			// registerBroadCast adds it at runtime.
			if (action.equals(Intent.ACTION_TIME_TICK)) {
				handler.sendEmptyMessage(0);
			}
			
			if(action.equals("battery_low_energy")) {
				remindLowBattery();
			}
			
			if(action.equals("have_new_week_repo")) {
				remindNewWeekRepo();
			}
		}
	};

	@Override
	public void onCreate() {
		isRemandLogin = false;
		isRemandAngio = false;
		registerBroadCast();
	}
	
	public void remindLowBattery() {
		// The last reminder time, saved below, throttles this check, so repeated low-battery
		// broadcasts do not each raise a notice.
		boolean flag = VeeUtil.diffHour(
				SharedPreferencesUtil.getLong(this,
						"log_battery_remind", 0), FOUR_HOUR_BATTERY_REMIND);

		if(flag) {
			Intent resultIntent = new Intent(NotifyService.this, MyEvmeroAcitivity.class);
			initNotiry(ID_BATTERY_REMAND,
					getString(R.string.battery_low_remand_title),
					getString(R.string.battery_low_remand),
					resultIntent);
			// Saving the time only after a notice is shown starts the next waiting period from
			// this reminder.
			SharedPreferencesUtil.saveLong(getApplicationContext(), "log_battery_remind", System.currentTimeMillis());
		}	
	}
	
	/**
	 * This reminder has no throttle or flag, so each broadcast posts it again under the same id.
	 */
	public void remindNewWeekRepo() {
		Intent resultIntent = new Intent(NotifyService.this,
				WeekRepoListActivity.class);
		initNotiry(ID_WEEK_REPO, "周报提醒",
				"您有新的周报了，快去查看", resultIntent);
	}

	private boolean isHaveTwoDay(long time) {
		boolean falg = false;
		if (time == 0)
			return falg;
		// The elapsed milliseconds are divided by 86400000 to get whole days before the comparison
		// with 48, so a time three days ago gives 3 and returns false.
		if (((System.currentTimeMillis() - time) / 86400000) >= 48) {
			falg = true;
		} else {
			falg = false;
		}
		return falg;
	}

	private boolean isHaveDetect(long time) {
		boolean falg = false;
		if (time == 0)
			return falg;
		// Formatting both times as year, month and day compares calendar dates, so 23:50 yesterday
		// and 00:10 today count as different days.
		String formatStr = "yyyyMMdd";
		String detectTimeDay = getStr(formatStr, time);
		String currentDay = getStr(formatStr, System.currentTimeMillis());
		if (detectTimeDay.equals(currentDay)) {
			falg = true;
		} else {
			falg = false;
		}

		return falg;
	}
	
	private String getStr(String format, long time) {
		// The formatter uses the default locale and time zone, so both the "2100" match and the
		// day comparison follow device-local time.
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Date curData = new Date(time);
		return formatter.format(curData);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	private void registerBroadCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction("battery_low_energy");
		filter.addAction("have_new_week_repo");
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(myReceiver, filter);
	}

	private void initNotiry(int id, String msgtitle, String msgcontent, Intent mIntent) {
		// Request code 0 with FLAG_UPDATE_CURRENT means reminders whose intents target the same
		// activity share one PendingIntent.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
				mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_hw);
		Notification.Builder builder = new Notification.Builder(this)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(R.drawable.icon_hw_notify)
				.setLargeIcon(bitmap)
				.setTicker(getString(R.string.notify_service_new_msg))
				.setContentTitle(msgtitle)
				.setContentText(msgcontent).setDefaults(Notification.DEFAULT_SOUND)
				.setContentIntent(resultPendingIntent);
		notification = builder.build();
		mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifyMgr.notify(id, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering balances the registration made in onCreate.
		unregisterReceiver(myReceiver);
		isRemandLogin = false;
		isRemandAngio = false;
	}

}
