/*
 * Checks that UpLoadCrash sends a crash log file to StubServer and deletes the file once it has
 * been sent.
 */
package com.evmero.httpUtil;

import com.evmero.pulseware.account.AccountTest;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evmero.service.UpLoadCrash;
import com.evmero.stub.server.StubServer;
import com.qihoo.linker.logcollector.utils.LogCollectorUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
	private static final String ACCOUNT = "reports@example.com";

	@Test
	public void crashLogIsSentAndThenDeleted() throws Exception {
		StubServer server = StubServer.shared();
		server.addUser(ACCOUNT, "pw");
		Context context = RuntimeEnvironment.getApplication();
		// The file name is getMid plus ".log", placed in the app's files directory, where the
		// uploader is expected to find it.
		File log = new File(context.getFilesDir(), LogCollectorUtility.getMid(context) + ".log");
		Files.write(log.toPath(), "java.lang.IllegalStateException: boom".getBytes(StandardCharsets.UTF_8));

		new UpLoadCrash(context, server.authorization(ACCOUNT)).upLoadCrash();
		// The file disappearing marks the end of the upload; only after that is the server's error
		// record searched for the log text.
		AccountTest.await(() -> !log.exists());

		String sent = server.received("error").toString();
		assertTrue(sent, sent.contains("boom"));
	}
}
