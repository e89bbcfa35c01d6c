/*
 * Checks NotifyService's reminders. Each case starts the service, sends the broadcast that should
 * trigger a reminder, and reads the title posted under that reminder's id: 32 for login, 33 for
 * blood pressure, 34 for low battery and 35 for the week report. The last case checks that a
 * second start leaves one receiver and that a destroyed service posts nothing.
 */
package com.evmero.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evmero.pulsewave.R;
import com.evmero.util.SharedPreferencesUtil;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NotifyServiceTest {
	private Context mContext;
	private NotificationManager mManager;

	@Before
	public void setUp() {
		mContext = RuntimeEnvironment.getApplication();
		mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Starts the service as MainActivity does, sends the broadcast and returns the title posted under id. */
	private String title(String action, int id) {
		// Each call starts the service again, so a test calling this twice also starts it twice.
		Robolectric.buildService(NotifyService.class).create().startCommand(0, 1);
		mContext.sendBroadcast(new Intent(action));
		// Broadcast delivery waits on the main looper, so it is idled before the notification is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Notification posted = shadowOf(mManager).getNotification(id);
		return posted == null ? null : posted.extras.getString(Notification.EXTRA_TITLE);
	}

	@Test
	public void loginReminderAfterTwoDaysWithoutLogin() {
		// 49 hours before now is just over the two days the reminder waits for.
		SharedPreferencesUtil.saveLong(mContext, "login_day", System.currentTimeMillis() - 49 * 3600 * 1000L);
		assertEquals(mContext.getString(R.string.notify_service_login), title(Intent.ACTION_TIME_TICK, 32));
	}

	@Test
	public void bloodPressureReminderAtNineInTheEveningWithoutAMeasurement() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		try {
			// Near the end of a minute the test waits 5 s, so the minute does not change between
			// computing the offset and the service reading the clock.
			if (LocalTime.now(ZoneOffset.UTC).getSecond() > 55) {
				Thread.sleep(5000);
			}
			LocalTime utc = LocalTime.now(ZoneOffset.UTC);
			// Picks the zone offset that makes local time exactly 21:00, wrapped into -720..719
			// minutes. At 10:15 UTC: 1260 - 615 = 645, +720 = 1365, mod 1440 = 1365, -720 = 645,
			// so +10:45. At 23:00 UTC it gives -120, so -02:00.
			int minutes = Math.floorMod(21 * 60 - (utc.getHour() * 60 + utc.getMinute()) + 720, 1440) - 720;
			TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(minutes * 60)));
			assertEquals(mContext.getString(R.string.notify_service_blood), title(Intent.ACTION_TIME_TICK, 33));
		} finally {
			// The default zone is process-wide, so it is restored even when the assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void lowBatteryReminderAtMostOnceInFourHours() {
		assertEquals(mContext.getString(R.string.battery_low_remand_title), title("battery_low_energy", 34));
		// Cancelling first means the null below shows that nothing new was posted, not that the
		// old notification is still there.
		mManager.cancel(34);
		assertNull(title("battery_low_energy", 34));
	}

	@Test
	public void weekReportReminder() {
		// This title is a literal string, not a string resource.
		assertEquals("周报提醒", title("have_new_week_repo", 35));
	}

	@Test
	public void startedTwiceRemindsOnceAndStoppedNoMore() {
		ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class).create().startCommand(0, 1);
		service.startCommand(0, 2);
		// Two starts must still leave only one receiver for the week-report action.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("have_new_week_repo")).size());
		service.destroy();
		// After destroy, the same broadcast must post nothing under id 35.
		mContext.sendBroadcast(new Intent("have_new_week_repo"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(mManager).getNotification(35));
	}
}
