/*
 * Checks that AutoConnectService brings back a dropped watch link using the password saved at
 * pairing. The test pairs through BluetoothService, drops the link, then builds the service from
 * the start intent the app itself queued. It expects the watch connected again, the password flag
 * set again and the service stopped by itself. The broadcast bus is reset before and after each
 * test so receivers from one test do not reach the next.
 */
package com.evmero.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.evmero.stub.watch.StandInWatch;
import com.evmero.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoConnectServiceTest {

	@Before
	public void setUp() throws Exception {
		WatchHarness.freshBroadcasts();
	}

	@After
	public void tearDown() throws Exception {
		WatchHarness.cleanUp();
	}

	@Test
	public void lostLinkComesBackWithTheSavedPassword() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		StandInWatch watch = StandInWatch.install("Watch", StandInWatch.DEFAULT_ADDRESS);
		watch.password = "1357";
		WatchHarness.bluetoothService();
		WatchHarness.pair(watch.address, "1357");
		assertTrue(SharedPreferencesUtil.getBoolean(context, "is_device_pass_word", false));

		watch.dropLink();
		WatchHarness.idle();
		// The flag is already false once the loss is handled on the main looper, so the true
		// asserted at the end is set again by the reconnection.
		assertFalse(SharedPreferencesUtil.getBoolean(context, "is_device_pass_word", false));
		AutoConnectService auto = Robolectric.buildService(AutoConnectService.class,
				WatchHarness.startedService(AutoConnectService.class)).create().startCommand(0, 1).get();
		WatchHarness.idle();

		assertTrue(watch.isConnected());
		assertTrue(SharedPreferencesUtil.getBoolean(context, "is_device_pass_word", false));
		assertTrue(shadowOf(auto).isStoppedBySelf());
	}
}
