package com.evmero.service;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** What the watch tests share: a fresh broadcast bus, the main screen's BluetoothService, and waiting on the main looper. */
public class WatchHarness {
	private static ServiceController<ReadWearService> sReading;

	/** LocalBroadcastManager is a process-wide singleton; each test starts with its own. */
	public static void freshBroadcasts() throws Exception {
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** The service as MainActivity binds and initializes it. */
	public static BluetoothService bluetoothService() {
		BluetoothService service = Robolectric.buildService(BluetoothService.class).create().get();
		assertTrue(service.initialize());
		return service;
	}

	public static void broadcast(Intent intent) {
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
		idle();
	}

	/** Connects and pairs as BLEConnectActivity does: tap (type 1), then the password. */
	public static void pair(String address, String password) {
		broadcast(new Intent("connect_device").putExtra("deviceaddress", address).putExtra("type", 1));
		broadcast(new Intent("comfirm_password").putExtra("devicepwd", password));
	}

	/** Starts ReadWearService as the system would on the app's request; {@link #cleanUp} ends it. */
	public static void startReading() {
		sReading = Robolectric.buildService(ReadWearService.class, startedService(ReadWearService.class)).create()
				.startCommand(0, 1);
	}

	/** Ends what a test leaves behind: the reading service, whose timers run on real threads, and its receivers on the bus. */
	public static void cleanUp() throws Exception {
		if (sReading != null) {
			sReading.destroy();
			sReading = null;
		}
		freshBroadcasts();
	}

	/** The next service the app asked the system to start, of that class. */
	public static Intent startedService(Class<?> service) {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (i.getComponent() != null && service.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		fail("not started: " + service.getSimpleName());
		return null;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds; the app's own timers run on real threads. */
	public static void waitFor(long timeoutMs, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			idle();
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}
}
