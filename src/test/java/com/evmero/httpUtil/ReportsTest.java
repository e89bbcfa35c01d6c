package com.evmero.httpUtil;

import com.evmero.pulseware.account.AccountTest;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evmero.service.UpLoadCrash;
import com.evmero.service.handler.WatchInfoHandle;
import com.evmero.stub.server.StubServer;
import com.evmero.util.SharedPreferencesUtil;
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
	private static final String MAC = "C0:FF:EE:00:00:04";

	@Test
	public void crashLogIsSentAndThenDeleted() throws Exception {
		StubServer server = StubServer.shared();
		server.addUser(ACCOUNT, "pw");
		Context context = RuntimeEnvironment.getApplication();
		File log = new File(context.getFilesDir(), LogCollectorUtility.getMid(context) + ".log");
		Files.write(log.toPath(), "java.lang.IllegalStateException: boom".getBytes(StandardCharsets.UTF_8));

		new UpLoadCrash(context, server.authorization(ACCOUNT)).upLoadCrash();
		AccountTest.await(() -> !log.exists());

		String sent = server.received("error").toString();
		assertTrue(sent, sent.contains("boom"));
	}

	@Test
	public void watchChargeRecordIsSent() throws Exception {
		StubServer server = StubServer.shared();
		server.addUser(ACCOUNT, "pw");
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferencesUtil.saveString(context, "http_authorzation", server.authorization(ACCOUNT));
		SharedPreferencesUtil.saveString(context, "device_address", MAC);
		// year 2024 low byte first, then 03-04 21:15:30 and the weekday
		byte[] record = { 0, (byte) 0xE8, 0x07, 3, 4, 21, 15, 30, 1 };

		new WatchInfoHandle(context).anaylseDate(record, "battery_full_battery", "");
		AccountTest.await(() -> SharedPreferencesUtil.getLong(context, "battery_full_time", 0L) != 0L);

		String sent = server.received("charge").toString();
		assertTrue(sent, sent.contains("2024-03-04 21:15") && sent.contains(MAC));
	}
}
