/*
 * Checks the update check on AboutUsActivity against the version saved under app_version_intent
 * and the installed versionName. await polls a condition for up to 30 s and can idle the main
 * looper between tries so posted UI work runs. The download test stops the shared StubServer and
 * starts, on the same port, one that serves a version file and an apk from a temporary folder. The
 * finally block restores the shared server.
 */
package com.evmero.pulseware.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.evmero.pulsewave.R;
import com.evmero.stub.server.StubServer;
import com.evmero.util.SharedPreferencesUtil;
import com.velrivia.config.Constant;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	/**
	 * Fails with "timed out" after 30000 ms; the 20 ms sleep gives background threads time to
	 * progress, and idle is false when the test is only waiting on a background file write.
	 */
	private static void await(BooleanSupplier done, boolean idle) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			if (idle) {
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}

	@Test
	public void sameVersionIsReportedAsCurrent() {
		// The local label shows 1.0.0, and with the saved version the same, update shows the
		// current-version toast.
		SharedPreferencesUtil.saveString(RuntimeEnvironment.getApplication(), "app_version_intent", "1.0.0");
		AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
		assertEquals(about.getString(R.string.about_us_activity_title) + "1.0.0",
				((TextView) about.findViewById(R.id.version_local)).getText().toString());
		about.findViewById(R.id.about_us_update).performClick();
		assertEquals(about.getString(R.string.about_us_activity_now_version), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newerVersionWithATwoDigitPartIsNotReportedAsCurrent() {
		// Installed 1.9.0 against saved 1.10.0: comparing part by part, 10 is greater than 9, so
		// no current-version toast may appear. A plain text comparison would rank 1.10.0 lower.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.9.0";
		SharedPreferencesUtil.saveString(RuntimeEnvironment.getApplication(), "app_version_intent", "1.10.0");
		AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
		about.findViewById(R.id.about_us_update).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		StubServer server = StubServer.shared();
		// The apk is 3 * 1024 * 1024 zero bytes, which is why the offer message below shows a size
		// of 3.
		byte[] apk = new byte[3 * 1024 * 1024];
		Files.write(new File(mFolder.getRoot(), "Hbracelet.apk").toPath(), apk);
		// The version file names 1.0.1 and the apk file that the download fetches.
		Files.writeString(new File(mFolder.getRoot(), "android-ne.json").toPath(),
				"{\"version\":\"1.0.1\",\"file\":\"Hbracelet.apk\"}");
		// The server stand-in gives its versions from a folder: one with the update takes the port.
		String base = server.baseUrl();
		server.stop();
		// The port is parsed from the text after the last colon of the base URL, so the app's
		// configured address still reaches the new server.
		StubServer withUpdate = new StubServer(Integer.parseInt(base.substring(base.lastIndexOf(':') + 1)),
				mFolder.getRoot()).start();
		try {
			SharedPreferencesUtil.saveString(RuntimeEnvironment.getApplication(), "app_version_intent", "1.0.1");
			AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
			about.findViewById(R.id.about_us_update).performClick();
			// The looper is idled while waiting so the dialog posted by the check can be shown.
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, true);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(about.getString(R.string.about_us_activity_get_new_version) + 3
					+ about.getString(R.string.launch_activity_download_new_version),
					shadowOf(offer).getMessage().toString());

			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs one posted main-looper task so the work started by the click can begin.
			shadowOf(Looper.getMainLooper()).runOneTask();
			File saved = new File(Constant.DirPath + "Hbracelet.apk");
			// Waits without idling, only until the saved file reaches the full apk length.
			await(() -> saved.length() == apk.length, false);
			// this file is not signed like the app, so the signature check deletes it
			await(() -> !saved.exists(), true);
		} finally {
			// Stops the folder server and restarts the shared one, so later tests find it on its
			// port.
			withUpdate.stop();
			server.start();
		}
	}
}
