/*
 * Checks that a full read by ReadWearService stores what the watch holds. The test loads records,
 * a sleep, a last charge and a reset into the watch, pairs it through BluetoothService, starts the
 * service and waits for its finish broadcast. It then reads the stored rows and preferences back
 * and waits until the server has received the serial, charge and reset records. A second case
 * writes only steady night blood pressure and counts the rows kept.
 */
package com.evmero.service;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.activeandroid.query.Select;
import com.evmero.service.bean.AngiocarpyBean;
import com.evmero.service.bean.HalfHourRate;
import com.evmero.service.bean.OriginalDayBean;
import com.evmero.service.bean.SleepBean;
import com.evmero.service.bean.SportBean;
import com.evmero.stub.server.StubServer;
import com.evmero.stub.watch.StandInWatch;
import com.evmero.util.DateUtil;
import com.evmero.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadWearServiceTest {
	/**
	 * Set by the receiver in readAll; JUnit makes a new instance for each test, so it starts
	 * false.
	 */
	private boolean finished;

	@Before
	public void setUp() throws Exception {
		WatchHarness.freshBroadcasts();
	}

	@After
	public void tearDown() throws Exception {
		WatchHarness.cleanUp();
	}

	@Test
	public void fullReadStoresTheWatchDays() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String today = DateUtil.getToday();
		String day2 = DateUtil.getOffsetDate(today, -2), day3 = DateUtil.getOffsetDate(today, -3);
		StandInWatch watch = StandInWatch.install("Watch", StandInWatch.DEFAULT_ADDRESS);
		watch.bpHigh = 150;
		// Sixty records two minutes apart, from 02:00 to 03:58, with 10 steps each, give the day
		// 600 steps. From 03:00 on (m at least 60) they also carry 118/78, so the first blood
		// reading is at 03:00.
		for (int m = 0; m < 120; m += 2) {
			boolean bp = m >= 60;
			watch.addRecord(String.format("%s %02d:%02d", day2, 2 + m / 60, m % 60), 60 + m % 5, 10, 5, bp ? 118 : 0, bp ? 78 : 0);
		}
		// Five records of 100 steps on day3 give its 500 steps.
		for (int m = 0; m < 10; m += 2) {
			watch.addRecord(String.format("%s 10:%02d", day3, m), 70, 100, 20, 0, 0);
		}
		// The asserts below expect 120 deep and 300 light minutes from these 60 ones and 150
		// zeros, that is two minutes for each character.
		watch.addSleep(day3 + " 23:00", day2 + " 06:00", "1".repeat(60) + "0".repeat(150), 4);
		watch.lastCharge = day2 + " 21:15";
		watch.resets.add(day3 + " 07:30");
		StubServer server = StubServer.shared();
		server.addUser("reader@example.com", "pw");
		SharedPreferencesUtil.saveString(context, "http_authorzation", server.authorization("reader@example.com"));
		SharedPreferencesUtil.saveString(context, "person_binder_bluetooth", watch.address);
		SharedPreferencesUtil.saveString(context, "info_person_account", "alice");
		readAll(watch);

		// One original-day row is expected for each of the two days with records.
		assertEquals(2, new Select().from(OriginalDayBean.class).execute().size());
		SportBean steps2 = one(SportBean.class, day2), steps3 = one(SportBean.class, day3);
		assertEquals(600, steps2.getStepCount());
		assertEquals(500, steps3.getStepCount());
		List<HalfHourRate> rates = new Select().from(HalfHourRate.class).where("Dates=?", day2).execute();
		// Records from 02:00 to 03:58 span four half hours.
		assertEquals(4, rates.size());
		AngiocarpyBean blood = one(AngiocarpyBean.class, day2);
		assertEquals(118, blood.getHighPressure());
		assertEquals("03:00", blood.getTime().getColck());
		SleepBean sleep = new Select().from(SleepBean.class).executeSingle();
		assertEquals(120, sleep.getDeepSleepTime());
		assertEquals(300, sleep.getLowSleepTime());
		assertEquals(day3 + " 23:00", sleep.getSleepDown().getDateAndClockForDb());
		// Preferences written during the read: a version string, and the watch's bpHigh of 150
		// saved as text.
		assertEquals("01.02.03", SharedPreferencesUtil.getString(context, "wear_oad_version_local", ""));
		assertEquals("150", SharedPreferencesUtil.getString(context, "setting_angio_highpress", ""));
		// the watch's serial, last full charge and reset records are uploaded
		WatchHarness.waitFor(30000, () -> watch.productSerial.equals(server.profile("reader@example.com").get("ProductID").getAsString())
				&& server.received("charge").toString().contains(day2 + " 21:15")
				&& server.received("reset").toString().contains(day3 + " 07:30"));
	}

	@Test
	public void steadyNightBloodPressureIsKept() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String day2 = DateUtil.getOffsetDate(DateUtil.getToday(), -2);
		StandInWatch watch = StandInWatch.install("Watch", StandInWatch.DEFAULT_ADDRESS);
		// the same 120/80 in three night hours
		for (int m = 0; m < 180; m += 30) {
			// Six readings 30 minutes apart, from 01:00 to 03:30, all 120/80 and with no steps.
			watch.addRecord(String.format("%s %02d:%02d", day2, 1 + m / 60, m % 60), 65, 0, 0, 120, 80);
		}
		SharedPreferencesUtil.saveString(context, "person_binder_bluetooth", watch.address);
		SharedPreferencesUtil.saveString(context, "info_person_account", "alice");
		readAll(watch);

		// Three blood rows are expected for the day from these six readings.
		assertEquals(3, new Select().from(AngiocarpyBean.class).where("Dates=?", day2).execute().size());
	}

	/** Pairs the watch and reads it until the service reports the read finished. */
	private void readAll(StandInWatch watch) throws Exception {
		// Registered before pairing, so the finish broadcast cannot arrive before the receiver
		// exists.
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				finished = true;
			}
		}, new IntentFilter("read_wear_data_finish"));

		// Steps run in the order the app uses: service created, then pairing, then reading.
		WatchHarness.bluetoothService();
		WatchHarness.pair(watch.address, "0000");
		WatchHarness.startReading();
		// waitFor idles the main looper every 20 ms and fails the test after 30 s.
		WatchHarness.waitFor(30000, () -> finished);
	}

	/**
	 * Returns the single row of the given table for the day; every table read this way has a Dates
	 * column.
	 */
	private <T extends com.activeandroid.Model> T one(Class<T> table, String day) {
		return new Select().from(table).where("Dates=?", day).executeSingle();
	}
}
