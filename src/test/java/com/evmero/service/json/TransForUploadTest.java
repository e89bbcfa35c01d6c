/*
 * Checks that TransForUpload turns one stored day into the upload JSON. The test saves an original
 * record, a sport total, a half-hour rate, a sleep and a blood reading for the bound device and
 * account. It reads them back through SqlHelper, passes them with a BasicData to the converter,
 * then checks one field from each JSON part.
 */
package com.evmero.service.json;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evmero.service.bean.AngiocarpyBean;
import com.evmero.service.bean.BasicData;
import com.evmero.service.bean.HalfHourRate;
import com.evmero.service.bean.OriginalDailyBean;
import com.evmero.service.bean.SleepBean;
import com.evmero.service.bean.SportBean;
import com.evmero.service.bean.TimeBean;
import com.evmero.sql.SqlHelper;
import com.evmero.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransForUploadTest {
	private static final String MAC = "C0:FF:EE:00:00:01";
	private static final String DAY = "2024-03-04";

	/**
	 * The TimeBean is saved before the row that holds it, because ActiveAndroid stores a
	 * model-typed field as an INTEGER column for the referenced row.
	 */
	private static TimeBean saved(int day, int hour, int minute) {
		TimeBean time = new TimeBean(2024, 3, day, hour, minute);
		time.save();
		return time;
	}

	@Test
	public void storedDayBecomesUploadJson() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferencesUtil.saveString(context, "device_address", MAC);
		SharedPreferencesUtil.saveString(context, "info_person_account", "alice");
		new OriginalDailyBean("alice", 1, 1, saved(4, 7, 30), 70, 15, 30, 118, 79, 40, 0, 0, 0, 1, MAC).save();
		new SportBean("alice", saved(4, 20, 0), 4200, MAC).save();
		new HalfHourRate("alice", saved(4, 7, 30), 72, 15, MAC).save();
		// The sleep runs from 23:10 to 06:40 the next day, with 90 as deep time, which is expected
		// as 1.5 in the JSON.
		new SleepBean("alice", 1, 60, 3, 0, 0, 0, 0, 1, 90, 300, "0011", "", "", saved(4, 23, 10), saved(5, 6, 40), MAC).save();
		new AngiocarpyBean("alice", saved(4, 6, 0), MAC, 120, 80, 0, false).save();

		SqlHelper helper = SqlHelper.getInstance(context);
		// Each list comes from SqlHelper's queries for the day, so the JSON reflects what those
		// queries return rather than the objects saved above.
		JSONObject json = new TransForUpload(context, MAC, DAY, "3", helper.getOriginalDailyBean(DAY),
				helper.getSport(DAY).get(0), helper.getHalfRate(DAY), helper.getSleep(DAY), helper.getAngio(DAY),
				new BasicData(DAY, "alice", 70, 80, 81, 82, 83, 84, 85)).converToJson("170");

		assertEquals(DAY, json.getString("Date"));
		assertEquals(4200, json.getJSONObject("Sport").getInt("Step"));
		assertEquals("07:30", json.getJSONArray("FiveHearts").getJSONObject(0).getString("Time"));
		JSONObject sleep = json.getJSONArray("Sleeps").getJSONObject(0);
		assertEquals("2024-03-04 23:10", sleep.getString("SleepTime"));
		assertEquals("2024-03-05 06:40", sleep.getString("WakeTime"));
		assertEquals("1.5", sleep.getString("Deep"));
		JSONObject orig = json.getJSONArray("OrigDataTwos").getJSONObject(0);
		assertEquals("07:30", orig.getString("Time"));
		// The original record's 118 is uploaded as systolic.
		assertEquals(118, orig.getInt("systolic"));
		JSONObject blood = json.getJSONArray("Bloods").getJSONObject(0);
		assertEquals("06:00", blood.getString("Time"));
		assertEquals(120, blood.getInt("systolic"));
		// The fourth BasicData argument, 80, is expected as DayHealthScore.
		assertEquals(80, json.getJSONObject("BasicData").getInt("DayHealthScore"));
	}
}
