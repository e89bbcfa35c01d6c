/*
 * Round-trips one day of health data through StubServer. A day's records are saved locally,
 * uploaded and checked on the server, then partly deleted, downloaded again and read back through
 * SqlHelper. Each transfer is awaited by polling for the DataVersion row of that date, because the
 * assertions come only after it appears.
 */
package com.evmero.httpUtil;

import static com.evmero.pulseware.account.AccountTest.await;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.evmero.http.bean.UserInfoForUploadData;
import com.evmero.service.bean.DataVersion;
import com.evmero.service.bean.HalfHourRate;
import com.evmero.service.bean.OriginalDayBean;
import com.evmero.service.bean.SportBean;
import com.evmero.service.bean.TimeBean;
import com.evmero.stub.server.StubServer;
import com.evmero.sql.SqlHelper;
import com.evmero.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class HealthDataSyncTest {
	private static final String MAC = "C0:FF:EE:00:00:02";
	private static final String ACCOUNT = "sync@example.com";

	@Test
	public void uploadedDayComesBackIntoAnEmptyDatabase() throws Exception {
		StubServer server = StubServer.shared();
		server.addUser(ACCOUNT, "pw");
		String auth = server.authorization(ACCOUNT);
		Context context = RuntimeEnvironment.getApplication();
		// The watch address and account are placed in the shared preferences file before the
		// upload runs.
		SharedPreferencesUtil.saveString(context, "device_address", MAC);
		SharedPreferencesUtil.saveString(context, "info_person_account", ACCOUNT);
		// Three days back keeps the date in the past, and LocalDate.toString gives the yyyy-MM-dd
		// form that is used as the lookup key.
		LocalDate day = LocalDate.now().minusDays(3);
		String date = day.toString();
		// Each record refers to a saved TimeBean, so the time is saved first; the hours and
		// minutes place the records at midnight, 07:30 and 20:00.
		TimeBean time = new TimeBean(day.getYear(), day.getMonthValue(), day.getDayOfMonth(), 0, 0);
		time.save();
		new OriginalDayBean(ACCOUNT, 0, 0, 0, time, 1, 10, 0, 0, MAC, false).save();
		TimeBean half = new TimeBean(day.getYear(), day.getMonthValue(), day.getDayOfMonth(), 7, 30);
		half.save();
		new HalfHourRate(ACCOUNT, half, 72, 15, MAC).save();
		TimeBean stepTime = new TimeBean(day.getYear(), day.getMonthValue(), day.getDayOfMonth(), 20, 0);
		stepTime.save();
		new SportBean(ACCOUNT, stepTime, 4200, MAC).save();

		// run is called directly; the wait that follows polls until the version row for the date
		// exists, so the server check cannot come too early.
		new UpLoadWdata(auth, new UserInfoForUploadData(30, 8000, "170", ACCOUNT, MAC), context).run();
		await(() -> new Select().from(DataVersion.class).where("Dates=?", date).executeSingle() != null);
		assertEquals(4200, server.day(ACCOUNT, date).getAsJsonObject("Sport").get("Step").getAsInt());

		// Only the sport, rate and version rows are cleared; the TimeBean and OriginalDayBean rows
		// stay, so the download must restore the rest.
		new Delete().from(SportBean.class).execute();
		new Delete().from(HalfHourRate.class).execute();
		new Delete().from(DataVersion.class).execute();
		new DownLoadWdata(auth, MAC, ACCOUNT).run();
		SqlHelper helper = SqlHelper.getInstance(context);
		await(() -> new Select().from(DataVersion.class).where("Dates=?", date).executeSingle() != null);
		assertEquals(4200, helper.getSport(date).get(0).getStepCount());
		assertEquals(72, helper.getHalfRate(date).get(0).getRate());
		// The half-hour slot must come back with its clock time, zero-padded to 07:30.
		assertEquals("07:30", helper.getHalfRate(date).get(0).getTime().getColck());
	}
}
