/*
 * Checks the shared footer of a secondary screen, using DrinkActivity as the host. By default the
 * disconnected view shows and opens BLEConnectActivity. After preference changes and broadcasts,
 * the connected view shows the device name and progress text and opens MyEvmeroAcitivity, and the
 * back button finishes the screen.
 */
package com.evmero.pulseware.piemenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evmero.pulseware.BLEConnectActivity;
import com.evmero.pulseware.lifestyle.DrinkActivity;
import com.evmero.pulseware.personcenter.MyEvmeroAcitivity;
import com.evmero.pulsewave.R;
import com.evmero.service.WatchHarness;
import com.evmero.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseSecActivityTest {

	/**
	 * Clicks the view with that id and returns the class name of the activity it started.
	 */
	private static String opened(DrinkActivity screen, int id) {
		screen.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void footerShowsTheWatchStateAndOpensConnectOrTheWatchScreen() throws Exception {
		WatchHarness.freshBroadcasts();
		Context context = RuntimeEnvironment.getApplication();
		DrinkActivity screen = Robolectric.buildActivity(DrinkActivity.class).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.sec_bluetooth_disconnect).getVisibility());
		assertEquals(BLEConnectActivity.class.getName(), opened(screen, R.id.sec_bluetooth_disconnect));

		// The password flag and device name are stored first, because the broadcast makes the
		// footer read them.
		SharedPreferencesUtil.saveBoolean(context, "is_device_pass_word", true);
		SharedPreferencesUtil.saveString(context, "device_name", "H-Two");
		WatchHarness.broadcast(new Intent("com.pulseware.pass.the.word"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.sec_bluetooth).getVisibility());
		assertEquals("H-Two", ((TextView) screen.findViewById(R.id.sec_bluetooth_connectname)).getText().toString());
		TextView state = (TextView) screen.findViewById(R.id.sec_bluetooth_connecstate);
		assertEquals(screen.getString(R.string.health_fragment_connect_finsh), state.getText().toString());
		// The "option" extra is placed between two fixed strings, giving the reading-data prefix,
		// then "3/14", then the data suffix.
		WatchHarness.broadcast(new Intent("read_device_storage_current").putExtra("option", "3/14"));
		assertEquals(screen.getString(R.string.angiocarpy_activity_reading_data) + "3/14"
				+ screen.getString(R.string.angiocarpy_activity_data), state.getText().toString());
		assertEquals(MyEvmeroAcitivity.class.getName(), opened(screen, R.id.sec_bluetooth));

		screen.findViewById(R.id.title_back_base).performClick();
		// The back button in the title bar finishes the screen.
		assertEquals(true, screen.isFinishing());
	}
}
