/*
 * Builds readings the way a watch read leaves them in the phone's database, then uploads them
 * through the app's UpLoadWdata to StubServer. The constructor registers the account on the server
 * and stores its name and authorization in shared preferences. Each builder method saves a
 * TimeBean plus one record and remembers the day. send adds a day record for every remembered day,
 * calls the uploader's run() directly and waits until the server holds each day.
 */
package com.evmero.pulseware.history;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evmero.http.bean.UserInfoForUploadData;
import com.evmero.httpUtil.UpLoadWdata;
import com.evmero.service.bean.AngiocarpyBean;
import com.evmero.service.bean.HalfHourRate;
import com.evmero.service.bean.OriginalDayBean;
import com.evmero.service.bean.SleepBean;
import com.evmero.service.bean.SportBean;
import com.evmero.service.bean.TimeBean;
import com.evmero.stub.server.StubServer;
import com.evmero.util.SharedPreferencesUtil;

import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.LinkedHashSet;
import java.util.Set;

/** Days as a data read leaves them on the phone, sent to the server stand-in by the app's own UpLoadWdata. */
class UploadedDays {
	static final String MAC = "C0:FF:EE:00:00:07";
	private final StubServer mServer;
	private final String mAccount;
	/**
	 * Insertion-ordered and free of duplicates, so several readings on one day yield one day
	 * record and one wait in send.
	 */
	private final Set<LocalDate> mDays = new LinkedHashSet<LocalDate>();

	UploadedDays(StubServer server, String account) {
		mServer = server;
		mAccount = account;
		server.addUser(account, "pw");
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferencesUtil.saveString(context, "info_person_account", account);
		SharedPreferencesUtil.saveString(context, "http_authorzation", server.authorization(account));
	}

	private TimeBean time(LocalDate day, int hour, int minute) {
		// Every reading's time passes through here, which is how a day becomes part of the upload.
		mDays.add(day);
		TimeBean time = new TimeBean(day.getYear(), day.getMonthValue(), day.getDayOfMonth(), hour, minute);
		time.save();
		return time;
	}

	UploadedDays rate(LocalDate day, int hour, int rate) {
		new HalfHourRate(mAccount, time(day, hour, 0), rate, 0, MAC).save();
		return this;
	}

	UploadedDays steps(LocalDate day, int steps) {
		// Steps are stamped at 20:00 of their day.
		new SportBean(mAccount, time(day, 20, 0), steps, MAC).save();
		return this;
	}

	UploadedDays sleep(LocalDate day, int deepMinutes, int lightMinutes) {
		LocalDate next = day.plusDays(1);
		// The wake-up time is saved directly rather than through time(), so the following day is
		// not added to the upload by itself.
		TimeBean up = new TimeBean(next.getYear(), next.getMonthValue(), next.getDayOfMonth(), 6, 0);
		up.save();
		new SleepBean(mAccount, 0, 0, 6, 0, 0, 0, 0, 1, deepMinutes, lightMinutes, "012", "", "", time(day, 23, 0), up,
				MAC).save();
		return this;
	}

	UploadedDays blood(LocalDate day, int hour, int high, int low) {
		new AngiocarpyBean(mAccount, time(day, hour, 0), MAC, high, low, 0, false).save();
		return this;
	}

	void send() throws InterruptedException {
		for (LocalDate day : mDays) {
			// time() adds the day again, but the set already holds it, so the set is unchanged and
			// the iteration is not disturbed.
			new OriginalDayBean(mAccount, 0, 0, 0, time(day, 0, 0), 1, 10, 0, 0, MAC, false).save();
		}
		new UpLoadWdata(mServer.authorization(mAccount), new UserInfoForUploadData(30, 8000, "170", mAccount, MAC),
				RuntimeEnvironment.getApplication()).run();
		// One 30-second deadline covers all days together.
		long end = System.currentTimeMillis() + 30000;
		for (LocalDate day : mDays) {
			while (mServer.day(mAccount, day.toString()) == null) {
				assertTrue("not uploaded: " + day, System.currentTimeMillis() < end);
				Thread.sleep(20);
				// Idling the main looper lets callbacks the upload posted there run between polls.
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}
}
