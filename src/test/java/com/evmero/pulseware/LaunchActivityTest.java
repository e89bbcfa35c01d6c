/*
 * Robolectric tests of app start-up. LaunchActivity should open the intro pages on a first run,
 * and login or the main screen depending on how old the stored login is. A restart should restore
 * the session so later account screens can reach StubServer, and a newer version advertised by the
 * server should be offered. The await and next helpers pump the main looper until background work
 * has posted its result. withOffer swaps the shared server for one that serves an update folder on
 * the same port, and restores it afterwards.
 */
package com.evmero.pulseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.evmero.application.MyApplication;
import com.evmero.pulseware.account.AccountTest;
import com.evmero.pulseware.account.LoginActivity;
import com.evmero.pulseware.account.SettingPerInfoActivity;
import com.evmero.pulseware.personcenter.BinderEmail;
import com.evmero.pulseware.personcenter.ModifyPwd;
import com.evmero.pulsewave.R;
import com.evmero.stub.server.StubServer;
import com.evmero.util.SharedPreferencesUtil;
import com.velrivia.config.Constant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();
	/**
	 * The shared server, fetched again before each test, and the application context used for
	 * preferences.
	 */
	private StubServer mServer;
	private Context mContext;

	@Before
	public void setUp() {
		mServer = StubServer.shared();
		mContext = RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, moving its clock on, until done holds. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// The limit is 30 s of real time; each turn sleeps 20 ms so other threads can run, then
		// advances the looper clock by 100 ms so delayed posts come due.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The next screen the activity opens. */
	public static Intent next(Activity activity) throws InterruptedException {
		// Peeking first keeps the wait from consuming the intent; get then removes it, so
		// successive calls return successive screens.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsTheIntroAndItsLastPageOpensLogin() throws Exception {
		Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		Intent intro = next(launch);
		assertEquals(InstrucActivity.class.getName(), intro.getComponent().getClassName());
		// Leaving for the intro also finishes the launch screen.
		assertTrue(launch.isFinishing());

		Activity instruc = Robolectric.buildActivity(InstrucActivity.class, intro).setup().get();
		ViewPager pager = (ViewPager) instruc.findViewById(R.id.guide_viewpager);
		// Four intro pages; jumping to index 3 without smooth scrolling and then idling lays out
		// the last page.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		// ViewPager keeps neighbouring pages as children too, so every page with a listener is
		// clicked, and the outcome must be LoginActivity.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.hasOnClickListeners()) {
				page.performClick();
			}
		}
		assertEquals(LoginActivity.class.getName(), next(instruc).getComponent().getClassName());
		assertTrue(instruc.isFinishing());
		// A second start is no first run.
		Activity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), next(again).getComponent().getClassName());
	}

	@Test
	public void storedLoginOfTheLast30DaysOpensTheMainScreen() throws Exception {
		mServer.addUser("stored@example.com", "pass1234");
		SharedPreferencesUtil.saveBoolean(mContext, "is_firstime_use", false);
		SharedPreferencesUtil.saveString(mContext, "http_authorzation", mServer.authorization("stored@example.com"));
		// The 29L makes the product a long: 29 × 24 × 3600 × 1000 = 2,505,600,000 ms, which is
		// more than int's 2,147,483,647.
		SharedPreferencesUtil.saveLong(mContext, "login_day", System.currentTimeMillis() - 29L * 24 * 3600 * 1000);
		Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), next(launch).getComponent().getClassName());

		// With the same token, 29 days ago leads to MainActivity while 31 days ago falls outside
		// the window and leads back to login.
		SharedPreferencesUtil.saveLong(mContext, "login_day", System.currentTimeMillis() - 31L * 24 * 3600 * 1000);
		launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), next(launch).getComponent().getClassName());
	}

	@Test
	public void restartOnASavedLoginFillsTheSessionTheScreensSendWith() throws Exception {
		mServer.addUser("again@example.com", "pass1234");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		SettingPerInfoActivity info = Robolectric.buildActivity(SettingPerInfoActivity.class,
				AccountTest.login("again@example.com", "pass1234")).setup().get();
		AccountTest.clickForStart(info, R.id.info_enter);
		// a new process: MyApplication's fields are empty
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// With the application's authorization, name and user nulled, only stored data can rebuild
		// the session.
		app.setAuthorization(null);
		app.setUserName(null);
		app.setUser(null);
		SharedPreferencesUtil.saveBoolean(mContext, "is_firstime_use", false);
		Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), next(launch).getComponent().getClassName());
		// Waits until the user object has been loaded again before opening screens that send
		// requests.
		await(() -> app.getUser_2() != null);

		BinderEmail bind = Robolectric.buildActivity(BinderEmail.class).setup().get();
		((EditText) bind.findViewById(R.id.bindereamil_email)).setText("again@mail.com");
		bind.findViewById(R.id.bindemail_save).performClick();
		await(bind::isFinishing);
		// The server profile shows the new email, so a request sent with the restored session was
		// accepted.
		assertEquals("again@mail.com", mServer.profile("again@example.com").get("Email").getAsString());
		ModifyPwd modify = Robolectric.buildActivity(ModifyPwd.class).setup().get();
		((EditText) modify.findViewById(R.id.modify_pwd_origin)).setText("pass1234");
		((EditText) modify.findViewById(R.id.modify_pwd_new)).setText("fresh123");
		((EditText) modify.findViewById(R.id.modify_pwd_again)).setText("fresh123");
		modify.findViewById(R.id.modify_comfirm).performClick();
		await(modify::isFinishing); // only on the server's 204
	}

	/**
	 * Callback that answers the update dialog, given the launch activity and the dialog it showed.
	 */
	interface Offer {
		void answer(Activity launch, AlertDialog dialog) throws Exception;
	}

	/** Starts the app while the server stand-in offers 9.9.9 as a 3 MB Update.apk, and answers its offer. */
	private void withOffer(Offer offer) throws Exception {
		File folder = mFolder.getRoot();
		// 3 × 1024 × 1024 zero bytes, so the offer should read 3 MB.
		Files.write(new File(folder, "Update.apk").toPath(), new byte[3 * 1024 * 1024]);
		Files.writeString(new File(folder, "android-ne.json").toPath(), "{\"version\":\"9.9.9\",\"file\":\"Update.apk\"}");
		// The server stand-in gives its versions from a folder: one with the update takes the port.
		String base = mServer.baseUrl();
		// The port is everything after the last colon, so the base URL must end in the port number
		// or parseInt throws.
		int port = Integer.parseInt(base.substring(base.lastIndexOf(':') + 1));
		// Stopping the shared server frees the port; finally stops the replacement and restarts
		// the shared one even if an assertion fails.
		mServer.stop();
		StubServer withUpdate = new StubServer(port, folder).start();
		try {
			SharedPreferencesUtil.saveBoolean(mContext, "is_firstime_use", false);
			Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
			// The version check is expected to end in an alert dialog, which is then handed to the
			// caller.
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			offer.answer(launch, ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			withUpdate.stop();
			mServer.start();
		}
	}

	@Test
	public void newerVersionOnTheServerIsOffered() throws Exception {
		withOffer((launch, dialog) -> {
			String message = shadowOf(dialog).getMessage().toString();
			// The message must name the installed 1.0.0, the offered 9.9.9 and the 3 MB size.
			assertTrue(message, message.contains("1.0.0") && message.contains("9.9.9") && message.contains(" 3 MB"));
			// The offered version is already stored under app_version_intent before the user
			// answers.
			assertEquals("9.9.9", SharedPreferencesUtil.getString(mContext, "app_version_intent", ""));

			// Declining lets start-up carry on to LoginActivity.
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			assertEquals(LoginActivity.class.getName(), next(launch).getComponent().getClassName());
		});
	}

	@Test
	public void acceptedUpdateIsDownloadedFromTheAddressAsGiven() throws Exception {
		withOffer((launch, dialog) -> {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Runs one posted task so the work queued by the click starts the download.
			shadowOf(Looper.getMainLooper()).runOneTask();
			File saved = new File(Constant.apkPath);
			long end = System.currentTimeMillis() + 30000;
			// Only the file length is polled, using real sleeps; the loop ends when
			// Constant.apkPath holds all 3,145,728 bytes, or fails after 30 s.
			while (saved.length() != 3 * 1024 * 1024) {
				assertTrue("not downloaded", System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
		});
	}
}
