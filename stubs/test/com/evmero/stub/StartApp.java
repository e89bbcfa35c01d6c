// Start of the program for a person to watch: runs the server stand-in and the app from LaunchActivity under Robolectric with the stand-in watch, follows the screens and services the app opens, prints each screen's texts and writes a PNG of it under target/start.
package com.evmero.stub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evmero.fragment.customview.RadialMenuWidget;
import com.evmero.pulseware.InstrucActivity;
import com.evmero.pulseware.LaunchActivity;
import com.evmero.pulseware.MainActivity;
import com.evmero.pulseware.account.LoginActivity;
import com.evmero.pulseware.account.SettingPerInfoActivity;
import com.evmero.pulsewave.R;
import com.evmero.service.BluetoothService;
import com.evmero.stub.server.StubServer;
import com.evmero.stub.watch.StandInWatch;
import com.evmero.util.DateUtil;
import com.evmero.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * {@code mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false} runs both starts:
 * a first run (intro pages, then the login screen) and a logged-in run (an account of the server
 * stand-in logs in on the login screen; the main screen then reads today's data from the watch).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	private static final File OUT = new File("target/start");
	private Application mApp;
	private StubServer mServer;
	private final Map<String, ServiceController<? extends Service>> mServices = new LinkedHashMap<>();
	private String mRun;
	private int mShot;
	private Dialog mShownDialog;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		mServer = StubServer.shared();
		OUT.mkdirs();
		System.out.println("Server stand-in at " + mServer.baseUrl());
	}

	@Test
	public void firstRun() throws Exception {
		begin("first-run");
		Activity screen = start(LaunchActivity.class);
		while (screen != null && !(screen instanceof LoginActivity)) {
			if (screen instanceof InstrucActivity) {
				ViewPager pager = (ViewPager) screen.findViewById(R.id.guide_viewpager);
				for (int page = 1; page < pager.getAdapter().getCount(); page++) {
					pager.setCurrentItem(page, false);
					settle(300);
					show(screen, "page " + (page + 1));
				}
				tapClickable(pager);
			}
			screen = next(screen, 5000);
		}
		System.out.println("First run ends on " + (screen == null ? "no screen" : screen.getClass().getSimpleName()));
		assertTrue("the first run ends on the login screen", screen instanceof LoginActivity);
	}

	@Test
	public void loggedInRun() throws Exception {
		begin("logged-in-run");
		String name = "demo@example.com", password = "demo1234";
		mServer.addUser(name, password);
		StandInWatch watch = StandInWatch.install("H-One", StandInWatch.DEFAULT_ADDRESS);
		giveTodayTo(watch);
		// The app was started before on this phone and paired this watch then.
		SharedPreferencesUtil.saveBoolean(mApp, "is_firstime_use", false);
		SharedPreferencesUtil.saveString(mApp, "last_connect_device_address", watch.address);
		SharedPreferencesUtil.saveString(mApp, "last_connect_device_pwd", watch.password);
		System.out.println("Account " + name + " / " + password + " on the server; watch " + watch.address + " in reach");

		Activity screen = start(LaunchActivity.class);
		while (screen != null && !(screen instanceof MainActivity)) {
			if (screen instanceof LoginActivity) {
				((EditText) screen.findViewById(R.id.login_username)).setText(name);
				((EditText) screen.findViewById(R.id.login_userpwd)).setText(password);
				show(screen, "filled in");
				screen.findViewById(R.id.login_but_login).performClick();
			} else if (screen instanceof SettingPerInfoActivity) {
				screen.findViewById(R.id.info_enter).performClick();
			}
			screen = next(screen, 10000);
		}
		assertTrue("the logged-in run reaches the main screen", screen instanceof MainActivity);
		// The guide over the main screen goes at a tap.
		screen.findViewById(R.id.main_remand_show).performClick();
		// The main screen connects to the watch, asks to bind it to the account and reads it.
		final boolean[] read = { false };
		LocalBroadcastManager.getInstance(mApp).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				read[0] = true;
			}
		}, new IntentFilter("read_wear_data_finish"));
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end && !read[0]) {
			settle(500);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog instanceof AlertDialog && dialog.isShowing()) {
				if (dialog != mShownDialog) {
					show(screen, "a dialog");
				}
				Button yes = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
				System.out.println("   (taps " + yes.getText() + ")");
				yes.performClick();
			}
		}
		// The day's score is stored as today's upload is built; the run waits for that upload's answer.
		String today = DateUtil.getToday();
		end = System.currentTimeMillis() + 30000;
		while (read[0] && System.currentTimeMillis() < end && mServer.day(name, today) == null) {
			settle(200);
		}
		settle(1000);
		show(screen, read[0] ? "after reading the watch" : "watch not read within a minute");
		System.out.println("Logged-in run ends on " + screen.getClass().getSimpleName());
	}

	private void begin(String run) {
		mRun = run;
		for (File old : OUT.listFiles((dir, name) -> name.startsWith(run + "-"))) {
			old.delete();
		}
	}

	/** Two-minute records from midnight up to now and last night's sleep. */
	private static void giveTodayTo(StandInWatch watch) {
		String today = DateUtil.getToday();
		Calendar now = Calendar.getInstance();
		int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) - 2;
		for (int m = 0; m < minutes; m += 2) {
			watch.addRecord(String.format("%s %02d:%02d", today, m / 60, m % 60), 62 + m % 13, m >= 420 ? 24 : 0, 5, 0, 0);
			watch.steps += m >= 420 ? 24 : 0;
		}
		watch.addSleep(DateUtil.getOffsetDate(today, -1) + " 23:00", today + " 06:40", "1".repeat(80) + "0".repeat(150), 4);
	}

	private Activity start(Class<? extends Activity> launcher) throws Exception {
		return open(new Intent(mApp, launcher));
	}

	private Activity open(Intent intent) throws Exception {
		if (intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
			// MainActivity binds BluetoothService; the binder is the one of the service started here.
			Service bluetooth = service(new Intent(mApp, BluetoothService.class), false);
			shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, BluetoothService.class),
					bluetooth.onBind(intent));
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		settle(1500);
		show(activity, "");
		return activity;
	}

	/** Waits for the next screen the app opens (null if none within the time) and opens it. */
	private Activity next(Activity current, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			settle(100);
			Intent intent = shadowOf(mApp).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null) {
				return open(intent);
			}
		}
		return null;
	}

	/** Runs the main looper (moving its clock) and the services the app starts, for about ms. */
	private void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// The app stops a service before it starts it again (never the other way round).
			for (Intent i; (i = shadowOf(mApp).getNextStoppedService()) != null;) {
				ServiceController<? extends Service> running = i.getComponent() == null ? null
						: mServices.remove(i.getComponent().getClassName());
				if (running != null) {
					running.destroy();
				}
			}
			for (Intent i; (i = shadowOf(mApp).getNextStartedService()) != null;) {
				if (i.getComponent() != null) {
					service(i, true);
				}
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	private Service service(Intent intent, boolean command) throws Exception {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> running = mServices.get(name);
		if (running == null) {
			running = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
			mServices.put(name, running);
			System.out.println("   (service " + name.substring(name.lastIndexOf('.') + 1) + " started)");
		}
		if (command) {
			running.withIntent(intent).startCommand(0, mServices.size());
		}
		return running.get();
	}

	private static void tapClickable(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).hasOnClickListeners()) {
				group.getChildAt(i).performClick();
				return;
			}
		}
	}

	/** Prints the screen's visible texts and writes its picture. */
	private void show(Activity activity, String note) throws IOException {
		mShot++;
		String name = String.format("%s-%02d-%s", mRun, mShot, activity.getClass().getSimpleName());
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View over = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
		if (over != null) {
			mShownDialog = dialog;
			texts.append("   [dialog]\n");
			collect(over, texts);
		}
		System.out.println("== " + activity.getClass().getSimpleName() + (note.isEmpty() ? "" : " (" + note + ")"));
		System.out.print(texts);
		View root = activity.getWindow().getDecorView().getRootView();
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(picture);
			root.draw(canvas);
			if (over != null && over.getWidth() > 0) {
				canvas.translate((root.getWidth() - over.getWidth()) / 2f, (root.getHeight() - over.getHeight()) / 2f);
				over.draw(canvas);
			}
			File file = new File(OUT, name + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("   picture: " + file.getPath());
		}
	}

	private static void collect(View view, StringBuilder texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof RadialMenuWidget) {
			RadialMenuWidget menu = (RadialMenuWidget) view;
			texts.append("   [health menu] heart rate ").append(menu.getRate()).append(", sleep ").append(menu.getSleep())
					.append(", steps ").append(menu.getSprot()).append(", ").append(menu.getCenterText()).append(' ')
					.append(menu.getCenterScore()).append('\n');
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			TextView text = (TextView) view;
			texts.append("   ").append(text.getTransformationMethod() instanceof PasswordTransformationMethod ? "••••••"
					: text.getText().toString().replace('\n', ' ')).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
