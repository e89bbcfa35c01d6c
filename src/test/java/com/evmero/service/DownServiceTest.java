/*
 * Checks that DownService, started as the system would start it, downloads the newer of two server
 * days and leaves the day already known locally. Two days are uploaded under a fresh account, and
 * the app is given that account, its authorization and a device address. A local version row
 * matching the older day is also saved. The test then waits until a version row for the newer day
 * appears and checks which days got sport rows.
 */
package com.evmero.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.activeandroid.query.Select;
import com.evmero.application.MyApplication;
import com.evmero.service.bean.DataVersion;
import com.evmero.service.bean.SportBean;
import com.evmero.stub.server.StubServer;
import com.evmero.util.DateUtil;
import com.evmero.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DownServiceTest {
	private static final String MAC = "D4:36:39:00:00:01";

	/** A day as another phone of the same account uploaded it. */
	private static void upload(StubServer server, String auth, String date, String version, int steps) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + "/api/healths/addhealthforv2").openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Authorization", auth);
		conn.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(("{\"UUID\":\"" + MAC + "\",\"Date\":\"" + date + "\",\"DataVersion\":\"" + version
					+ "\",\"Sport\":{\"Step\":" + steps + "}}").getBytes(StandardCharsets.UTF_8));
		}
		// The upload must be answered with 204; any other code fails the test before the service
		// runs.
		assertEquals(204, conn.getResponseCode());
	}

	private static SportBean sport(String date) {
		return new Select().from(SportBean.class).where("Dates=?", date).executeSingle();
	}

	@Test
	public void startedAsTheSystemWouldItDownloadsTheServersNewerDays() throws Exception {
		StubServer server = StubServer.shared();
		// nanoTime gives each run its own account on the shared server.
		String account = "down" + System.nanoTime();
		server.addUser(account, "secret");
		String auth = server.authorization(account);
		String today = DateUtil.getToday();
		// newer is two days back and uploaded with version 2; known is three days back and
		// uploaded with version 1, the same version as the local row saved below.
		final String newer = DateUtil.getOffsetDate(today, -2), known = DateUtil.getOffsetDate(today, -3);
		upload(server, auth, newer, "2", 4321);
		upload(server, auth, known, "1", 999);
		Context context = RuntimeEnvironment.getApplication();
		((MyApplication) context).setAuthorization(auth);
		((MyApplication) context).setUserName(account);
		SharedPreferencesUtil.saveString(context, "info_person_account", account);
		SharedPreferencesUtil.saveString(context, "device_address", MAC);
		// This local row holds the same version the server has for known, and the test expects no
		// sport row to be written for that day.
		new DataVersion(account, known, "1", true, "CONTENT", 0).save();

		Robolectric.buildService(DownService.class).create().startCommand(0, 1);
		// waitFor idles the main looper every 20 ms and fails after 30 s; the version row for
		// newer marks that day as downloaded.
		WatchHarness.waitFor(30000, () -> new Select().from(DataVersion.class).where("Dates=?", newer).executeSingle() != null);

		assertEquals(4321, sport(newer).getStepCount());
		assertNull(sport(known));
	}
}
