/*
 * Checks a single exercise session on SingleSportActivity. Steps are counted as the rise in the
 * StandInWatch's count above a baseline taken by the first polls after start. pairedWatch saves
 * the account and pairs a watch reading 1000, and confirm fills in and accepts the latest dialog.
 * The first test also covers the back-key prompt, saving a session with a long press, and deleting
 * it from the list. The second shows that a start pressed while MainActivity.isReadData is set
 * only counts steps after the flag clears.
 */
package com.evmero.pulseware.piemenu.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.evmero.pulseware.MainActivity;
import com.evmero.pulsewave.R;
import com.evmero.service.WatchHarness;
import com.evmero.service.bean.SingleSportBean;
import com.evmero.stub.watch.StandInWatch;
import com.evmero.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SingleSportActivityTest {

	/**
	 * A null description leaves the text field untouched, as in the delete confirmation below,
	 * where there is nothing to fill in.
	 */
	private static void confirm(String description) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (description != null) {
			((EditText) dialog.findViewById(R.id.et_descriptiom)).setText(description);
		}
		dialog.findViewById(R.id.btn_ok).performClick();
	}

	/** A watch at 1000 steps, paired for the account walk@example.com. */
	private static StandInWatch pairedWatch() throws Exception {
		SharedPreferencesUtil.saveString(RuntimeEnvironment.getApplication(), "info_person_account", "walk@example.com");
		WatchHarness.freshBroadcasts();
		StandInWatch watch = StandInWatch.install("Watch", StandInWatch.DEFAULT_ADDRESS);
		watch.steps = 1000;
		WatchHarness.bluetoothService();
		WatchHarness.pair(watch.address, "0000");
		return watch;
	}

	@Test
	public void sessionCountsTheWatchsStepsIsStoredListedAndDeleted() throws Exception {
		StandInWatch watch = pairedWatch();

		SingleSportActivity single = Robolectric.buildActivity(SingleSportActivity.class).setup().get();
		TextView steps = (TextView) single.findViewById(R.id.single_sport_step);
		single.findViewById(R.id.single_sport_start).performClick();
		long baseline = System.currentTimeMillis() + 3000; // the first reads, at 0 s and 2 s, set the baseline
		WatchHarness.waitFor(30000, () -> System.currentTimeMillis() > baseline);
		// A rise of 40 over the 1000 baseline should show as 40 steps.
		watch.steps = 1040;
		WatchHarness.waitFor(30000, () -> steps.getText().toString().equals("40"));

		// Back asks first; after Cancel the session runs on.
		single.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		single.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle).performClick();
		assertFalse(single.isFinishing());
		// Reaching 60 at 1060 proves counting went on after Cancel.
		watch.steps = 1060;
		WatchHarness.waitFor(30000, () -> steps.getText().toString().equals("60"));

		// A long press on start ends the session and opens the description dialog; confirming with
		// "walk" stores one SingleSportBean with that tip and 60 steps.
		single.findViewById(R.id.single_sport_start).performLongClick();
		confirm("walk");
		ListView list = (ListView) single.findViewById(R.id.single_sport_list);
		assertEquals(1, list.getAdapter().getCount());
		SingleSportBean stored = (SingleSportBean) list.getAdapter().getItem(0);
		assertEquals("walk", stored.getTip());
		assertEquals(60, stored.getStep());
		// The stored row carries the account that pairedWatch saved.
		assertEquals("walk@example.com", ((SingleSportBean) new Select().from(SingleSportBean.class).executeSingle()).getAccount());

		// Long-pressing the row and confirming with no description removes it from both the list
		// and the database.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		confirm(null);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, new Select().from(SingleSportBean.class).execute().size());
	}

	@Test
	public void sessionStartedDuringAHealthDataReadCountsStepsOnceTheReadEnds() throws Exception {
		StandInWatch watch = pairedWatch();

		ActivityController<SingleSportActivity> controller = Robolectric.buildActivity(SingleSportActivity.class).setup();
		SingleSportActivity single = controller.get();
		TextView steps = (TextView) single.findViewById(R.id.single_sport_step);
		MainActivity.isReadData = true; // the main screen is reading the watch's stored health data
		// The finally block clears the static flag even if the wait fails, so later tests do not
		// start with a read still marked as running.
		try {
			single.findViewById(R.id.single_sport_start).performClick();
			// Start is pressed while the flag is set, and the flag stays set for three real
			// seconds.
			long readEnds = System.currentTimeMillis() + 3000;
			WatchHarness.waitFor(30000, () -> System.currentTimeMillis() > readEnds);
		} finally {
			MainActivity.isReadData = false;
		}
		long baseline = System.currentTimeMillis() + 3000; // the next polls set the baseline
		WatchHarness.waitFor(30000, () -> System.currentTimeMillis() > baseline);
		watch.steps = 1040;
		WatchHarness.waitFor(30000, () -> steps.getText().toString().equals("40"));
		controller.pause().stop().destroy(); // leaving the screen ends the session's polling
	}
}
