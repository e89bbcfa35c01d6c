/*
 * Checks the health-report screen under Robolectric with two daily score records saved for the
 * account, three and five days ago. It checks the empty today view and the chart values, steps
 * back with the left arrow to the scored day, and opens its detail screen, where the score, the
 * date and the visibility of the rows are checked.
 */
package com.evmero.pulseware.piemenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evmero.pulsewave.R;
import com.evmero.service.bean.BasicData;
import com.evmero.util.DateUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HealthRepoActivityTest {
	private static final String ACCOUNT = "score@example.com";

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void daysScoreAndTipShowAndItsSubScoresOpen() {
		SharedPreferencesUtil.saveString(RuntimeEnvironment.getApplication(), "info_person_account", ACCOUNT);
		String today = DateUtil.getToday(), day = DateUtil.getOffsetDate(today, -3);
		// rate 30, sleep 25, sport 15, blood 0, basic 5
		new BasicData(day, ACCOUNT, 60, 75, 30, 25, 15, 0, 5).save();
		// The five parts sum to the total: 30 + 25 + 15 + 0 + 5 = 75, and 10 + 5 + 5 + 0 + 0 = 20.
		new BasicData(DateUtil.getOffsetDate(today, -5), ACCOUNT, 60, 20, 10, 5, 5, 0, 0).save();

		HealthRepoActivity repo = Robolectric.buildActivity(HealthRepoActivity.class).setup().get();
		// Today has no record, so the score shows "0" with the default tip.
		assertEquals("0", text(repo, R.id.repo_healthscore));
		assertEquals(repo.getString(R.string.health_report_msg), text(repo, R.id.repo_tip));
		LineChart chart = (LineChart) repo.findViewById(R.id.chart_health_repo);
		// Chart entries go one per day, so the day five days back sits at index 10, two below the
		// day three days back at index 12.
		assertEquals(75f, chart.getData().getDataSetByIndex(0).getEntries().get(12).getVal(), 0);
		assertEquals(20f, chart.getData().getDataSetByIndex(0).getEntries().get(10).getVal(), 0);

		for (int i = 0; i < 3; i++) {
			// Three clicks of the left arrow move from today to the day three days back.
			repo.findViewById(R.id.healthrepo_top_left).performClick();
		}
		assertEquals(day, text(repo, R.id.healthrepo_date));
		assertEquals("75", text(repo, R.id.repo_healthscore));
		assertEquals(repo.getString(R.string.health_report_msg3), text(repo, R.id.repo_tip));

		repo.findViewById(R.id.repo_healthscore).performClick();
		Intent intent = shadowOf(repo).getNextStartedActivity();
		// The intent started by tapping the score opens the detail screen for that day.
		HealthScoreContent content = Robolectric.buildActivity(HealthScoreContent.class, intent).setup().get();
		assertEquals("75", text(content, R.id.health_score));
		assertEquals(day, text(content, R.id.health_score_date));
		assertEquals(View.VISIBLE, content.findViewById(R.id.health_score_rate_liner).getVisibility());
		assertEquals(View.VISIBLE, content.findViewById(R.id.health_score_sleep_liner).getVisibility());
		// For this record, where the blood part is 0, the angio row is hidden and its text view is
		// shown.
		assertEquals(View.GONE, content.findViewById(R.id.health_score_angio_liner).getVisibility());
		assertEquals(View.VISIBLE, content.findViewById(R.id.health_score_angio_tv).getVisibility());
	}
}
