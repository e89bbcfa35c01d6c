/*
 * Runs the weekly report from start to finish. Two days of last week's steps are uploaded to the
 * StubServer, then MainActivity is built with a BluetoothService bound, and a
 * read_wear_data_finish broadcast makes it fetch one WeekRepoBean. The list and report screens
 * then show that report, and the list screen deletes it. uploadSteps saves a TimeBean, a SportBean
 * and an OriginalDayBean locally, and UpLoadWdata sends them. MainActivity.weekInfoCount carries
 * the new-report count to the list screen, which sets it back to 0.
 */
package com.evmero.pulseware.weekrepo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.evmero.pulseware.MainActivity;
import com.evmero.pulsewave.R;
import com.evmero.service.BluetoothService;
import com.evmero.service.WatchHarness;
import com.evmero.service.bean.SportBean;
import com.evmero.service.bean.TimeBean;
import com.evmero.service.bean.OriginalDayBean;
import com.evmero.http.bean.UserInfoForUploadData;
import com.evmero.httpUtil.UpLoadWdata;
import com.evmero.stub.server.StubServer;
import com.evmero.util.SharedPreferencesUtil;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WeekRepoTest {
	private static final String ACCOUNT = "week@example.com";
	/**
	 * Every saved record is tagged with this device address, and the upload uses it too.
	 */
	private static final String MAC = "C0:FF:EE:00:00:08";

	private static void uploadSteps(StubServer server, LocalDate day, int steps) throws Exception {
		TimeBean time = new TimeBean(day.getYear(), day.getMonthValue(), day.getDayOfMonth(), 20, 0);
		time.save();
		new SportBean(ACCOUNT, time, steps, MAC).save();
		new OriginalDayBean(ACCOUNT, 0, 0, 0, time, 1, 10, 0, 0, MAC, false).save();
	}

	private static String text(WeekRepoActivity repo, int id) {
		return ((TextView) repo.findViewById(id)).getText().toString();
	}

	@Test
	public void reportFetchedAfterADataReadIsListedOpenedAndDeleted() throws Exception {
		StubServer server = StubServer.shared();
		String userId = server.addUser(ACCOUNT, "pw");
		String auth = server.authorization(ACCOUNT);
		Context context = RuntimeEnvironment.getApplication();
		// previousOrSame gives this week's Sunday, or today if today is Sunday, and minusWeeks(1)
		// moves it to last week; plusDays(2) and plusDays(3) are the Tuesday and Wednesday checked
		// in the chart.
		LocalDate sunday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY)).minusWeeks(1);
		uploadSteps(server, sunday.plusDays(2), 7000);
		uploadSteps(server, sunday.plusDays(3), 5000);
		// run() is called directly, and the server is then polled until both days have arrived.
		new UpLoadWdata(auth, new UserInfoForUploadData(30, 8000, "170", ACCOUNT, MAC), context).run();
		WatchHarness.waitFor(30000, () -> server.day(ACCOUNT, sunday.plusDays(3).toString()) != null
				&& server.day(ACCOUNT, sunday.plusDays(2).toString()) != null);

		WatchHarness.freshBroadcasts();
		SharedPreferencesUtil.saveString(context, "info_person_account", ACCOUNT);
		SharedPreferencesUtil.saveString(context, "http_authorzation", auth);
		SharedPreferencesUtil.saveString(context, "person_userid", userId);
		// Binding is routed to a real BluetoothService binder, so MainActivity's bindService
		// connects when it is built.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, BluetoothService.class), Robolectric.buildService(BluetoothService.class).create().get().onBind(new Intent()));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		WatchHarness.broadcast(new Intent("read_wear_data_finish"));
		// The report is fetched asynchronously, so the test waits until exactly one is stored.
		WatchHarness.waitFor(30000, () -> new Select().from(WeekRepoBean.class).execute().size() == 1);
		assertEquals(1, MainActivity.weekInfoCount);
		main.pause().stop().destroy();

		WeekRepoListActivity list = Robolectric.buildActivity(WeekRepoListActivity.class).setup().get();
		// Building the list screen resets the new-report count to 0.
		assertEquals(0, MainActivity.weekInfoCount);
		ListView rows = (ListView) list.findViewById(R.id.myhealth_list);
		assertEquals(1, rows.getAdapter().getCount());
		// The brief text spans Sunday to Saturday, sunday plus six days.
		assertEquals(sunday + "~" + sunday.plusDays(6), ((Map<?, ?>) rows.getAdapter().getItem(0)).get("briefly"));
		rows.performItemClick(null, 0, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		WeekRepoActivity repo = Robolectric.buildActivity(WeekRepoActivity.class, open).setup().get();
		assertEquals(sunday + "~" + sunday.plusDays(6), text(repo, R.id.head_date));
		String steps = repo.getString(R.string.sport_aim_activity_step);
		// 12000 is 7000 + 5000, and the comparison label says this is more than the week before,
		// which has no stored steps.
		assertEquals("12000" + steps, text(repo, R.id.sport_compare_step_all));
		assertEquals(repo.getString(R.string.week_repo_morelastweek), text(repo, R.id.sport_compare_tv));
		assertEquals("12000", text(repo, R.id.rank_one_stepcount));
		assertEquals(View.GONE, repo.findViewById(R.id.rank_your).getVisibility());
		assertTrue(text(repo, R.id.weekrepo_health_tip).length() > 0);
		BarData sport = ((BarChart) repo.findViewById(R.id.sport_bar_chart)).getData();
		List<BarEntry> bars = sport.getDataSetByIndex(0).getEntries();
		// Bars are found by their x label rather than by position, so the checks do not depend on
		// the chart's order.
		assertEquals(7000f, bars.get(sport.getXVals().indexOf("Tue")).getVal(), 0f);
		assertEquals(5000f, bars.get(sport.getXVals().indexOf("Wed")).getVal(), 0f);

		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		// A menu item with id 1 and order 0 is passed as the delete choice after the long press.
		RoboMenuItem delete = new RoboMenuItem(1);
		delete.setOrder(0);
		list.onContextItemSelected(delete);
		assertEquals(0, rows.getAdapter().getCount());
		// The row leaves the list, but the stored bean stays in the database, marked as deleted.
		assertTrue(((WeekRepoBean) new Select().from(WeekRepoBean.class).executeSingle()).isDelete());
	}
}
