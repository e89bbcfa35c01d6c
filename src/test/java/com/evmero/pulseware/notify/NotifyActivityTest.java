/*
 * Checks under Robolectric that each of four notification toggles on NotifyActivity starts checked
 * and stores false in its paired preference when clicked. It then checks that a freshly created
 * activity shows every toggle unchecked, and that clicking each one stores true again.
 */
package com.evmero.pulseware.notify;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.evmero.pulsewave.R;
import com.evmero.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifyActivityTest {
	/**
	 * TOGGLES and SETTINGS are matched by index, so both arrays must keep the same length and
	 * order.
	 */
	private static final int[] TOGGLES = { R.id.notify_login, R.id.notify_anglo, R.id.notify_update_app,
			R.id.notify_friend_dataupdate };
	/** The settings as NotifyService, LaunchActivity and MainActivity read them. */
	private static final String[] SETTINGS = { "login_day_update", "update_angiocarpy", "update_app", "three_day" };

	@Test
	public void eachToggleSwitchesItsSettingOffAndOn() {
		NotifyActivity notify = Robolectric.setupActivity(NotifyActivity.class);
		for (int i = 0; i < TOGGLES.length; i++) {
			ToggleButton toggle = (ToggleButton) notify.findViewById(TOGGLES[i]);
			assertTrue(toggle.isChecked());
			toggle.performClick();
			// The default of true lets this pass only if the click actually wrote false, not
			// merely if the key is missing.
			assertFalse(SETTINGS[i], SharedPreferencesUtil.getBoolean(notify, SETTINGS[i], true));
		}
		NotifyActivity again = Robolectric.setupActivity(NotifyActivity.class);
		for (int i = 0; i < TOGGLES.length; i++) {
			ToggleButton toggle = (ToggleButton) again.findViewById(TOGGLES[i]);
			// The second activity reads the values the first loop stored, so every toggle must now
			// start unchecked.
			assertFalse(toggle.isChecked());
			toggle.performClick();
			// Here the default is false, so only an explicitly stored true passes.
			assertTrue(SETTINGS[i], SharedPreferencesUtil.getBoolean(again, SETTINGS[i], false));
		}
	}
}
