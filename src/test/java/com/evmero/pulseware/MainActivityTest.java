/*
 * Drives MainActivity under Robolectric as a logged-in user and checks where its radial menu,
 * pop-up quick menu, sliding menu and fragment lists lead. It also checks what the home screen
 * shows from local records, a paired watch and the shared StubServer. Each test seeds the server
 * or local database first, then calls start, which stores the account and token in shared
 * preferences, binds a real BluetoothService and brings the activity up. Navigation is checked by
 * popping the next started intent, and tearDown winds the activity down before
 * WatchHarness.cleanUp.
 */
package com.evmero.pulseware;

import static com.evmero.pulseware.LaunchActivityTest.await;
import static com.evmero.pulseware.LaunchActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.activeandroid.query.Select;
import com.evmero.application.MyApplication;
import com.evmero.fragment.DeviceFragment;
import com.evmero.fragment.FindFragment;
import com.evmero.fragment.GradViewFragment;
import com.evmero.fragment.HealthFragment;
import com.evmero.fragment.HelpFragment;
import com.evmero.fragment.SettingFragment;
import com.evmero.fragment.customview.RadialMenuWidget;
import com.evmero.http.bean.UserInfo;
import com.evmero.pulseware.account.LoginActivity;
import com.evmero.pulseware.group.GroupActivity;
import com.evmero.pulseware.help.FeedBackActivity;
import com.evmero.pulseware.help.SupportActivity;
import com.evmero.pulseware.lifestyle.SelfCheckActivity;
import com.evmero.pulseware.notify.NotifyActivity;
import com.evmero.pulseware.personcenter.MyHonorActivity;
import com.evmero.pulseware.piemenu.AngiocarpyActivity;
import com.evmero.pulseware.piemenu.HealthRepoActivity;
import com.evmero.pulseware.piemenu.LifeStyle;
import com.evmero.pulseware.piemenu.RateActivity;
import com.evmero.pulseware.piemenu.SleepActivity;
import com.evmero.pulseware.piemenu.SportActivity;
import com.evmero.pulseware.setting.AboutUsActivity;
import com.evmero.pulsewave.R;
import com.evmero.service.BluetoothService;
import com.evmero.service.WatchHarness;
import com.evmero.service.bean.BasicData;
import com.evmero.service.bean.LoginBean;
import com.evmero.service.bean.SportBean;
import com.evmero.stub.server.StubServer;
import com.evmero.stub.watch.StandInWatch;
import com.evmero.util.DateUtil;
import com.evmero.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Comes from StubServer.shared(), the same instance the other test classes use, so each test
	 * here registers a different address.
	 */
	private StubServer mServer;
	private Context mContext;
	/**
	 * Null until start runs; tearDown uses it to run the rest of the lifecycle.
	 */
	private ActivityController<MainActivity> mController;
	private MainActivity mMain;

	@Before
	public void setUp() {
		mServer = StubServer.shared();
		mContext = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		if (mController != null) {
			// Runs pause, stop and destroy in that order so the activity is torn down before
			// WatchHarness.cleanUp resets the watch side.
			mController.pause().stop().destroy();
		}
		WatchHarness.cleanUp();
	}

	/** The main screen of a logged-in user. */
	private void start(String authorization) {
		// The same keys login leaves behind (AccountTest checks that login writes a "token " value
		// under http_authorzation); the key spellings must stay exactly as written.
		SharedPreferencesUtil.saveString(mContext, "info_person_account", "main@example.com");
		SharedPreferencesUtil.saveString(mContext, "http_authorzation", authorization);
		// Builds a real BluetoothService and registers its binder on the shadow application, so a
		// bindService call for that component from MainActivity receives this binder.
		BluetoothService service = Robolectric.buildService(BluetoothService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(mContext, BluetoothService.class), service.onBind(new Intent()));
		// setup() runs create, start, resume and makes the window visible; the idle afterwards
		// runs the callbacks the activity posted while starting.
		mController = Robolectric.buildActivity(MainActivity.class).setup();
		mMain = mController.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pops the next intent MainActivity started, so each call consumes one; with none queued,
	 * getNextStartedActivity returns null and the chained call throws a NullPointerException.
	 */
	private String opened() {
		return shadowOf(mMain).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Down time and event time are both now, meta state 0; the event goes straight to the view's
	 * dispatchTouchEvent, so x and y are in the menu's own pixel space.
	 */
	private void touch(RadialMenuWidget menu, int action, float x, float y) {
		menu.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
	}

	@Test
	public void eachWedgeAndTheCentreOpenTheirScreensAndTodaysStepsShow() throws Exception {
		mServer.addUser("main@example.com", "pass1234");
		// Today's SportBean with 4321 steps is saved before start, and the menu must show exactly
		// that count.
		new SportBean("main@example.com", DateUtil.getTimeBean(), 4321, "").save();
		start(mServer.authorization("main@example.com"));
		RadialMenuWidget menu = (RadialMenuWidget) mMain.findViewById(R.id.health_radial_menu);
		assertEquals("4321", menu.getSprot());

		DisplayMetrics dm = mMain.getResources().getDisplayMetrics();
		// widthPixels / 2 is integer division before becoming float; y is half the height minus a
		// quarter. The wedge radius is 62.5 dp, e.g. 62.5 px at density 1 or 125 px at density 2.
		// On a 480x800 screen at density 1 the centre is (240, 200).
		float x = dm.widthPixels / 2, y = dm.heightPixels / 2 - dm.heightPixels / 4, r = 62.5f * dm.density;
		// Order must follow the wedges clockwise from the top, matching the 72° step of the angle
		// below.
		Class<?>[] wedges = { RateActivity.class, GroupActivity.class, AngiocarpyActivity.class, SleepActivity.class,
				SportActivity.class };
		for (int i = 0; i < wedges.length; i++) {
			// 270° points straight up on screen because y grows downward, and each wedge adds 72°,
			// so the loop walks clockwise. With centre (240, 200) and r 62.5, i=0 gives (240,
			// 137.5) and i=1 at 342° gives about (299.4, 180.7).
			double a = Math.toRadians(270 + 72 * i);
			float wx = x + (float) (r * Math.cos(a)), wy = y + (float) (r * Math.sin(a));
			// A down then an up at the same point is one tap; each tap is expected to start
			// exactly one activity, which opened() then consumes.
			touch(menu, MotionEvent.ACTION_DOWN, wx, wy);
			touch(menu, MotionEvent.ACTION_UP, wx, wy);
			assertEquals(wedges[i].getName(), opened());
		}
		// The centre point itself, at radius zero, is expected to open the health report screen.
		touch(menu, MotionEvent.ACTION_DOWN, x, y);
		touch(menu, MotionEvent.ACTION_UP, x, y);
		assertEquals(HealthRepoActivity.class.getName(), opened());
	}

	@Test
	public void todaysLiveStepsAndTheScoreTheUploadComputesShowWithoutLeaving() throws Exception {
		mServer.addUser("live@example.com", "pass1234");
		WatchHarness.freshBroadcasts();
		StandInWatch watch = StandInWatch.install("Watch", StandInWatch.DEFAULT_ADDRESS);
		// One record dated today at midnight and a live count of 1200 steps; the count is raised
		// to 3456 later to see the screen follow it.
		watch.addRecord(DateUtil.getToday() + " 00:00", 70, 0, 0, 0, 0);
		watch.steps = 1200;
		// Saves the watch address as the bound device before start; pairing below uses the same
		// address.
		SharedPreferencesUtil.saveString(mContext, "person_binder_bluetooth", watch.address);
		// The profile and the 8000-step goal are in place before the screen starts; with nothing
		// uploaded yet, the centre score reads "0".
		UserInfo user = new UserInfo();
		user.setSex("F");
		user.setStature("165");
		user.setWeight("55");
		user.setBirthDate("1990-05-01");
		((MyApplication) mContext).setUser(user);
		SharedPreferencesUtil.saveInt(mContext, "aim_sport_count", 8000);
		start(mServer.authorization("live@example.com"));
		RadialMenuWidget menu = (RadialMenuWidget) mMain.findViewById(R.id.health_radial_menu);
		assertEquals("0", menu.getCenterScore());
		WatchHarness.pair(watch.address, "0000");
		WatchHarness.startReading();
		// After the read MainActivity uploads the day, computing its score on the way.
		WatchHarness.waitFor(60000, () -> !menu.getCenterScore().equals("0"));
		// ActiveAndroid's executeSingle returns null when no row matches today, which would fail
		// here with a NullPointerException; otherwise the shown score must equal the stored day
		// score.
		BasicData today = new Select().from(BasicData.class).where("Dates=?", DateUtil.getToday()).executeSingle();
		assertEquals(String.valueOf(today.getDayHealthScore()), menu.getCenterScore());
		// Raises the watch's count while the activity stays open; the menu must show 3456 within
		// 30 seconds with no restart.
		watch.steps = 3456;
		WatchHarness.waitFor(30000, () -> menu.getSprot().equals("3456"));
	}

	@Test
	public void quickMenuRowsOpenTheirScreens() throws Exception {
		mServer.addUser("quick@example.com", "pass1234");
		start(mServer.authorization("quick@example.com"));
		// rows and screens are paired by index, so both arrays must keep the same length and
		// order.
		int[] rows = { R.id.popmenu_help, R.id.popmenu_personinfo, R.id.popmenu_notify, R.id.popmenu_group,
				R.id.popmenu_about, R.id.popmenu_feedback };
		Class<?>[] screens = { HelpFragment.class, PersonCenterActivity.class, NotifyActivity.class, GroupActivity.class,
				AboutUsActivity.class, FeedBackActivity.class };
		for (int i = 0; i < rows.length; i++) {
			// The popup is reopened on every pass because clicking a row dismisses it, as the last
			// assert in the loop checks.
			mMain.findViewById(R.id.fragment_head_img_right).performClick();
			// Both the latest popup and the started intent are read from the application's shadow
			// here, not from mMain's.
			PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(menu.isShowing());
			menu.getContentView().findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
					.getComponent().getClassName());
			assertFalse(menu.isShowing());
		}
	}

	/**
	 * Opens the sliding menu from the left header image, clicks a row with a null view and the
	 * position as both position and id, then idles the looper so any fragment transaction commits
	 * before shown() looks.
	 */
	private void pick(int position) {
		mMain.findViewById(R.id.fragment_head_img_left).performClick();
		((ListView) mMain.findViewById(R.id.slidemenu_list)).performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The platform FragmentManager is used; an empty main_frame makes findFragmentById return null
	 * and the chained getClass throw.
	 */
	private Object shown() {
		return mMain.getFragmentManager().findFragmentById(R.id.main_frame).getClass();
	}

	/**
	 * Like pick but for a list already on screen, such as find_list inside FindFragment or
	 * setting_list inside SettingFragment.
	 */
	private void row(int list, int position) {
		((ListView) mMain.findViewById(list)).performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void slidingMenuRowsAndTheRowsOfFindAndSettingsOpenTheirScreens() throws Exception {
		mServer.addUser("slide@example.com", "pass1234");
		// Saved with auto-login on, so the last row can be seen turning it off.
		new LoginBean("slide@example.com", "", "", "", "", "", true).save();
		start(mServer.authorization("slide@example.com"));
		// Seven rows, positions 0 to 6: 0 health, 1 find, 2 group, 3 honour, 4 self check, 5
		// settings, 6 back to login.
		assertEquals(7, ((ListView) mMain.findViewById(R.id.slidemenu_list)).getAdapter().getCount());
		pick(1);
		assertEquals(FindFragment.class, shown());
		row(R.id.find_list, 0);
		assertEquals(LifeStyle.class.getName(), opened());
		row(R.id.find_list, 3);
		assertEquals(SupportActivity.class.getName(), opened());
		row(R.id.find_list, 1);
		assertEquals(GradViewFragment.class, shown());
		// GradViewFragment has replaced FindFragment in the frame, so Find is picked again before
		// find_list can be clicked.
		pick(1);
		row(R.id.find_list, 2);
		assertEquals(DeviceFragment.class, shown());
		pick(2);
		assertEquals(GroupActivity.class.getName(), opened());
		pick(3);
		assertEquals(MyHonorActivity.class.getName(), opened());
		pick(4);
		assertEquals(SelfCheckActivity.class.getName(), opened());
		pick(5);
		assertEquals(SettingFragment.class, shown());
		row(R.id.setting_list, 1);
		assertEquals(NotifyActivity.class.getName(), opened());
		row(R.id.setting_list, 2);
		assertEquals(AboutUsActivity.class.getName(), opened());
		pick(0);
		assertEquals(HealthFragment.class, shown());
		// The last row must send the user to login with exactly NEW_TASK | CLEAR_TASK, clear the
		// stored auto-login flag and leave MainActivity finishing.
		pick(6);
		Intent toLogin = shadowOf(mMain).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, toLogin.getFlags());
		assertFalse(new Select().from(LoginBean.class).<LoginBean>executeSingle().isAutoLogin());
		assertTrue(mMain.isFinishing());
	}

	@Test
	public void newHealthArticlesShowTheDot() throws Exception {
		mServer.addUser("dot@example.com", "pass1234");
		// The static healthInfoCount is reset to zero because Robolectric can keep static state
		// between tests in one JVM, and a value left over would satisfy the check below.
		mServer.addArticle("新", "New", "简介", "Brief", "<p>new</p>");
		HealthFragment.healthInfoCount = 0;
		start(mServer.authorization("dot@example.com"));
		// Polls until the header dot turns visible, then checks that the static count was raised.
		await(() -> mMain.findViewById(R.id.fragment_head_img_dot).getVisibility() == View.VISIBLE);
		assertTrue(HealthFragment.healthInfoCount > 0);
	}

	@Test
	public void rejectedHeartbeatReturnsToLogin() throws Exception {
		// A fixed token not obtained from mServer.authorization, with no user added; the heartbeat
		// made after start is expected to be refused and send the app back to login.
		start("token bm8tc3VjaC10b2tlbg==");
		Intent toLogin = next(mMain);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, toLogin.getFlags());
		// Finishing is waited for rather than asserted at once, since it may follow the start of
		// LoginActivity.
		await(mMain::isFinishing);
	}
}
