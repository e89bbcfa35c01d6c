/*
 * Checks that TransForDownload stores one downloaded day's JSON in the tables SqlHelper reads, and
 * records that day's data version for the account. The JSON holds steps, two heart samples, one
 * sleep and two blood readings, and the asserts show which of them are kept.
 */
package com.evmero.service.json;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.activeandroid.query.Select;
import com.evmero.service.bean.AngiocarpyBean;
import com.evmero.service.bean.DataVersion;
import com.evmero.service.bean.HalfHourRate;
import com.evmero.service.bean.SleepBean;
import com.evmero.sql.SqlHelper;
import com.evmero.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TransForDownloadTest {
	private static final String MAC = "C0:FF:EE:00:00:01";
	private static final String DAY = "2024-03-04";

	@Test
	public void downloadedDayIsStored() {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferencesUtil.saveString(context, "device_address", MAC);
		SharedPreferencesUtil.saveString(context, "info_person_account", "alice");
		// Of the two heart samples, only the 07:30 one is expected to be stored; the one with 250
		// is not.
		String day = "{\"UUID\":\"" + MAC + "\",\"Date\":\"" + DAY + "\",\"DataVersion\":\"2\","
				+ "\"Sport\":{\"Step\":4200},"
				+ "\"FiveHearts\":[{\"Time\":\"07:30\",\"HeartValue\":\"72\",\"SportValue\":\"15\"},"
				+ "{\"Time\":\"08:00\",\"HeartValue\":\"250\",\"SportValue\":\"0\"}],"
				+ "\"Sleeps\":[{\"Deep\":\"1.5\",\"Light\":\"5\",\"SleepTime\":\"2024-03-04 23:10\","
				+ "\"WakeTime\":\"2024-03-05 06:40\",\"Quality\":\"3\",\"Line\":\"0011\",\"GetUpNum\":\"1\",\"HeartBasic\":\"60\"}],"
				+ "\"Bloods\":[{\"Time\":\"06:00\",\"Systolic\":\"120\",\"Diastolic\":\"80\"},"
				+ "{\"Time\":\"09:00\",\"Systolic\":\"130\",\"Diastolic\":\"85\"}]}";

		// The asserts read right after this call with no waiting, so every part and the version
		// row must be written before it returns.
		new TransForDownload(day, MAC, "alice").saveToSQL();

		SqlHelper helper = SqlHelper.getInstance(context);
		assertEquals(4200, helper.getSport(DAY).get(0).getStepCount());
		List<HalfHourRate> rates = helper.getHalfRate(DAY);
		assertEquals(1, rates.size());
		assertEquals("07:30", rates.get(0).getTime().getColck());
		SleepBean sleep = helper.getSleep(DAY).get(0);
		// Deep is 1.5 in the JSON and is expected back as 90 minutes.
		assertEquals(90, sleep.getDeepSleepTime());
		assertEquals("2024-03-05 06:40", sleep.getSleepUp().getDateAndClockForSleep());
		List<AngiocarpyBean> bloods = helper.getAngio(DAY);
		// Only the 06:00 reading of the two is expected.
		assertEquals(1, bloods.size());
		assertEquals("06:00", bloods.get(0).getTime().getColck());
		// The version row is looked up by day and account and keeps the JSON's DataVersion.
		DataVersion version = new Select().from(DataVersion.class).where("Dates=?", DAY).where("Accounts=?", "alice")
				.executeSingle();
		assertEquals("2", version.getVersion());
	}
}
