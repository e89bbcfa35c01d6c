/*
 * Tests the account screens end to end against the shared StubServer: registering with an emailed
 * code, login input checks, entering the first profile and resetting a forgotten password.
 * Robolectric only records started activities, so each flow builds the next activity from the
 * intent the previous screen started and hands results back with receiveResult. Waiting works by
 * polling with a timeout while idling the main looper, so work from HTTP threads can reach the
 * views. The static helpers need no test instance, and the public ones can be called from other
 * classes.
 */
package com.evmero.pulseware.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.evmero.fragment.customview.PickerView;
import com.evmero.pulseware.MainActivity;
import com.evmero.pulsewave.R;
import com.evmero.stub.server.StubServer;
import com.evmero.util.SharedPreferencesUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private StubServer mServer;

	@Before
	public void setUp() {
		mServer = StubServer.shared();
		// The default adapter's shadow reports Bluetooth as enabled for every test.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	/**
	 * Each round checks the condition, fails with "timed out" once past 30 seconds, sleeps 20 ms
	 * so background threads can progress, then idles the main looper to run what they posted. The
	 * first check comes before any idle, so a condition already true returns at once.
	 */
	public static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks and waits for a toast; returns its text. */
	public static String clickForToast(Activity activity, int id) throws InterruptedException {
		// Clears earlier toasts first; otherwise a toast from a previous click would end the wait
		// at once and its text would be returned.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks and waits for the activity it starts. */
	public static Intent clickForStart(Activity activity, int id) throws InterruptedException {
		activity.findViewById(id).performClick();
		// peek leaves the intent queued so the following get can return and consume it; only
		// starts made from this activity's shadow count.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Logs in on the login screen and returns the screen it opens. */
	public static Intent login(String name, String pwd) throws InterruptedException {
		// Returns the started intent only; the caller builds the next activity from it.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_username, name);
		type(login, R.id.login_userpwd, pwd);
		return clickForStart(login, R.id.login_but_login);
	}

	/** Drags a picker by whole rows of 36dp (down = earlier entries) and lets go. */
	public static void drag(Activity activity, int id, int rows) {
		PickerView picker = (PickerView) activity.findViewById(id);
		// Example: 2 rows at density 1.5 gives dy = 2 × 36 × 1.5 = 108 px, moving the finger from
		// y 100 to 208. A negative count moves it up, toward later entries. The down, move and up
		// events carry times 0, 10 and 20 ms.
		float dy = rows * 36 * picker.getResources().getDisplayMetrics().density;
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
	}

	/** Clicks the send-code button and returns the code the server printed for the address. */
	static String mailCode(Activity activity, int id, String email) throws InterruptedException {
		// Captures System.out during the click with auto-flush on; the finally block restores the
		// real stream even when the toast assertion fails.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			assertEquals(activity.getString(R.string.email_code_sent), clickForToast(activity, id));
		} finally {
			System.setOut(out);
		}
		// Pattern.quote keeps the dots of the address literal; the digits after "code for <email>:
		// " are the code, and a miss fails with all captured output as its message.
		Matcher m = Pattern.compile("code for " + Pattern.quote(email) + ": (\\d+)").matcher(printed.toString());
		assertTrue(printed.toString(), m.find());
		return m.group(1);
	}

	@Test
	public void newUserRegistersWithTheMailedCode() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The register button is expected to start RegisterActivity; that intent builds it and
		// later routes its result back.
		Intent toRegister = clickForStart(login, R.id.login_but_register);
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		type(register, R.id.register_email, "new@example.com");
		String code = mailCode(register, R.id.register_send_code, "new@example.com");
		type(register, R.id.register_code, code);
		type(register, R.id.register_pwd, "secret12");
		register.findViewById(R.id.register_but_register).performClick();
		await(register::isFinishing);

		// Robolectric does not deliver results by itself, so the finished RegisterActivity's
		// result code and data are handed to login under the same intent. The login fields must
		// then hold the new email and password.
		shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		assertEquals("new@example.com", text(login, R.id.login_username));
		assertEquals("secret12", text(login, R.id.login_userpwd));
		assertEquals("new@example.com", mServer.profile("new@example.com").get("Email").getAsString());
	}

	@Test
	public void loginRefusesBadInputThenOpensTheFirstProfile() throws Exception {
		// An eleven-digit user name is accepted in form, while "abc" is refused. The clicks walk
		// empty, malformed, wrong-password and correct input in that order.
		mServer.addUser("13800000001", "right123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(login.getString(R.string.forgrt_pwd_activity_username_not_null), clickForToast(login, R.id.login_but_login));
		type(login, R.id.login_username, "abc");
		type(login, R.id.login_userpwd, "right123");
		assertEquals(login.getString(R.string.forgrt_pwd_activity_username_geshi_err), clickForToast(login, R.id.login_but_login));
		type(login, R.id.login_username, "13800000001");
		type(login, R.id.login_userpwd, "wrong123");
		assertEquals(login.getString(R.string.login_activity_username_or_pw_err), clickForToast(login, R.id.login_but_login));

		type(login, R.id.login_userpwd, "right123");
		Intent next = clickForStart(login, R.id.login_but_login);
		assertEquals(SettingPerInfoActivity.class.getName(), next.getComponent().getClassName());
		// A fresh user lands on SettingPerInfoActivity, and the stored authorization starts with
		// "token ".
		assertTrue(SharedPreferencesUtil.getString(login, "http_authorzation", "").startsWith("token "));
	}

	@Test
	public void firstProfileIsSentAndKept() throws Exception {
		String id = mServer.addUser("first@example.com", "pass1234");
		// the phone was used by another account before
		SharedPreferencesUtil.saveString(RuntimeEnvironment.getApplication(), "person_userid", "10001");
		SharedPreferencesUtil.saveInt(RuntimeEnvironment.getApplication(), "person_age", 48);
		SharedPreferencesUtil.saveInt(RuntimeEnvironment.getApplication(), "aim_sport_count", 22128);
		Intent next = login("first@example.com", "pass1234");
		SettingPerInfoActivity info = Robolectric.buildActivity(SettingPerInfoActivity.class, next).setup().get();
		// Each picker is opened by its row before dragging; drags are whole rows, with the sign
		// giving the direction.
		info.findViewById(R.id.info_picview_sex).performClick();
		drag(info, R.id.sex, 1);
		info.findViewById(R.id.info_picview_born).performClick();
		drag(info, R.id.born_year, -5);
		drag(info, R.id.born_month, -5);
		drag(info, R.id.born_day, -10);
		info.findViewById(R.id.info_picview_height).performClick();
		drag(info, R.id.height, 7);
		info.findViewById(R.id.info_picview_weight).performClick();
		drag(info, R.id.weight, 15);
		Intent main = clickForStart(info, R.id.info_enter);

		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		JsonObject profile = mServer.profile("first@example.com");
		assertEquals("F", profile.get("Sex").getAsString());
		// Compared by prefix, so anything the server adds after the date is allowed.
		assertTrue(profile.get("BirthDate").getAsString().startsWith("1990-06-15"));
		assertEquals("168", profile.get("Stature").getAsString());
		assertEquals("72.5", profile.get("Weight").getAsString());
		assertEquals("1990-06-15", SharedPreferencesUtil.getString(info, "person_born", ""));
		assertEquals(id, SharedPreferencesUtil.getString(info, "person_userid", ""));
		// Only the year counts: the current calendar year minus 1990, whatever the month and day.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1990, SharedPreferencesUtil.getInt(info, "person_age", 0));
		assertEquals(profile.get("TargetStep").getAsInt(), SharedPreferencesUtil.getInt(info, "aim_sport_count", 0));
		assertEquals(profile.get("HXUserName").getAsString(), SharedPreferencesUtil.getString(info, "person_hxusername", ""));
	}

	@Test
	public void forgottenPasswordIsResetWithTheMailedCode() throws Exception {
		mServer.addUser("forgot@example.com", "oldpass1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The forgotten-password screen reuses the register_* view ids for email, code, new
		// password and submit.
		Intent toForget = clickForStart(login, R.id.login_forgetpwd);
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, toForget).setup().get();
		type(forget, R.id.register_email, "forgot@example.com");
		type(forget, R.id.register_code, mailCode(forget, R.id.register_send_code, "forgot@example.com"));
		type(forget, R.id.register_pwd, "newpass1");
		forget.findViewById(R.id.register_but_register).performClick();
		await(forget::isFinishing);

		// The result is handed back by hand as in registration; only the user name comes back
		// filled, so the new password is typed before logging in again.
		shadowOf(login).receiveResult(toForget, shadowOf(forget).getResultCode(), shadowOf(forget).getResultIntent());
		assertEquals("forgot@example.com", text(login, R.id.login_username));
		type(login, R.id.login_userpwd, "newpass1");
		assertEquals(SettingPerInfoActivity.class.getName(),
				clickForStart(login, R.id.login_but_login).getComponent().getClassName());
	}
}
