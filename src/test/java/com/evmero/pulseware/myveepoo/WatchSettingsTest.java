/*
 * Drives the watch settings screens under Robolectric against StandInWatch, through the app's
 * Bluetooth service and StubServer. It covers binding to an account, alarms, time format,
 * disconnecting, the blood pressure setting, the watch password, firmware updates and watch-face
 * writes. Helpers pair the app with the watch, run a whole read when a download depends on it,
 * open a row's screen from the intent the list click starts, and read toasts and dialogs after
 * idling. Server files come from a temporary folder set into StubServer by reflection. tearDown
 * resets that folder and the service's static block pacing, since both outlive a test.
 */
package com.evmero.pulseware.myveepoo;

import static com.evmero.pulseware.account.AccountTest.drag;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.evmero.pulseware.account.AccountTest;
import com.evmero.pulseware.personcenter.MyEvmeroAcitivity;
import com.evmero.pulsewave.R;
import com.evmero.service.BluetoothService;
import com.evmero.service.WatchHarness;
import com.evmero.stub.server.StubServer;
import com.evmero.stub.watch.StandInWatch;
import com.evmero.util.SharedPreferencesUtil;
import com.velrivia.config.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest {
	private Context mContext;
	private StandInWatch mWatch;

	@Before
	public void setUp() throws Exception {
		mContext = RuntimeEnvironment.getApplication();
		StubServer.shared();
		WatchHarness.freshBroadcasts();
		mWatch = StandInWatch.install("Watch", StandInWatch.DEFAULT_ADDRESS);
		// Leftover downloads are deleted so downloaded() waits for files fetched in this test.
		new File(Constant.oadPath).delete();
		new File(Constant.updateUIPath).delete();
	}

	/** The main screen's service, paired with the watch as on the connect screen. */
	private void paired() {
		WatchHarness.bluetoothService();
		// 0000 is the password the password test later accepts as the old one.
		WatchHarness.pair(mWatch.address, "0000");
		assertTrue(SharedPreferencesUtil.getBoolean(mContext, "is_device_pass_word", false));
	}

	/** Paired with the watch bound to the phone, and one full read of it done, as after connecting. */
	private void readWholeWatch() throws Exception {
		SharedPreferencesUtil.saveString(mContext, "person_binder_bluetooth", mWatch.address);
		// A one-element array lets the inner receiver set the flag the waiting lambda reads.
		final boolean[] finished = { false };
		// The receiver is registered before pairing and reading start, so the finish broadcast
		// cannot pass unseen.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finished[0] = true;
			}
		}, new IntentFilter("read_wear_data_finish"));
		paired();
		WatchHarness.startReading();
		WatchHarness.waitFor(30000, () -> finished[0]);
	}

	@After
	public void tearDown() throws Exception {
		WatchHarness.cleanUp();
		// mFolder belongs to the shared server, so it is cleared to keep later tests from seeing
		// this test's version files. OAD_WAIT_TIME is static and goes back to 100 after the
		// firmware test sets it to 0.
		setField(StubServer.class, StubServer.shared(), "mFolder", null);
		setField(BluetoothService.class, null, "OAD_WAIT_TIME", 100);
	}

	private static void setField(Class<?> type, Object owner, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		// setAccessible allows private fields to be written, and a null owner addresses a static
		// field.
		f.setAccessible(true);
		f.set(owner, value);
	}

	/** The server stand-in's folder of version records and their files, with one record and its file. */
	private static void serve(String type, String record, String fileName, byte[] content) throws Exception {
		// The record file is named after the type, as in 3-hex.json, and its "file" entry names
		// the content file beside it.
		File folder = Files.createTempDirectory("versions").toFile();
		Files.write(new File(folder, type + ".json").toPath(), record.getBytes("UTF-8"));
		Files.write(new File(folder, fileName).toPath(), content);
		setField(StubServer.class, StubServer.shared(), "mFolder", folder);
	}

	/** Waits until the file the app downloads is complete. */
	private static void downloaded(String path, byte[] content) throws Exception {
		File file = new File(path);
		// Comparing the whole content also waits out partial writes, not just the file's
		// appearance.
		WatchHarness.waitFor(30000, () -> file.exists() && Arrays.equals(content, Files.readAllBytes(file.toPath())));
	}

	private static ActivityController<MyEvmeroAcitivity> watchScreen() {
		return Robolectric.buildActivity(MyEvmeroAcitivity.class).setup();
	}

	/** Clicks a row of the watch screen and opens the screen it starts. */
	private static <T extends Activity> T openRow(MyEvmeroAcitivity screen, int position, Class<T> type) {
		return openRowController(screen, position, type).get();
	}

	private static <T extends Activity> ActivityController<T> openRowController(MyEvmeroAcitivity screen, int position,
			Class<T> type) {
		ListView list = (ListView) screen.findViewById(R.id.myveepoo_list);
		// The view argument is null, and the position doubles as the row id.
		list.performItemClick(null, position, position);
		// Robolectric only records started activities, so the intent is read back and used to
		// build the target screen.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The switch of a row of the watch screen. */
	private static View toggle(MyEvmeroAcitivity screen, int position) {
		// Idling first lets the list lay out its rows. getChildAt sees only laid-out children.
		WatchHarness.idle();
		ListView list = (ListView) screen.findViewById(R.id.myveepoo_list);
		return list.getChildAt(position).findViewById(R.id.item_myvp_img_right);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String toast() {
		WatchHarness.idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static String clickForToast(Activity activity, int id) {
		// The reset makes sure the toast read afterwards comes from this click and not an earlier
		// one.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		return toast();
	}

	private static String lastAlertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void confirm() {
		WatchHarness.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		WatchHarness.idle();
	}

	private static byte[] firmwareImage() {
		// 5000 bytes of a repeating pattern, so a misplaced or dropped block shows in the
		// comparison.
		byte[] image = new byte[5000];
		for (int i = 0; i < image.length; i++) {
			image[i] = (byte) (i * 7);
		}
		return image;
	}

	/** The firmware screen, once the server offers the image as 01.02.04 and it is downloaded after a whole read of the watch. */
	private OADActivity firmwareScreen(byte[] image) throws Exception {
		// The record is served under 3-hex and the watch's deviceType is set to 3 before the read.
		// The test then waits until the image sits at Constant.oadPath, and row 4 opens the
		// firmware screen.
		serve("3-hex", "{\"version\":\"01.02.04\",\"mark\":\"Faster sync\",\"file\":\"Oad.bin\"}", "Oad.bin", image);
		mWatch.deviceType = 3;
		readWholeWatch();
		downloaded(Constant.oadPath, image);
		return openRow(watchScreen().get(), 4, OADActivity.class);
	}

	@Test
	public void watchIsBoundToTheAccountAndUnbound() throws Exception {
		StubServer server = StubServer.shared();
		String name = "watch.owner@example.com";
		server.addUser(name, "pass1234");
		AccountTest.login(name, "pass1234");
		ActivityController<MyEvmeroAcitivity> controller = watchScreen();
		MyEvmeroAcitivity screen = controller.get();
		((ListView) screen.findViewById(R.id.myveepoo_list)).performItemClick(null, 3, 3);
		assertEquals(screen.getString(R.string.my_evmero_activity_not_connected), toast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.myvp_top_view_disconnect).getVisibility());

		paired();
		// The pause and resume let the already-created screen show the new connection state.
		controller.pause().resume();
		WatchHarness.idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.myvp_top_view_connect).getVisibility());
		assertTrue(((TextView) screen.findViewById(R.id.my_battery_tv)).getText().toString().endsWith("80%"));

		toggle(screen, 0).performClick();
		// Binding is done once the watch address is stored as the bound device. The server
		// profile's UUID then holds the same address.
		WatchHarness.waitFor(30000,
				() -> mWatch.address.equals(SharedPreferencesUtil.getString(mContext, "person_binder_bluetooth", "")));
		assertEquals(mWatch.address, server.profile(name).get("UUID").getAsString());

		toggle(screen, 0).performClick();
		// Unbinding asks for confirmation first. Afterwards the profile's UUID reads unBinder.
		confirm();
		WatchHarness.waitFor(30000, () -> !SharedPreferencesUtil.getBoolean(mContext, "binder_account", true));
		assertEquals("unBinder", server.profile(name).get("UUID").getAsString());
	}

	@Test
	public void alarmIsSetSentToTheWatchAndStored() throws Exception {
		paired();
		MyEvmeroAcitivity screen = watchScreen().get();
		// The alarm switch on the watch screen is turned on before the alarm list is opened.
		toggle(screen, 1).performClick();
		AlarmListActivity alarms = openRow(screen, 1, AlarmListActivity.class);
		alarms.findViewById(R.id.alarmlist_one).performClick();
		// The list opens the editor for a result. The editor is built from that intent, and its
		// result is handed back with receiveResult.
		Intent edit = shadowOf(alarms).getNextStartedActivityForResult().intent;
		AlarmActivity editor = Robolectric.buildActivity(AlarmActivity.class, edit).setup().get();
		// The drags set the pickers to 07:30, as the asserted clock text confirms.
		drag(editor, R.id.minute_pv, -7);
		drag(editor, R.id.second_pv, -30);
		editor.findViewById(R.id.week_one).performClick();
		editor.findViewById(R.id.as_save).performClick();
		assertTrue(editor.isFinishing());
		shadowOf(alarms).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		alarms.findViewById(R.id.alarmlist_one_toggle).performClick();

		// The first two alarm bytes are hour 7 and minute 30. Byte 3 turns to 1 once the alarm is
		// on and back to 0 when the watch screen's switch turns alarms off.
		WatchHarness.waitFor(30000, () -> mWatch.alarms[3] == 1);
		assertArrayEquals(new byte[] { 7, 30, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0 }, mWatch.alarms);
		assertEquals(screen.getString(R.string.alarm_setting_success), toast());
		assertEquals("07:30", ((TextView) alarms.findViewById(R.id.alarmlist_one_clock)).getText().toString());
		// The stored ActiveAndroid row is found by its resultCodes value.
		Alarm stored = new Select().from(Alarm.class).where("resultCodes=?", 21).executeSingle();
		assertEquals(30, stored.getAlarmMinute());
		assertTrue(stored.isOpen());

		// the watch screen's switch turns every alarm off on the watch
		toggle(screen, 1).performClick();
		WatchHarness.waitFor(30000, () -> mWatch.alarms[3] == 0);
		assertArrayEquals(new byte[] { 7, 30, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, mWatch.alarms);
	}

	/**
	 * The tall screen lets the list lay out row index 6, which toggle can only reach through
	 * getChildAt if it is laid out.
	 */
	@Test
	@Config(qualifiers = "h1000dp") // its row is the seventh
	public void timeFormatIsSwitchedAndTheWatchClockSet() throws Exception {
		paired();
		// what the full read's answer to A4 01 leaves
		SharedPreferencesUtil.saveBoolean(mContext, "is_support_time_format_setting", true);
		// The watch clock starts 3600000 ms, one hour, off, and must end within 60000 ms of zero
		// offset.
		mWatch.clockOffset = 3600000;
		toggle(watchScreen().get(), 6).performClick();
		// The switch stores time_format as false and sets the watch to twelve-hour time.
		assertFalse(SharedPreferencesUtil.getBoolean(mContext, "time_format", true));
		WatchHarness.waitFor(30000, () -> Math.abs(mWatch.clockOffset) < 60000);
		assertTrue(mWatch.twelveHour);
	}

	@Test
	public void disconnectDropsTheWatch() throws Exception {
		paired();
		MyEvmeroAcitivity screen = watchScreen().get();
		screen.findViewById(R.id.myvp_disconnect_but).performClick();
		WatchHarness.idle();
		// Disconnecting drops the link, clears the stored password flag and empties the last
		// connected address.
		assertFalse(mWatch.isConnected());
		assertFalse(SharedPreferencesUtil.getBoolean(mContext, "is_device_pass_word", true));
		assertEquals("", SharedPreferencesUtil.getString(mContext, "last_connect_device_address", "?"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.myvp_top_view_disconnect).getVisibility());
	}

	@Test
	public void bloodPressureSettingIsSavedAndATooSmallGapRefused() throws Exception {
		paired();
		// what the full read's answer to 91 02 leaves
		SharedPreferencesUtil.saveBoolean(mContext, "is_support_angio_personal_setting", true);
		// Row 2 opens the blood pressure setting.
		AngioSettingActivity setting = openRow(watchScreen().get(), 2, AngioSettingActivity.class);
		String refused = "高低压输入值无效，请重新输入";
		// A drag of -40 on the low picker gives the refusal at once and again on save, and the
		// screen stays open.
		drag(setting, R.id.angio_setting_pick_low, -40);
		assertEquals(refused, toast());
		assertEquals(refused, clickForToast(setting, R.id.angio_setting_tv_save));
		assertFalse(setting.isFinishing());

		// Dragging 30 back gives accepted values. Choosing the personal model and saving sends
		// 140/100 with automatic mode to the watch and stores the low value and the personal flag.
		drag(setting, R.id.angio_setting_pick_low, 30);
		setting.findViewById(R.id.angio_setting_model_personal).performClick();
		setting.findViewById(R.id.angio_setting_tv_save).performClick();
		WatchHarness.waitFor(30000, setting::isFinishing);
		assertEquals(140, mWatch.bpHigh);
		assertEquals(100, mWatch.bpLow);
		assertTrue(mWatch.bpAuto);
		assertEquals("100", SharedPreferencesUtil.getString(mContext, "setting_angio_lowpress", ""));
		assertTrue(SharedPreferencesUtil.getBoolean(mContext, "is_angoi_auto_personal", false));
	}

	@Test
	public void watchPasswordIsChangedAndAWrongOldOneRefused() throws Exception {
		paired();
		ModifyWatchPwd change = openRow(watchScreen().get(), 3, ModifyWatchPwd.class);
		// 1234 is not the paired 0000, so the dialog shows the old-password error.
		type(change, R.id.modify_pwd_watch_origin, "1234");
		type(change, R.id.modify_pwd_watch_new, "4321");
		type(change, R.id.modify_pwd_watch_again, "4321");
		change.findViewById(R.id.modify_pwd_watch_commit).performClick();
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt);
		assertEquals(change.getString(R.string.modify_watch_pwd_old_word_err), message.getText().toString());

		// With the right old password the change reaches the watch and replaces
		// last_connect_device_pwd.
		type(change, R.id.modify_pwd_watch_origin, "0000");
		change.findViewById(R.id.modify_pwd_watch_commit).performClick();
		WatchHarness.waitFor(30000, change::isFinishing);
		assertEquals("4321", mWatch.password);
		assertEquals("4321", SharedPreferencesUtil.getString(mContext, "last_connect_device_pwd", ""));
		assertEquals(change.getString(R.string.modify_watch_pwd_chang_ok), toast());
	}

	@Test
	public void firmwareFromTheServerIsSentBlockByBlockAndAMissingFileRefused() throws Exception {
		byte[] image = firmwareImage();
		OADActivity oad = firmwareScreen(image);

		File file = new File(Constant.oadPath), away = new File(Constant.oadPath + ".away");
		// The image is moved aside so the screen finds no file at Constant.oadPath, then restored
		// for the real update.
		assertTrue(file.renameTo(away));
		assertEquals(oad.getString(R.string.oad_activity_is_new), clickForToast(oad, R.id.oad_but));
		assertTrue(away.renameTo(file));

		// the service paces blocks 100 ms apart; 512 blocks need no pacing here
		setField(BluetoothService.class, null, "OAD_WAIT_TIME", 0);
		oad.findViewById(R.id.oad_but).performClick();
		WatchHarness.waitFor(20000, oad::isFinishing);
		// The 5000-byte image arrives padded with zeros to 8192 bytes.
		assertArrayEquals(Arrays.copyOf(image, 8192), mWatch.firmwareImage.toByteArray());
		assertEquals(oad.getString(R.string.update_success), toast());
		// The served version becomes the stored local version once the update succeeds.
		assertEquals("01.02.04", SharedPreferencesUtil.getString(mContext, "wear_oad_version_local", ""));
	}

	@Test
	public void backDuringAFirmwareUpdateAsksBeforeLeaving() throws Exception {
		OADActivity oad = firmwareScreen(firmwareImage());
		// Back right after the start, while the update runs (the looper is not idled: that would run it to its end)
		oad.findViewById(R.id.oad_but).performClick();
		// Down and up together make a full Back press. The alert it raises must keep the screen
		// open.
		oad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		oad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(oad.getString(R.string.oad_activity_shenji_zhong), lastAlertMessage());
		assertFalse(oad.isFinishing());
	}

	@Test
	public void watchFaceFromTheServerIsWrittenInPartAndWholeAndAMissingFileRefused() throws Exception {
		byte[] face = new byte[240];
		for (int i = 0; i < face.length; i++) {
			face[i] = (byte) (i + 1);
		}
		// Per the record, the part update writes 200 bytes from file offset 40 at flash address
		// 270336. The whole update writes all 240 bytes from 262144.
		serve("3-ui", "{\"version\":\"1.0.1\",\"mark\":\"New face\",\"file\":\"Ui.bin\",\"uistartposition\":262144,"
				+ "\"uiwritepostion\":270336,\"uimidposition\":40,\"uiwritefilelenth\":200}", "Ui.bin", face);
		mWatch.deviceType = 3;
		readWholeWatch();
		downloaded(Constant.updateUIPath, face);
		MyEvmeroAcitivity screen = watchScreen().get();
		// The controller is kept so the first screen can be destroyed before the row is opened
		// again.
		ActivityController<UpdateWatchUIActivity> part = openRowController(screen, 5, UpdateWatchUIActivity.class);
		UpdateWatchUIActivity ui = part.get();

		File file = new File(Constant.updateUIPath), away = new File(Constant.updateUIPath + ".away");
		assertTrue(file.renameTo(away));
		assertEquals(ui.getString(R.string.update_ui_error_file_not_exit),
				clickForToast(ui, R.id.watchui_update_part_center_img));
		assertTrue(away.renameTo(file));

		ui.findViewById(R.id.watchui_update_part_center_img).performClick();
		// The write starts only after the confirm dialog. A second confirm dismisses the success
		// alert and finishes the screen.
		confirm();
		String done = ui.getString(R.string.update_ui_success);
		WatchHarness.waitFor(30000, () -> done.equals(lastAlertMessage()));
		// Flash 270336 up to 270536 holds face bytes 40 to 239, the 200 written.
		assertArrayEquals(Arrays.copyOfRange(face, 40, 240), Arrays.copyOfRange(mWatch.faceFlash, 270336, 270536));
		confirm();
		assertTrue(ui.isFinishing());
		// The finished screen's lifecycle is ended before a second one opens from the same row.
		part.pause().stop().destroy();

		ui = openRow(screen, 5, UpdateWatchUIActivity.class);
		ui.findViewById(R.id.watchui_update_all_center_img).performClick();
		confirm();
		WatchHarness.waitFor(30000, () -> done.equals(lastAlertMessage()));
		// The whole 240-byte file sits at 262144 up to 262384.
		assertArrayEquals(face, Arrays.copyOfRange(mWatch.faceFlash, 262144, 262384));
	}
}
