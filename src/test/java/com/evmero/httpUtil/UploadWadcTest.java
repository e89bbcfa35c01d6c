/*
 * Tests that night measurement data reaches StubServer's night endpoint in two ways. One starts
 * from a stored WatchADCBean row, which must be removed after sending. The other starts from a
 * StandInWatch paired through WatchHarness.
 */
package com.evmero.httpUtil;

import com.evmero.pulseware.account.AccountTest;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.activeandroid.query.Select;
import com.evmero.service.bean.WatchADCBean;
import com.evmero.service.WatchHarness;
import com.evmero.service.handler.Real;
import com.evmero.stub.server.StubServer;
import com.evmero.stub.watch.StandInWatch;
import com.evmero.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadWadcTest {
	private static final String ACCOUNT = "night@example.com";

	@After
	public void tearDown() throws Exception {
		// Shared WatchHarness state is cleared after every test, whether it passed or failed.
		WatchHarness.cleanUp();
	}

	@Test
	public void storedNightDataIsSentAndThenDropped() throws Exception {
		StubServer server = StubServer.shared();
		server.addUser(ACCOUNT, "pw");
		new WatchADCBean(ACCOUNT, "2024-03-04 02:10", "120", "0A0B0C", "01", "C0:FF:EE:00:00:03", "1.0").save();

		// UPLOAD_FORM_SQL_ONE makes the upload take its rows from the database; the "1.0.0" passed
		// here is expected back in the request as Android-1.0.0.
		new UploadWadc(server.authorization(ACCOUNT), "1.0.0", UploadWadc.UPLOAD_FORM_SQL_ONE).run();
		// The table becoming empty serves as the signal that sending finished.
		AccountTest.await(() -> new Select().from(WatchADCBean.class).execute().isEmpty());

		String sent = server.received("night").toString();
		assertTrue(sent, sent.contains("0A0B0C") && sent.contains("Android-1.0.0"));
	}

	@Test
	public void nightFramesFromTheWatchAreSent() throws Exception {
		StubServer server = StubServer.shared();
		server.addUser(ACCOUNT, "pw");
		Context context = RuntimeEnvironment.getApplication();
		// The token is stored in preferences rather than passed in, because nothing on this path
		// receives it as an argument.
		SharedPreferencesUtil.saveString(context, "http_authorzation", server.authorization(ACCOUNT));
		WatchHarness.freshBroadcasts();
		StandInWatch watch = StandInWatch.install("Watch", "D4:36:39:00:00:03");
		// Queues one night reading on the watch: a time followed by 120, 80 and 60.
		watch.addNightSignal("2024-03-04 02:10", 120, 80, 60);
		WatchHarness.bluetoothService();
		// The service is started before pairing, and the pairing password "0000" is given with the
		// watch's address.
		WatchHarness.pair(watch.address, "0000");

		// the raw channel goes on at the end of each read; the watch then sends what it measured at night
		new Real(context).closeCurrentHeart();
		// 80 00, 2024-03-04 02:10, 120/80
		AccountTest.await(() -> server.received("night").toString().contains("800007E80304020A7850"));
	}
}
