/*
 * Seeds three SleepBean records for one account and checks how SleepActivity groups them by night
 * and steps through them. The time helper builds and saves a TimeBean from a dash-separated date
 * and is also used by SportActivityTest. saveSleep stores a record between a down time and an up
 * time with quality, deep and light values. The next-count arrow moves between records of one
 * night, and the top-left arrow moves to the previous day.
 */
package com.evmero.pulseware.piemenu;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evmero.pulsewave.R;
import com.evmero.service.bean.SleepBean;
import com.evmero.service.bean.TimeBean;
import com.evmero.util.DateUtil;
import com.evmero.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SleepActivityTest {
	private static final String ACCOUNT = "sleep@example.com";

	/**
	 * The TimeBean is saved here so callers can attach it to the beans they save next.
	 */
	static TimeBean time(String date, int hour, int minute) {
		String[] d = date.split("-");
		TimeBean time = new TimeBean(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]), hour, minute);
		time.save();
		return time;
	}

	private static void saveSleep(TimeBean down, TimeBean up, int quality, int deep, int light) {
		new SleepBean(ACCOUNT, 0, 0, quality, 0, 0, 0, 0, 1, deep, light, "0120", "", "", down, up, "").save();
	}

	private static String text(SleepActivity sleep, int id) {
		return ((TextView) sleep.findViewById(id)).getText().toString();
	}

	@Test
	public void lastNightsRecordsShowAndTheArrowsStepThroughThemAndTheDays() {
		SharedPreferencesUtil.saveString(RuntimeEnvironment.getApplication(), "info_person_account", ACCOUNT);
		String today = DateUtil.getSystemDay(), night = DateUtil.getOffsetDate(today, -1),
				before = DateUtil.getOffsetDate(today, -2);
		// The first two records both end today and are shown under last night's date as 1/2 and
		// 2/2; the third ends on that night's date, so it belongs to the day before.
		saveSleep(time(night, 23, 0), time(today, 1, 30), 8, 60, 90);
		saveSleep(time(today, 2, 0), time(today, 6, 30), 4, 120, 150);
		saveSleep(time(before, 22, 30), time(night, 7, 0), 10, 200, 200);

		SleepActivity sleep = Robolectric.buildActivity(SleepActivity.class).setup().get();
		assertEquals(night, text(sleep, R.id.sleep_top_date));
		assertEquals("1/2", text(sleep, R.id.sleep_counts));
		// The total 07H00 adds both of tonight's records: 23:00 to 01:30 is 2.5 h and 02:00 to
		// 06:30 is 4.5 h.
		assertEquals(sleep.getString(R.string.sleep_activity_sleep_time) + "07H00", text(sleep, R.id.sleep_all_time));
		// substring(5) drops the year and its dash, so the down time shows only month, day and
		// clock time.
		assertEquals(night.substring(5) + " 23:00", text(sleep, R.id.sleep_time_down));
		// Deep time 01H00 is the first record's 60 minutes; its quality of 8 shows the henhao
		// label, while the second record's 4 shows yiban.
		assertEquals("01H00", text(sleep, R.id.sleep_time_deep));
		assertEquals(sleep.getString(R.string.sleep_activity_sleep_quality)
				+ sleep.getString(R.string.person_health_info_activity_sleep_henhao), text(sleep, R.id.sleep_info_state));

		sleep.findViewById(R.id.day_next_count).performClick();
		assertEquals("2/2", text(sleep, R.id.sleep_counts));
		assertEquals("02:00 --- 06:30", text(sleep, R.id.sleep_time_staend));
		assertEquals(sleep.getString(R.string.sleep_activity_sleep_quality)
				+ sleep.getString(R.string.person_health_info_activity_sleep_yiban), text(sleep, R.id.sleep_info_state));

		sleep.findViewById(R.id.sleep_top_left).performClick();
		assertEquals(before, text(sleep, R.id.sleep_top_date));
		assertEquals("1/1", text(sleep, R.id.sleep_counts));
		// Light sleep of 200 minutes is shown as 03H20.
		assertEquals("03H20", text(sleep, R.id.sleep_time_light));
	}
}
