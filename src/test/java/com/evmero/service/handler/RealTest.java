package com.evmero.service.handler;

import android.content.Context;

import com.activeandroid.query.Select;
import com.evmero.application.MyApplication;
import com.evmero.http.bean.UserInfo;
import com.evmero.service.WatchHarness;
import com.evmero.service.bean.SportBean;
import com.evmero.stub.watch.StandInWatch;
import com.evmero.util.DateUtil;
import com.evmero.util.SharedPreferencesUtil;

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
		return sport == null ? -1 : sport.getStepCount();
	}

	@Test
	public void stepPollingUpdatesTodaysSteps() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		StandInWatch watch = StandInWatch.install("Watch", StandInWatch.DEFAULT_ADDRESS);
		watch.steps = 1200;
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

		watch.steps = 3456;
		new Real(context).readToDay();
		WatchHarness.waitFor(30000, () -> todaySteps() == 3456);
	}
}
