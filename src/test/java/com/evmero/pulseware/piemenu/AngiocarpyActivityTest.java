package com.evmero.pulseware.piemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.evmero.pulseware.myveepoo.AngioSettingActivity;
import com.evmero.pulsewave.R;
import com.evmero.service.WatchHarness;
import com.evmero.service.bean.AngiocarpyBean;
import com.evmero.stub.server.StubServer;
import com.evmero.stub.watch.StandInWatch;
import com.evmero.util.DateUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AngiocarpyActivityTest {
	private static final String ACCOUNT = "blood@example.com";
	private Context mContext;
	private StubServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StubServer.shared();
		mContext = RuntimeEnvironment.getApplication();
		SharedPreferencesUtil.saveString(mContext, "info_person_account", ACCOUNT);
		SharedPreferencesUtil.saveBoolean(mContext, "first_user_angio", false);
		WatchHarness.freshBroadcasts();
	}

	/**
	 * Stores one reading for ACCOUNT at the given hour on the hour; the other constructor values
	 * are fixed.
	 */
	private static void saveBlood(String date, int hour, int high, int low) {
		new AngiocarpyBean(ACCOUNT, SleepActivityTest.time(date, hour, 0), "", high, low, 0, true).save();
	}

	private static String text(AngiocarpyActivity angio, int id) {
		return ((TextView) angio.findViewById(id)).getText().toString();
	}

	private static String row(ListView list, int i) {
		Map<?, ?> item = (Map<?, ?>) list.getAdapter().getItem(i);
		// Formats a row as "time high/low diff"; the rows below show diff equal to high minus low,
		// for example 135 − 85 = 50.
		return item.get("time") + " " + item.get("high") + "/" + item.get("low") + " " + item.get("diff");
	}

	private static StandInWatch pairedWatch() {
		StandInWatch watch = StandInWatch.install("Watch", StandInWatch.DEFAULT_ADDRESS);
		WatchHarness.bluetoothService();
		WatchHarness.pair(watch.address, "0000");
		return watch;
	}

	@Test
	public void daysReadingsShowAsListAndChartAndTheArrowsChangeTheDay() {
		String today = DateUtil.getToday(), yesterday = DateUtil.getOffsetDate(today, -1);
		saveBlood(today, 8, 118, 76);
		saveBlood(today, 12, 135, 85);
		saveBlood(yesterday, 9, 150, 95);

		AngiocarpyActivity angio = Robolectric.buildActivity(AngiocarpyActivity.class).setup().get();
		ListView list = (ListView) angio.findViewById(R.id.angio_chart_list);
		// Only today's two readings are listed, newest first (12:00 before 08:00), while the
		// chart's x values run oldest first.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("12:00 135/85 50", row(list, 0));
		assertEquals("08:00 118/76 42", row(list, 1));
		LineChart chart = (LineChart) angio.findViewById(R.id.angio_chart);
		assertEquals(Arrays.asList("08:00", "12:00"), chart.getData().getXVals().subList(0, 2));
		assertTrue(text(angio, R.id.angio_dete_tip).contains("12:00"));

		// The left arrow steps back one day, so yesterday's single reading 150/95 shows its
		// difference of 55.
		angio.findViewById(R.id.angio_top_left).performClick();
		assertEquals(yesterday, text(angio, R.id.angio_date));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("09:00 150/95 55", row(list, 0));
	}

	@Test
	public void measurementThroughTheWatchIsSavedAndUploaded() throws Exception {
		mServer.addUser(ACCOUNT, "pw");
		SharedPreferencesUtil.saveString(mContext, "http_authorzation", mServer.authorization(ACCOUNT));
		saveBlood(DateUtil.getToday(), 0, 110, 70); // at midnight, so that a measurement at any hour is the day's latest
		saveBlood(DateUtil.getToday(), 0, 112, 72);
		AngiocarpyActivity angio = Robolectric.buildActivity(AngiocarpyActivity.class).setup().get();
		angio.findViewById(R.id.angio_but).performClick();
		// Without a paired watch, the measure button only shows a toast.
		assertEquals(angio.getString(R.string.angiocarpy_activity_no_watch), ShadowToast.getTextOfLatestToast());

		StandInWatch watch = pairedWatch();
		watch.systolic = 128;
		watch.diastolic = 82;
		angio.findViewById(R.id.angio_but).performClick();
		assertTrue(AngiocarpyActivity.isRunning);
		// The measurement runs while isRunning is true; 15 seconds of main-looper time are enough
		// for it to end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertFalse(AngiocarpyActivity.isRunning);
		LineChart chart = (LineChart) angio.findViewById(R.id.angio_chart);
		assertEquals(Arrays.asList("00:00", "00:00"), chart.getData().getXVals().subList(0, 2));
		AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(save.isShowing());
		// Only confirming the save dialog stores the reading. The list then holds the two midnight
		// readings plus the new one, 3 in all.
		save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		AngiocarpyBean stored = new Select().from(AngiocarpyBean.class).where("highPressures=?", "128").executeSingle();
		assertEquals(82, stored.getLowPressure());
		assertEquals(ACCOUNT, stored.getAccount());
		assertEquals(3, ((ListView) angio.findViewById(R.id.angio_chart_list)).getAdapter().getCount());
		assertEquals(angio.getString(R.string.angiocarpy_activity_msg7) + 128, text(angio, R.id.angio_press_high));
		// The upload is asynchronous, so the test waits up to 30000 ms for the stub server to
		// record a "blood" request.
		WatchHarness.waitFor(30000, () -> mServer.received("blood") != null && !mServer.received("blood").isEmpty());
		JsonObject upload = mServer.received("blood").get(0).getAsJsonObject();
		assertEquals("128", upload.get("systolic").getAsString());
		assertEquals("82", upload.get("diastolic").getAsString());
		// Besides systolic and diastolic, the upload must carry a non-empty origsignal.
		assertFalse(upload.get("origsignal").getAsString().isEmpty());
	}

	@Test
	public void personalModeNeedsTheWatchsSettingAndStaysChosen() throws Exception {
		pairedWatch();
		// A stored high-pressure setting of "0" counts as not set for personal mode.
		SharedPreferencesUtil.saveString(mContext, "setting_angio_highpress", "0");
		SharedPreferencesUtil.saveInt(mContext, "handler_model", AngiocarpyActivity.MODEL_PUBLIC); // an earlier measurement
		ActivityController<AngiocarpyActivity> controller = Robolectric.buildActivity(AngiocarpyActivity.class).setup();
		AngiocarpyActivity angio = controller.get();
		angio.findViewById(R.id.angio_model).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_private_modle).performClick();
		// Choosing personal mode without the setting shows a toast, opens AngioSettingActivity and
		// leaves the label on public.
		assertEquals(angio.getString(R.string.angio_personal_need_setting), ShadowToast.getTextOfLatestToast());
		assertEquals(AngioSettingActivity.class.getName(),
				shadowOf(angio).getNextStartedActivity().getComponent().getClassName());
		assertEquals(angio.getString(R.string.angio_setting_for_public), text(angio, R.id.angio_model));

		SharedPreferencesUtil.saveString(mContext, "setting_angio_highpress", "140");
		// Pausing and resuming makes the screen read the new "140" setting before personal mode is
		// chosen again.
		controller.pause().resume();
		angio.findViewById(R.id.angio_model).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_private_modle).performClick();
		dialog.findViewById(R.id.tv_ok).performClick();
		assertEquals(angio.getString(R.string.angio_setting_for_personal), text(angio, R.id.angio_model));
		// The choice must survive another pause and resume, and it also shows in the static
		// mDetectModle.
		controller.pause().resume();
		assertEquals(angio.getString(R.string.angio_setting_for_personal), text(angio, R.id.angio_model));
		assertEquals(AngiocarpyActivity.MODEL_PRIVATE, AngiocarpyActivity.mDetectModle);
		// mDetectModle is static, so it is reset here to keep later tests from starting in private
		// mode.
		AngiocarpyActivity.mDetectModle = AngiocarpyActivity.MODEL_PUBLIC;
	}
}
