/*
 * Drives the feedback screen under Robolectric against the shared StubServer. A logged-in user's
 * text is posted with the category the screen loaded from the server and with the stored user
 * name. An empty submission only shows a hint toast and posts nothing. Both tests read the
 * server's recorded "advice" bodies, so the second compares counts instead of assuming the list
 * starts empty.
 */
package com.evmero.pulseware.help;

import static com.evmero.pulseware.account.AccountTest.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evmero.application.MyApplication;
import com.evmero.pulsewave.R;
import com.evmero.stub.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
	private static final String USER = "advice@example.com";

	@Test
	public void adviceIsSentWithTheServersCategory() throws Exception {
		StubServer server = StubServer.shared();
		server.addUser(USER, "pw");
		// The credentials are put on the application before setupActivity, so the screen sees them
		// from its creation.
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.setAuthorization(server.authorization(USER));
		app.setUserName(USER);
		FeedBackActivity feedback = Robolectric.setupActivity(FeedBackActivity.class);
		TextView type = (TextView) feedback.findViewById(R.id.help_tv_type);
		// The category label fills in only after the server answers, so the test waits for "Watch"
		// before submitting.
		await(() -> "Watch".equals(type.getText().toString()));

		((EditText) feedback.findViewById(R.id.feedback_edit)).setText("The strap is loose");
		feedback.findViewById(R.id.feedback_submit).performClick();
		// Finishing marks a completed submission, so the toast and the recorded body are checked
		// only after it.
		await(feedback::isFinishing);
		assertEquals(feedback.getString(R.string.feed_back_activity_yijian_ok), ShadowToast.getTextOfLatestToast());
		// The last recorded advice body is taken because the shared server keeps bodies from
		// earlier tests.
		JsonObject sent = server.received("advice").get(server.received("advice").size() - 1).getAsJsonObject();
		assertEquals("The strap is loose", sent.get("content").getAsString());
		assertEquals("Watch", sent.get("questiontype").getAsString());
		assertEquals(USER, sent.get("mobile").getAsString());
	}

	@Test
	public void emptyAdviceIsRefused() {
		StubServer server = StubServer.shared();
		// The count is taken first because the shared server may already hold advice from another
		// test. An equal count afterwards shows nothing was posted.
		int before = server.received("advice").size();
		FeedBackActivity feedback = Robolectric.setupActivity(FeedBackActivity.class);
		feedback.findViewById(R.id.feedback_submit).performClick();
		// Idling the main looper runs what the click posted, so the toast has appeared before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(feedback.getString(R.string.feedback_suggest), ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		assertEquals(before, server.received("advice").size());
	}
}
