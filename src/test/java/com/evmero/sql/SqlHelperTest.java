/*
 * Checks SqlHelper's day queries, ClearData's removal of unbound data, and the query pool. Each
 * test first binds a device address and an account in preferences. The first test mixes in rows
 * for another account, another day, a repeated half hour and an out-of-range rate, and expects
 * only one rate and one sport row back.
 */
package com.evmero.sql;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.activeandroid.query.Select;
import com.evmero.service.bean.HalfHourRate;
import com.evmero.service.bean.SportBean;
import com.evmero.service.bean.TimeBean;
import com.evmero.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class SqlHelperTest {
	private static final String MAC = "C0:FF:EE:00:00:01";
	private Context context;

	/**
	 * Runs before each test so the helper's queries find the bound device and account.
	 */
	@Before
	public void bindAccount() {
		context = RuntimeEnvironment.getApplication();
		SharedPreferencesUtil.saveString(context, "device_address", MAC);
		SharedPreferencesUtil.saveString(context, "info_person_account", "alice");
	}

	private static void saveRate(String account, int day, int hour, int minute, int rate) {
		TimeBean time = new TimeBean(2024, 3, day, hour, minute);
		time.save();
		new HalfHourRate(account, time, rate, 0, MAC).save();
	}

	@Test
	public void daysRecordsAreReadBackForTheAccount() {
		saveRate("alice", 5, 7, 30, 72);
		saveRate("alice", 5, 7, 30, 99); // same half hour again: the first one stays
		saveRate("alice", 5, 8, 0, 250); // out of range
		saveRate("bob", 5, 9, 0, 80);
		saveRate("alice", 6, 7, 30, 90);
		// Two sport rows for the same day; getSport is expected to return only the 20:00 one with
		// 4200.
		new SportBean("alice", new TimeBean(2024, 3, 5, 10, 0), 1000, MAC).save();
		new SportBean("alice", new TimeBean(2024, 3, 5, 20, 0), 4200, MAC).save();

		SqlHelper helper = SqlHelper.getInstance(context);
		List<HalfHourRate> rates = helper.getHalfRate("2024-03-05");
		// Only the first 07:30 rate, 72, comes back; the repeat, the 250 and the rows of the other
		// account and day are left out.
		assertEquals(1, rates.size());
		assertEquals(72, rates.get(0).getRate());
		assertEquals("07:30", rates.get(0).getTime().getColck());
		List<SportBean> sport = helper.getSport("2024-03-05");
		assertEquals(1, sport.size());
		assertEquals(4200, sport.get(0).getStepCount());
	}

	@Test
	public void clearAllUnBinderKeepsBoundAccounts() throws Exception {
		saveRate("unBinder", 5, 7, 30, 72);
		saveRate("alice", 5, 8, 0, 80);

		// Runs the clearing directly with call() instead of through the pool.
		new ClearData(SqlHelper.CLEAR_ALL_UNBINDER).call();

		List<HalfHourRate> left = new Select().from(HalfHourRate.class).execute();
		// Only the row saved under the unBinder account is removed.
		assertEquals(1, left.size());
		assertEquals("alice", left.get(0).getAccount());
	}

	@Test
	public void aPoolHandedToOneCallerStillTakesItsQueryAfterAnotherThreadAsks() throws Exception {
		new SportBean("alice", new TimeBean(2024, 3, 5, 10, 0), 1000, MAC).save();
		SqlHelper helper = SqlHelper.getInstance(context);
		// The pool is taken on this thread, then requested once more from another thread.
		ExecutorService handed = helper.getExcetorService();
		Executors.newSingleThreadExecutor().submit(helper::getExcetorService).get();

		// The pool handed out first must still run the query after the second request.
		List<SportBean> sport = handed.submit(new SearchSport("2024-03-05", MAC, "alice",
				SqlHelper.SERARCH_BY_DAY_ACCOUNT)).get();
		assertEquals(1000, sport.get(0).getStepCount());
	}
}
