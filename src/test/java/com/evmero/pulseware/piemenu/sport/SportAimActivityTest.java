/*
 * Checks the step-goal screen. It starts with a goal of 8000 from its intent and shows a seven-bar
 * chart once its data loads. The arrows change the goal, and saving stores the goal locally and
 * sends it, with kcal and distance, to the StubServer. The authorization and height are saved
 * first because the request and the derived values use them.
 */
package com.evmero.pulseware.piemenu.sport;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evmero.pulsewave.R;
import com.evmero.service.WatchHarness;
import com.evmero.stub.server.StubServer;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.VeeUtil;
import com.github.mikephil.charting.charts.BarChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SportAimActivityTest {

	@Test
	public void raisedGoalIsSavedAndSentWithItsKcalAndDistance() throws Exception {
		StubServer server = StubServer.shared();
		server.addUser("aim@example.com", "pw");
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferencesUtil.saveString(context, "http_authorzation", server.authorization("aim@example.com"));
		SharedPreferencesUtil.saveString(context, "person_height", "170");

		// The starting goal of 8000 comes in through this intent extra.
		Intent intent = new Intent(context, SportAimActivity.class).putExtra("aimSprotCount", 8000);
		SportAimActivity aim = Robolectric.buildActivity(SportAimActivity.class, intent).setup().get();
		BarChart chart = (BarChart) aim.findViewById(R.id.sport_aim_chart);
		// The chart data loads asynchronously, so the test waits for it before counting the seven
		// x values.
		WatchHarness.waitFor(30000, () -> chart.getData() != null);
		assertEquals(7, chart.getData().getXValCount());

		// Two right clicks and one left click leave 8100, so each click changes the goal by 100:
		// 8000 + 200 - 100.
		aim.findViewById(R.id.sport_aim_but_right).performClick();
		aim.findViewById(R.id.sport_aim_but_right).performClick();
		aim.findViewById(R.id.sport_aim_but_left).performClick();
		assertEquals("8100" + aim.getString(R.string.sport_aim_activity_step),
				((TextView) aim.findViewById(R.id.sport_aim_sportcount)).getText().toString());
		aim.findViewById(R.id.sport_aim_save).performClick();
		// Waits until saving finishes the activity before checking what was stored and sent.
		WatchHarness.waitFor(30000, aim::isFinishing);
		assertEquals(8100, SharedPreferencesUtil.getInt(context, "aim_sport_count", 0));
		assertEquals("8100", server.profile("aim@example.com").get("TargetStep").getAsString());
		// The expected kcal and distance come from VeeUtil with 8100 steps and the saved height of
		// 170, compared as strings.
		assertEquals(VeeUtil.getKcal(8100, 170f) + "", server.profile("aim@example.com").get("TargetCal").getAsString());
		assertEquals(VeeUtil.getDistance(8100, 170f) + "", server.profile("aim@example.com").get("TargetDis").getAsString());
	}
}
