/*
 * Tests the heart-rate screen in two ways: from half-hour rates stored for today and yesterday,
 * and from a live one-minute measurement read from a StandInWatch and uploaded to the StubServer.
 * saveRate stores a TimeBean and a HalfHourRate for the shared account, and row reads one list
 * item back as "time ratevalue". The live test saves the authorization, refreshes broadcasts,
 * installs the watch and starts the Bluetooth service before the activity is built. Pairing comes
 * between the two start clicks, so the first click fails and the second runs.
 */
package com.evmero.pulseware.piemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evmero.pulsewave.R;
import com.evmero.service.WatchHarness;
import com.evmero.service.bean.HalfHourRate;
import com.evmero.service.bean.TimeBean;
import com.evmero.util.DateUtil;
import com.evmero.stub.server.StubServer;
import com.evmero.stub.watch.StandInWatch;
import com.google.gson.JsonObject;
import com.evmero.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RateActivityTest {
	private static final String ACCOUNT = "rate@example.com";

	/**
	 * The date's three dash-separated parts are read as year, month and day; the TimeBean is saved
	 * before the HalfHourRate that refers to it.
	 */
	static void saveRate(String date, int hour, int minute, int rate) {
		String[] d = date.split("-");
		TimeBean time = new TimeBean(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]), hour, minute);
		time.save();
		new HalfHourRate(ACCOUNT, time, rate, 0, "").save();
	}

	/**
	 * Each adapter item is a map; for the 08:00 rate of 80 this returns "08:00-08:30 80".
	 */
	private static String row(ListView list, int i) {
		Map<?, ?> item = (Map<?, ?>) list.getAdapter().getItem(i);
		return item.get("time") + " " + item.get("ratevalue");
	}

	@Test
	public void daysHalfHourRatesShowAndTheArrowsChangeTheDay() {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferencesUtil.saveString(context, "info_person_account", ACCOUNT);
		String today = DateUtil.getSystemDay(), yesterday = DateUtil.getOffsetDate(today, -1);
		saveRate(today, 7, 30, 72);
		saveRate(today, 8, 0, 80);
		saveRate(yesterday, 9, 30, 65);

		RateActivity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
		ListView list = (ListView) rate.findViewById(R.id.rate_chart_list);
		// Only today's two rates are listed at first, newest first, each shown as its half-hour
		// span: 08:00 comes before 07:30.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("08:00-08:30 80", row(list, 0));
		assertEquals("07:30-08:00 72", row(list, 1));

		// The left arrow steps back one day, so the date shows yesterday, the list holds only the
		// 09:30 rate of 65, and the right arrow is enabled to go forward again.
		rate.findViewById(R.id.rate_top_left).performClick();
		assertEquals(yesterday, ((TextView) rate.findViewById(R.id.rate_date)).getText().toString());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("09:30-10:00 65", row(list, 0));
		assertTrue(rate.findViewById(R.id.rate_top_right).isEnabled());

		// Show data switches the caption to the one-day heart data label.
		rate.findViewById(R.id.rate_show_data).performClick();
		assertEquals(rate.getString(R.string.Rate_activity_one_day_heart_data),
				((TextView) rate.findViewById(R.id.rate_show_txt)).getText().toString());
	}

	private static String text(RateActivity rate, int id) {
		return ((TextView) rate.findViewById(id)).getText().toString();
	}

	@Test
	public void liveMeasurementRunsAMinuteAgainstTheWatchAndIsUploaded() throws Exception {
		StubServer server = StubServer.shared();
		server.addUser(ACCOUNT, "pw");
		SharedPreferencesUtil.saveString(RuntimeEnvironment.getApplication(), "http_authorzation", server.authorization(ACCOUNT));
		WatchHarness.freshBroadcasts();
		StandInWatch watch = StandInWatch.install("Watch", StandInWatch.DEFAULT_ADDRESS);
		watch.heartRate = 104;
		WatchHarness.bluetoothService();
		RateActivity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
		// The watch is not yet paired, so start only shows the connect-watch toast and isRunning
		// stays false.
		rate.findViewById(R.id.rate_center_start).performClick();
		assertEquals(rate.getString(R.string.Rate_activity_connect_watch), ShadowToast.getTextOfLatestToast());
		assertFalse(RateActivity.isRunning);

		WatchHarness.pair(watch.address, "0000");
		rate.findViewById(R.id.rate_center_start).performClick();
		assertTrue(RateActivity.isRunning);
		// Five seconds of main-looper time is enough for the first reading of 104 to appear while
		// the state still reads as checking.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("104", text(rate, R.id.rate_center_count_txt));
		assertEquals(rate.getString(R.string.Rate_activity_checking_heart_rate), text(rate, R.id.rate_dete_state));
		// After a further 60 s the minute-long run has ended: isRunning is false, the state shows
		// the high-rate label for 104, and the button text returns to start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertFalse(RateActivity.isRunning);
		assertEquals(rate.getString(R.string.Rate_activity_heart_rate_hight), text(rate, R.id.rate_dete_state));
		assertEquals(rate.getString(R.string.start), text(rate, R.id.rate_center_start_text));
		// The upload does not run on the main looper, so the test polls the server for up to 30000
		// ms rather than idling the looper.
		WatchHarness.waitFor(30000, () -> server.received("heart") != null && !server.received("heart").isEmpty());
		JsonObject upload = server.received("heart").get(0).getAsJsonObject().getAsJsonObject("Body");
		// The first entry in the uploaded Hearts array must carry the measured 104, and OrigSignal
		// must not be empty.
		assertEquals("104", upload.getAsJsonArray("Hearts").get(0).getAsJsonObject().get("HeartValue").getAsString());
		assertTrue(upload.get("OrigSignal").getAsString().length() > 0);
	}
}
