/*
 * Checks Real's step reads. After pairing and starting ReadWearService, today's step count from
 * the watch is stored once. A later poll through readToDay is only broadcast on
 * read_or_close_step_counts and leaves the stored count unchanged.
 */
package com.evmero.service.handler;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.activeandroid.query.Select;
import com.evmero.application.MyApplication;
import com.evmero.http.bean.UserInfo;
import com.evmero.service.WatchHarness;
import com.evmero.service.bean.SportBean;
import com.evmero.stub.watch.StandInWatch;
import com.evmero.util.DateUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.VeeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RealTest {

	@Before
	public void setUp() throws Exception {
		WatchHarness.freshBroadcasts();
	}

	@After
	public void tearDown() throws Exception {
		WatchHarness.cleanUp();
	}

	private static int todaySteps() {
		SportBean sport = new Select().from(SportBean.class).where("Dates=?", DateUtil.getToday()).executeSingle();
		// -1 stands for no row, so the wait below can tell a missing row from zero steps.
		return sport == null ? -1 : sport.getStepCount();
	}

	@Test
	public void readStoresTodaysStepsAndLaterPollsAnswerOnTheBroadcast() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		StandInWatch watch = StandInWatch.install("Watch", StandInWatch.DEFAULT_ADDRESS);
		watch.steps = 1200;
		// A full profile is set on the application, since the person info goes to the watch before
		// the first step read.
		UserInfo user = new UserInfo();
		user.setSex("F");
		user.setStature("165");
		user.setWeight("55");
		user.setBirthDate("1990-05-01");
		user.setTargetStep("8000");
		((MyApplication) context).setUser(user);
		SharedPreferencesUtil.saveString(context, "person_binder_bluetooth", watch.address);
		WatchHarness.bluetoothService();
		WatchHarness.pair(watch.address, "0000");
		WatchHarness.startReading();
		// The person info goes to the watch 9 s in; its answer starts the first step read.
		WatchHarness.waitFor(20000, () -> todaySteps() == 1200);

		// The gate closed after that packet: a later poll is answered to the screens, not stored.
		int[] polled = { -1 };
		// A one-element array lets the anonymous receiver hand back the decoded count.
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// The step count is decoded from the raw packet bytes in the value extra.
				polled[0] = VeeUtil.getSportByValue(intent.getByteArrayExtra("value"));
			}
		}, new IntentFilter("read_or_close_step_counts"));
		// A different count lets the test tell the polled value apart from the stored 1200.
		watch.steps = 3456;
		new Real(context).readToDay();
		WatchHarness.waitFor(30000, () -> polled[0] == 3456);
		// The stored row keeps the value of the first read.
		assertEquals(1200, todaySteps());
	}
}
