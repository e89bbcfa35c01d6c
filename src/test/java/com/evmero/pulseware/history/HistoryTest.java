/*
 * Exercises the rate, sleep, sport and blood pressure history screens end to end. UploadedDays
 * stores readings for days before today and uploads them to StubServer through the app's own
 * uploader. openFrom follows each health screen's arrow to its history screen, and the tests then
 * read chart data, list rows and the week, month and year tabs. Week pages hold seven days ending
 * today, month pages thirty days and year pages twelve months, so a day's row index follows from
 * how far back it lies. Rows without data read "--".
 */
package com.evmero.pulseware.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evmero.pulseware.piemenu.AngiocarpyActivity;
import com.evmero.pulseware.piemenu.RateActivity;
import com.evmero.pulseware.piemenu.SleepActivity;
import com.evmero.pulseware.piemenu.SportActivity;
import com.evmero.pulsewave.R;
import com.evmero.service.WatchHarness;
import com.evmero.stub.server.StubServer;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.VeeUtil;
import com.github.mikephil.charting.charts.BarLineChartBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	private StubServer mServer;
	/**
	 * Fixed once per test instance, so every date and index in a test is measured from the same
	 * day.
	 */
	private final LocalDate mToday = LocalDate.now();

	@Before
	public void setUp() {
		mServer = StubServer.shared();
	}

	/** The history screen the health screen opens from its top-right arrow. */
	private static <T extends Activity> T openFrom(Class<? extends Activity> screen, Class<T> history) {
		// The health screen is fully set up so the arrow's click reaches its listener. The started
		// intent is then replayed into the history screen, which therefore gets the same extras.
		Activity health = Robolectric.buildActivity(screen).setup().get();
		health.findViewById(R.id.sec_head_img_right).performClick();
		Intent intent = shadowOf(health).getNextStartedActivity();
		assertEquals(history.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(history, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * List rows are maps from a column key to its shown text, and the keys are those the screen's
	 * adapter uses.
	 */
	private static Object cell(ListView list, int row, String key) {
		return ((Map<?, ?>) list.getAdapter().getItem(row)).get(key);
	}

	/** Taps a period tab until its page has come from the server and shows. */
	private static void tab(Activity history, int tab, ListView list, int rows) throws Exception {
		// The tap sits inside the polled check, so it repeats until the page with the expected row
		// count shows. A single tap followed by waiting would depend on when the server's answer
		// lands.
		WatchHarness.waitFor(30000, () -> {
			history.findViewById(tab).performClick();
			return list.getAdapter() != null && list.getAdapter().getCount() == rows;
		});
	}

	/** The texts a chart draws. */
	private static List<String> drawnTexts(View chart) {
		List<String> texts = new ArrayList<String>();
		// The anonymous Canvas overrides drawText to record each string instead of painting it, so
		// axis labels can be compared as text. The bitmap only gives the canvas the chart's size.
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	/** Index of the day's month in the year page, oldest month first. */
	private int monthIndex(LocalDate day) {
		// Both dates move to the first of their month, so only whole months count. A day in the
		// current month gives 11, and one two months back gives 9.
		return 11 - (int) (day.withDayOfMonth(1).until(mToday.withDayOfMonth(1)).toTotalMonths());
	}

	@Test
	public void rateHistoryShowsWeekMonthAndYearAveragesAsChartAndListAndPagesBack() throws Exception {
		// Week rows count from the oldest day: today is 6, yesterday 5 and three days ago 3.
		LocalDate one = mToday.minusDays(1), three = mToday.minusDays(3);
		// Yesterday gets 66 at 9:00 and 74 at 10:00, which average to 70. Three days ago has a
		// single 80.
		new UploadedDays(mServer, "hrate@example.com").rate(one, 9, 66).rate(one, 10, 74).rate(three, 9, 80).send();
		RateHistory history = openFrom(RateActivity.class, RateHistory.class);
		BarLineChartBase<?> chart = (BarLineChartBase<?>) history.findViewById(R.id.chart_sleep_history);
		// The chart fills once the server's answer arrives, and seven x values mark the week page.
		WatchHarness.waitFor(30000, () -> chart.getData() != null && chart.getData().getXValCount() == 7);
		assertEquals(70f, chart.getData().getDataSetByIndex(0).getEntries().get(5).getVal(), 0);
		assertEquals(80f, chart.getData().getDataSetByIndex(0).getEntries().get(3).getVal(), 0);
		assertEquals(history.getString(R.string.this_week) + history.getString(R.string.rate_history_msg3),
				text(history, R.id.history_sleep_recommand));

		// The data button reveals the list, which holds the same seven week rows as the chart.
		history.findViewById(R.id.sleep_show_data).performClick();
		ListView list = (ListView) history.findViewById(R.id.sleep_list_view);
		assertEquals(View.VISIBLE, history.findViewById(R.id.sleep_layout_data).getVisibility());
		assertEquals(7, list.getAdapter().getCount());
		// substring(5) drops the "yyyy-" part of the ISO date, leaving the month-day shown in the
		// time column.
		assertEquals(one.toString().substring(5), cell(list, 5, "time"));
		assertEquals("70", cell(list, 5, "ratevalue"));
		assertEquals("--", cell(list, 6, "ratevalue"));

		// On the thirty-day page today is row 29, so three days ago is row 26.
		tab(history, R.id.history_month, list, 30);
		assertEquals("80", cell(list, 26, "ratevalue"));
		tab(history, R.id.history_years, list, 12);
		// Two months back has no readings, so that month shows "--".
		assertEquals("--", cell(list, monthIndex(mToday.minusMonths(2)), "ratevalue"));
		// When yesterday and three days ago share a month, it shows 75, the mean of the daily 70
		// and 80 rather than of the three raw readings. Otherwise yesterday's month holds only its
		// 70.
		String month = one.getMonth() == three.getMonth() ? "75" : "70";
		assertEquals(month, cell(list, monthIndex(one), "ratevalue"));

		// a tap on the week's second day loads the week before it
		history.findViewById(R.id.history_week).performClick();
		// The x lies in the middle of the second of seven equal slots between 10 dp margins on
		// either side, so the tap lands on the week's second day.
		float margin = 10 * history.getResources().getDisplayMetrics().density;
		float x = margin + (chart.getWidth() - 2 * margin) * 1.5f / 7;
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, chart.getHeight() / 2f, 0));
		// The week tab is tapped again until the list has fourteen rows: the earlier week's seven
		// are placed before the current seven.
		WatchHarness.waitFor(30000, () -> {
			history.findViewById(R.id.history_week).performClick();
			return list.getAdapter().getCount() == 14;
		});
		// Yesterday moves from row 5 to row 12 once seven earlier days sit before it.
		assertEquals("70", cell(list, 12, "ratevalue"));
	}

	@Test
	public void sleepHistoryShowsHoursPerNight() throws Exception {
		LocalDate one = mToday.minusDays(1), three = mToday.minusDays(3);
		// Yesterday has 90 deep and 210 light minutes, which are 1.5 h and 3.5 h, 5.0 h in all.
		// Three days ago has 120 and 240 minutes, 6.0 h in all.
		new UploadedDays(mServer, "nights@example.com").sleep(one, 90, 210).sleep(three, 120, 240).send();
		SleepHistory history = openFrom(SleepActivity.class, SleepHistory.class);
		BarLineChartBase<?> chart = (BarLineChartBase<?>) history.findViewById(R.id.chart_sleep_history);
		WatchHarness.waitFor(30000, () -> chart.getData() != null && chart.getData().getXValCount() == 7);
		// The bars hold each night's total hours.
		assertEquals(5f, chart.getData().getDataSetByIndex(0).getEntries().get(5).getVal(), 0);
		assertEquals(6f, chart.getData().getDataSetByIndex(0).getEntries().get(3).getVal(), 0);

		history.findViewById(R.id.sleep_show_data).performClick();
		ListView list = (ListView) history.findViewById(R.id.sleep_list_view);
		// Yesterday's row holds deep hours, light hours and their sum in the high, low and diff
		// columns.
		assertEquals("1.5 3.5 5.0", cell(list, 5, "high") + " " + cell(list, 5, "low") + " " + cell(list, 5, "diff"));
		// Row 4, two days ago, has no night and reads "--".
		assertEquals("--", cell(list, 4, "diff"));
		tab(history, R.id.history_month, list, 30);
		assertEquals("6.0", cell(list, 26, "diff"));
		tab(history, R.id.history_years, list, 12);
		assertEquals("--", cell(list, monthIndex(mToday.minusMonths(3)), "diff"));
	}

	@Test
	public void sportHistoryShowsStepsKcalAndDistanceAgainstTheGoal() throws Exception {
		LocalDate one = mToday.minusDays(1), three = mToday.minusDays(3);
		// Yesterday has 6000 steps and three days ago 9000. The 8000-step goal is stored under
		// aim_sport_count before any screen opens.
		new UploadedDays(mServer, "steps@example.com").steps(one, 6000).steps(three, 9000).send();
		SharedPreferencesUtil.saveInt(RuntimeEnvironment.getApplication(), "aim_sport_count", 8000);
		SportHistory history = openFrom(SportActivity.class, SportHistory.class);
		BarLineChartBase<?> chart = (BarLineChartBase<?>) history.findViewById(R.id.chart_sprot_history);
		WatchHarness.waitFor(30000, () -> chart.getData() != null && chart.getData().getXValCount() == 7);
		assertEquals(6000f, chart.getData().getDataSetByIndex(0).getEntries().get(5).getVal(), 0);
		assertEquals(9000f, chart.getData().getDataSetByIndex(0).getEntries().get(3).getVal(), 0);
		assertEquals(history.getString(R.string.this_week) + history.getString(R.string.sport_history_msg3),
				text(history, R.id.sporthistory_tip));

		history.findViewById(R.id.history_type_kcal).performClick();
		// The calorie view converts the same 6000 steps with VeeUtil.getKcal(6000, 170f). The 0.5
		// tolerance absorbs rounding.
		assertEquals(VeeUtil.getKcal(6000, 170f), chart.getData().getDataSetByIndex(0).getEntries().get(5).getVal(), 0.5);
		history.findViewById(R.id.history_type_dis).performClick();
		// the y axis starts at zero and is labelled as the app's distance formatter writes it
		List<String> drawn = drawnTexts(chart);
		// The drawn texts are the failure message, so a mismatch shows every label the chart drew.
		assertTrue(drawn.toString(), drawn.containsAll(Arrays.asList("0.0", "10.0", "20.0")));
		history.findViewById(R.id.sport_show_data).performClick();
		ListView list = (ListView) history.findViewById(R.id.sport_list_view);
		assertEquals("6000", cell(list, 5, "step"));
		assertEquals("--", cell(list, 6, "step"));
		tab(history, R.id.history_month, list, 30);
		assertEquals("9000", cell(list, 26, "step"));
		tab(history, R.id.history_years, list, 12);
		assertEquals("--", cell(list, monthIndex(mToday.minusMonths(3)), "step"));
	}

	@Test
	public void bloodHistoryShowsDailyPressuresOldestFirst() throws Exception {
		SharedPreferencesUtil.saveBoolean(RuntimeEnvironment.getApplication(), "first_user_angio", false);
		LocalDate six = mToday.minusDays(6), four = mToday.minusDays(4), twoMonthsAgo = mToday.minusMonths(2);
		// Six days ago has 120/80 and 130/90, which average to 125/85. Four days ago has one
		// 140/95, and a day two months back one 150/100.
		new UploadedDays(mServer, "pressure@example.com").blood(six, 8, 120, 80).blood(six, 9, 130, 90)
				.blood(four, 8, 140, 95).blood(twoMonthsAgo, 8, 150, 100).send();
		AngiocarpyHistory history = openFrom(AngiocarpyActivity.class, AngiocarpyHistory.class);
		BarLineChartBase<?> chart = (BarLineChartBase<?>) history.findViewById(R.id.chart_angiocarpy_history);
		WatchHarness.waitFor(30000, () -> chart.getData() != null && chart.getData().getXValCount() == 7);
		// Row 0 is six days ago. Data set 0 holds the low average 85 and data set 1 the high
		// average 125.
		assertEquals(85f, chart.getData().getDataSetByIndex(0).getEntries().get(0).getVal(), 0);
		assertEquals(125f, chart.getData().getDataSetByIndex(1).getEntries().get(0).getVal(), 0);
		// the segment from the first day into the missing second one is drawn as missing
		assertEquals(history.getResources().getColor(R.color.line_color), chart.getData().getDataSetByIndex(1).getColor(0));

		history.findViewById(R.id.anigo_history_show_data).performClick();
		ListView list = (ListView) history.findViewById(R.id.angio_list_view_history);
		// Row 2 is four days ago, with 140 high, 95 low and their difference 45. Row 1, five days
		// ago, is empty.
		assertEquals("140 95 45", cell(list, 2, "high") + " " + cell(list, 2, "low") + " " + cell(list, 2, "diff"));
		assertEquals("--", cell(list, 1, "high"));
		tab(history, R.id.history_ang_month, list, 30);
		// On the thirty-day page four days ago is row 25.
		assertEquals("140", cell(list, 25, "high"));
		tab(history, R.id.history_ang_year, list, 12);
		assertEquals("150", cell(list, monthIndex(twoMonthsAgo), "high"));
		// Four months back has no readings.
		assertEquals("--", cell(list, monthIndex(mToday.minusMonths(4)), "high"));
	}
}
