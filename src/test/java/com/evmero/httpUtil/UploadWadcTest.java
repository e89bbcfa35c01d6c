package com.evmero.httpUtil;

import com.evmero.pulseware.account.AccountTest;
import static org.junit.Assert.assertTrue;

import com.activeandroid.query.Select;
import com.evmero.service.bean.WatchADCBean;
import com.evmero.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadWadcTest {
	private static final String ACCOUNT = "night@example.com";

	@Test
	public void storedNightDataIsSentAndThenDropped() throws Exception {
		StubServer server = StubServer.shared();
		server.addUser(ACCOUNT, "pw");
		new WatchADCBean(ACCOUNT, "2024-03-04 02:10", "120", "0A0B0C", "01", "C0:FF:EE:00:00:03", "1.0").save();

		new UploadWadc(server.authorization(ACCOUNT), "1.0.0", UploadWadc.UPLOAD_FORM_SQL_ONE).run();
		AccountTest.await(() -> new Select().from(WatchADCBean.class).execute().isEmpty());

		String sent = server.received("night").toString();
		assertTrue(sent, sent.contains("0A0B0C") && sent.contains("Android-1.0.0"));
	}
}
