/*
 * Drives BLEConnectActivity against StandInWatch devices through WatchHarness. Scanning fills the
 * list, and a tap connects to a watch and asks for its password. Short or wrong passwords are
 * refused; the right one is saved and opens MainActivity. A second test checks that a tap after
 * deleting a row acts on the device now shown in that row. Broadcasts are reset before each test,
 * and harness state is cleared after it.
 */
package com.evmero.pulseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.evmero.pulsewave.R;
import com.evmero.service.WatchHarness;
import com.evmero.stub.watch.StandInWatch;
import com.evmero.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BLEConnectActivityTest {

	@Before
	public void setUp() throws Exception {
		WatchHarness.freshBroadcasts();
	}

	@After
	public void tearDown() throws Exception {
		WatchHarness.cleanUp();
	}

	/**
	 * Types the password, presses confirm, then idles the harness so the toast or screen change
	 * has happened before the caller asserts.
	 */
	private static void enter(Dialog dialog, String password) {
		((EditText) dialog.findViewById(R.id.conect_dialog_edit)).setText(password);
		dialog.findViewById(R.id.connect_dialog_yes).performClick();
		WatchHarness.idle();
	}

	@Test
	public void scanListsWatchAndTheRightPasswordPairs() throws Exception {
		StandInWatch watch = StandInWatch.install("Watch", StandInWatch.DEFAULT_ADDRESS);
		// Only "2468" should unlock this watch in the entries below.
		watch.password = "2468";
		StandInWatch other = StandInWatch.install("Watch", "D4:36:39:00:00:02");
		// The second device reports a weaker signal of -70; the test expects it in row 2, after
		// the first watch.
		other.rssi = -70;
		WatchHarness.bluetoothService();
		BLEConnectActivity activity = Robolectric.buildActivity(BLEConnectActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list);

		// More than two rows means both watches are listed alongside the entry at position 0,
		// which the test does not inspect.
		WatchHarness.waitFor(30000, () -> list.getAdapter().getCount() > 2);
		BLEConnectActivity.BlueDeviceItem row = (BLEConnectActivity.BlueDeviceItem) list.getAdapter().getItem(1);
		assertTrue(row.title, row.title.endsWith("H-One"));
		assertTrue(row.msg, row.msg.contains(watch.address));
		row = (BLEConnectActivity.BlueDeviceItem) list.getAdapter().getItem(2);
		assertTrue(row.msg, row.msg.contains(other.address));

		// Tapping position 1 connects the first watch before any password is typed.
		list.performItemClick(null, 1, 1);
		WatchHarness.idle();
		assertTrue(watch.isConnected());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		// "246" has only three digits and gets the prompt to enter a password, while "1234" is
		// long enough but wrong and gets the error toast.
		enter(dialog, "246");
		assertEquals(activity.getString(R.string.ble_connect_activity_input_password), ShadowToast.getTextOfLatestToast());
		enter(dialog, "1234");
		assertEquals(activity.getString(R.string.ble_connect_activity_password_error), ShadowToast.getTextOfLatestToast());
		// A refused password leaves the stored flag false.
		assertFalse(SharedPreferencesUtil.getBoolean(activity, "is_device_pass_word", false));

		enter(dialog, "2468");
		// The accepted password sets the flag, stores the password itself, starts MainActivity and
		// finishes this screen.
		assertTrue(SharedPreferencesUtil.getBoolean(activity, "is_device_pass_word", false));
		assertEquals("2468", SharedPreferencesUtil.getString(activity, "last_connect_device_pwd", ""));
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// the main screen that opened My watch is brought back, not a second one started
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, activity.getPackageManager().getActivityInfo(main.getComponent(), 0).launchMode);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aTapAfterDeletingARowConnectsTheDeviceShownThere() throws Exception {
		StandInWatch first = StandInWatch.install("Watch", StandInWatch.DEFAULT_ADDRESS);
		StandInWatch second = StandInWatch.install("Watch", "D4:36:39:00:00:02");
		second.rssi = -70;
		WatchHarness.bluetoothService();
		BLEConnectActivity activity = Robolectric.buildActivity(BLEConnectActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		WatchHarness.waitFor(30000, () -> list.getAdapter().getCount() > 2);

		// getView with no convertView builds a fresh row for position 1, so its delete button acts
		// on the first watch's entry.
		list.getAdapter().getView(1, null, list).findViewById(R.id.connect_text_delete).performClick();
		WatchHarness.idle();
		BLEConnectActivity.BlueDeviceItem row = (BLEConnectActivity.BlueDeviceItem) list.getAdapter().getItem(1);
		// After the deletion, the second watch has moved up into row 1.
		assertTrue(row.msg, row.msg.contains(second.address));

		list.performItemClick(null, 1, 1);
		WatchHarness.idle();
		assertTrue(second.isConnected());
		// The first watch stays disconnected, which shows the tap used the list as it is now and
		// not the row's old device.
		assertFalse(first.isConnected());
	}
}
