/*
 * Checks SportActivity's step screen in two ways. The first uses stored SportBean totals for today
 * and yesterday against the saved goal, with a tip text that arrives from the StubServer. The
 * second uses live step counts read from a paired StandInWatch. setUp stores the account, a height
 * and a goal of 8000 before each test, because the screen reads them when it is built. The second
 * test installs the watch, starts the service and pairs before building the activity, then changes
 * the watch's count and waits for the screen to follow.
 */
package com.evmero.pulseware.piemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.evmero.pulsewave.R;
import com.evmero.service.WatchHarness;
import com.evmero.service.bean.SportBean;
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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SportActivityTest {
	private static final String ACCOUNT = "sport@example.com";
	private Context mContext;

	@Before
	public void setUp() {
		// Makes sure the shared server is running for the tip request the screen sends.
		StubServer.shared();
		mContext = RuntimeEnvironment.getApplication();
		SharedPreferencesUtil.saveString(mContext, "info_person_account", ACCOUNT);
		SharedPreferencesUtil.saveString(mContext, "person_height", "170");
		SharedPreferencesUtil.saveInt(mContext, "aim_sport_count", 8000);
	}

	private static String text(SportActivity sport, int id) {
		return ((TextView) sport.findViewById(id)).getText().toString();
	}

	@Test
	public void daysStepsShowAgainstTheGoalWithTheServersTip() throws Exception {
		String today = DateUtil.getSystemDay();
		new SportBean(ACCOUNT, SleepActivityTest.time(today, 20, 0), 5000, "").save();
		new SportBean(ACCOUNT, SleepActivityTest.time(DateUtil.getOffsetDate(today, -1), 21, 0), 3000, "").save();

		SportActivity sport = Robolectric.buildActivity(SportActivity.class).setup().get();
		// Only today's 5000 steps are counted, because the 3000 entry is dated yesterday; the same
		// value appears in both the step field and the centre counter.
		assertEquals("5000", text(sport, R.id.sport_step_txt));
		assertEquals("5000", text(sport, R.id.sport_center_count_txt));
		assertEquals(sport.getString(R.string.target_steps) + 8000, text(sport, R.id.sport_aim));
		// The tip arrives asynchronously, so the test waits up to 30000 ms for the laps wording;
		// the regex then accepts any number made of digits and dots.
		WatchHarness.waitFor(30000, () -> text(sport, R.id.sport_tip).endsWith(" laps of a running track"));
		assertTrue(text(sport, R.id.sport_tip).matches("That is [0-9.]+ laps of a running track"));

		sport.findViewById(R.id.sport_top_left).performClick();
		assertEquals(DateUtil.getOffsetDate(today, -1), text(sport, R.id.sport_date));
		assertEquals("3000", text(sport, R.id.sport_step_txt));
		// After switching the centre to kcal it shows the same text as the kcal field, and the tip
		// changes to the bowls-of-rice wording.
		sport.findViewById(R.id.sport_view_kcal).performClick();
		assertEquals(text(sport, R.id.sport_kcal_txt), text(sport, R.id.sport_center_count_txt));
		assertTrue(text(sport, R.id.sport_tip).endsWith(" bowls of rice"));
	}

	@Test
	public void todaysStepsFollowTheWatch() throws Exception {
		WatchHarness.freshBroadcasts();
		StandInWatch watch = StandInWatch.install("Watch", StandInWatch.DEFAULT_ADDRESS);
		watch.steps = 1234;
		WatchHarness.bluetoothService();
		WatchHarness.pair(watch.address, "0000");
		ActivityController<SportActivity> controller = Robolectric.buildActivity(SportActivity.class).setup();
		SportActivity sport = controller.get();
		// Both waits poll because the watch count reaches the screen off the test thread; the
		// second wait shows that 2345 replaces 1234, so reading continues after the first value.
		WatchHarness.waitFor(30000, () -> text(sport, R.id.sport_step_txt).equals("1234"));
		watch.steps = 2345;
		WatchHarness.waitFor(30000, () -> text(sport, R.id.sport_step_txt).equals("2345"));
		controller.pause();
	}
}
