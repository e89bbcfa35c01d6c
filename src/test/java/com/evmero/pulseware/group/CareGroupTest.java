/*
 * Runs the care-group flows between two fresh accounts on the shared StubServer: search and
 * request, accept, reload, viewing and paging days, rename, rights, history, chat and cancelling.
 * Setup and the other side's actions go straight to the server through http. The side under test
 * drives the real activities after signIn stores that user's session and logs in to the Easemob
 * chat manager. start pulls the next matching intent from the application's queue and builds it,
 * and waitFor polls with main-looper idling until background loads reach the views. openBea sets
 * up a cared person with two days of uploads.
 */
package com.evmero.pulseware.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.evmero.pulsewave.R;
import com.evmero.stub.server.StubServer;
import com.evmero.util.SharedPreferencesUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The care group jobs between two accounts on the server stand-in, as each signed-in user does them. */
@RunWith(RobolectricTestRunner.class)
public class CareGroupTest {
	/**
	 * A single server shared by every test and test class; users stay apart because account names
	 * carry a nanoTime suffix.
	 */
	private static final StubServer SERVER = StubServer.shared();
	/**
	 * Base64 text sent as the profile Icon; account URL-encodes it because base64 can contain '+',
	 * '/' and '='.
	 */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
	/**
	 * 86,400,000 ms; the long literal keeps daysAgo * DAY in long arithmetic.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	private Context context;
	private Account amy, bea;

	/**
	 * name is the login name, nickname the display name set through updateforv2, id the server
	 * user id, auth the Authorization header value and hx the chat user name.
	 */
	static class Account {
		String name, nickname, id, auth, hx;
	}

	@Before
	public void twoUsers() throws Exception {
		context = RuntimeEnvironment.getApplication();
		amy = account("amy", "Amy");
		bea = account("bea", "Bea");
	}

	@Test
	public void findsTheOtherByNameAndSendsARequest() throws Exception {
		signIn(amy);
		CareaddActivity careAdd = Robolectric.buildActivity(CareaddActivity.class).setup().get();
		EditText box = careAdd.findViewById(R.id.serch_nunber_edit);
		careAdd.findViewById(R.id.icon_serch).performClick();
		// The toast is read right after the click, so both refusals must be shown without waiting.
		assertEquals(context.getString(R.string.care_add_activity_serch_not_null), ShadowToast.getTextOfLatestToast());
		box.setText(amy.name);
		careAdd.findViewById(R.id.icon_serch).performClick();
		assertEquals(context.getString(R.string.care_add_activity_not_serch_yourself), ShadowToast.getTextOfLatestToast());
		box.setText(bea.name);
		careAdd.findViewById(R.id.icon_serch).performClick();

		// Searching another user starts SerchActivity; start takes its intent from the
		// application's queue.
		SerchActivity search = start(SerchActivity.class);
		ListView found = search.findViewById(R.id.list_view);
		waitFor("search result", () -> found.getAdapter().getCount() == 1);
		View row = found.getAdapter().getView(0, null, found);
		// The result row shows the nickname set in account, not the login name.
		assertEquals("Bea", ((TextView) row.findViewById(R.id.item_group_number)).getText().toString());
		row.findViewById(R.id.item_group_img_right).performClick();

		CareSendMsgActivity send = start(CareSendMsgActivity.class);
		send.findViewById(R.id.btn_send).performClick();
		waitFor("request sent", send::isFinishing);
		// Checked from bea's side: the requests of the last two days must hold amy's id with State
		// "0".
		String requests = http("GET", "/api/CareAbout/MyRequestForV2?days=2", bea, null);
		assertTrue(requests, requests.contains("\"UserId\":\"" + amy.id + "\"") && requests.contains("\"State\":\"0\""));
	}

	@Test
	public void theOtherSeesTheBadgeAndAccepts() throws Exception {
		// The request is made as amy over HTTP, so only bea's side runs through the screens.
		http("POST", "/api/CareAbout/AddRequestForV2", amy, "BeUserId=" + bea.id + "&Msg=hi");
		signIn(bea);
		GroupActivity group = Robolectric.buildActivity(GroupActivity.class).setup().get();
		TextView badge = group.findViewById(R.id.add_me_count);
		waitFor("badge", () -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
		group.findViewById(R.id.add_care_person_root).performClick();

		CareaddActivity careAdd = start(CareaddActivity.class);
		ListView requests = careAdd.findViewById(R.id.list_view);
		waitFor("request list", () -> requests.getAdapter().getCount() == 1);
		View row = requests.getAdapter().getView(0, null, requests);
		// Unlike the search row, the request row shows the requester's login name.
		assertEquals(amy.name, ((TextView) row.findViewById(R.id.item_group_number)).getText().toString());
		row.findViewById(R.id.item_group_img_right).performClick();
		String accepted = context.getString(R.string.base_care_adapter_agree_finsh);
		waitFor("accepted", () -> ShadowToast.showedToast(accepted));
		// getView builds a fresh row from the adapter's current data, so after the accept the
		// button reads the accepted text and is disabled.
		Button state = requests.getAdapter().getView(0, null, requests).findViewById(R.id.item_group_img_right);
		assertEquals(accepted, state.getText().toString());
		assertFalse(state.isEnabled());

		// Accepting puts bea into amy's care list on the server.
		String cared = http("GET", "/api/CareAbout/MyCareaboutForV2", amy, null);
		assertTrue(cared, cared.contains("\"BeUserId\":\"" + bea.id + "\""));
	}

	@Test
	public void pullingTheRequestListDownReloadsIt() throws Exception {
		http("POST", "/api/CareAbout/AddRequestForV2", amy, "BeUserId=" + bea.id + "&Msg=hi");
		signIn(bea);
		CareaddActivity careAdd = Robolectric.buildActivity(CareaddActivity.class).setup().get();
		ListView requests = careAdd.findViewById(R.id.list_view);
		waitFor("first load", () -> requests.getAdapter().getCount() == 1);
		// A third account adds its request after the first load, so only a reload can raise the
		// count to two.
		http("POST", "/api/CareAbout/AddRequestForV2", account("cat", "Cat"), "BeUserId=" + bea.id + "&Msg=hi");
		int[] at = new int[2];
		// The gesture starts 10 px below the refreshable view's top at x 100 and moves down in ten
		// 20 px steps, 200 px in all, e.g. from y 60 to 260 when the top is at 50. Events go
		// through the activity, which routes them by window position.
		careAdd.findViewById(R.id.refreshable_view).getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		careAdd.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, at[1] + 10, 0));
		for (int i = 1; i <= 10; i++) {
			careAdd.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, at[1] + 10 + i * 20, 0));
		}
		careAdd.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 100, at[1] + 210, 0));
		waitFor("reloaded", () -> requests.getAdapter().getCount() == 2);
	}

	@Test
	public void listsTheCaredPersonAndPagesBackThroughTheirDays() throws Exception {
		PersonHealthInfoActivity info = openBea();
		TextView time = info.findViewById(R.id.tv_time);
		TextView steps = info.findViewById(R.id.sport_count);
		// tv_time uses the yyyy/MM/dd form of day; today's 9000 steps against the 10000 TargetStep
		// set in account give "9000/10000".
		waitFor("today", () -> day(0).equals(time.getText().toString()));
		assertEquals("9000/10000", steps.getText().toString());
		assertEquals(context.getString(R.string.person_health_info_activity_great),
				((TextView) info.findViewById(R.id.sport_desc)).getText().toString());

		info.findViewById(R.id.imb_left).performClick();
		waitFor("yesterday", () -> day(1).equals(time.getText().toString()));
		assertEquals("3000/10000", steps.getText().toString());
		info.findViewById(R.id.imb_left).performClick();
		// Only today and yesterday have uploads, so stepping to two days back shows the no-data
		// toast, read without a wait.
		assertEquals(context.getString(R.string.person_health_info_activity_have_no_data), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showsAHighBloodPressureOfTheCaredPersonAsHigh() throws Exception {
		// An extra upload two days back, with the '/' of day swapped for '-' to match upload's
		// date form, and a systolic of 150 where upload sends 120.
		http("POST", "/api/healths/addhealthforv2", bea, "{\"UUID\":\"x\",\"Date\":\"" + day(2).replace('/', '-')
				+ "\",\"DataVersion\":\"1\",\"Sport\":{\"Step\":5000,\"Cal\":200,\"Dis\":3.5},"
				+ "\"FiveHearts\":[{\"HeartValue\":70}],\"Sleeps\":[{\"Deep\":3,\"Light\":4}],"
				+ "\"Bloods\":[{\"systolic\":150,\"diastolic\":80}],\"BasicData\":{\"DayHealthScore\":80}}");
		PersonHealthInfoActivity info = openBea();
		TextView time = info.findViewById(R.id.tv_time);
		waitFor("today", () -> day(0).equals(time.getText().toString()));
		// Each step back waits for the new date before the next click.
		info.findViewById(R.id.imb_left).performClick();
		waitFor("yesterday", () -> day(1).equals(time.getText().toString()));
		info.findViewById(R.id.imb_left).performClick();
		waitFor("two days ago", () -> day(2).equals(time.getText().toString()));
		assertEquals("150/80", ((TextView) info.findViewById(R.id.boold_count)).getText().toString());
		assertEquals(context.getString(R.string.person_health_info_activity_blood_hight),
				((TextView) info.findViewById(R.id.boold_desc)).getText().toString());
	}

	@Test
	public void renamesTheCaredPerson() throws Exception {
		PersonHealthInfoActivity info = openBea();
		info.findViewById(R.id.nick_name).performClick();
		EditText name = info.findViewById(R.id.ed_nick_name);
		assertEquals(View.VISIBLE, name.getVisibility());
		// The touches land at x 1, 4 px above history_data, outside the name box, and are expected
		// to commit the edit. An empty name is refused with a toast and keeps "Bea"; "Granny"
		// changes the label at once and reaches the server's BeUserMark later.
		int[] at = new int[2];
		info.findViewById(R.id.history_data).getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		name.setText("");
		info.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, at[1] - 4, 0));
		assertEquals(context.getString(R.string.chang_nikename), ShadowToast.getTextOfLatestToast());
		assertEquals("Bea", ((TextView) info.findViewById(R.id.nick_name)).getText().toString());
		name.setText("Granny");
		info.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, at[1] - 4, 0));
		assertEquals("Granny", ((TextView) info.findViewById(R.id.nick_name)).getText().toString());
		// http throws no checked exceptions, so it can run inside this lambda.
		waitFor("renamed on the server",
				() -> http("GET", "/api/CareAbout/MyCareaboutForV2", amy, null).contains("\"BeUserMark\":\"Granny\""));

		// A fresh GroupActivity must list the cared person under the new mark.
		ListView cared = Robolectric.buildActivity(GroupActivity.class).setup().get().findViewById(R.id.list_care);
		waitFor("care list", () -> cared.getAdapter() != null && cared.getAdapter().getCount() == 1);
		assertEquals("Granny", ((TextView) cared.getAdapter().getView(0, null, cared).findViewById(R.id.item_group_tv1))
				.getText().toString());
	}

	@Test
	public void letsTheCaredPersonSeeMyHeartRate() throws Exception {
		PersonHealthInfoActivity info = openBea();
		// Waits until a day has loaded before using the rights button.
		waitFor("day shown", () -> dayShown(info));
		info.findViewById(R.id.btn_right).performClick();
		GiveRightActivity rights = start(GiveRightActivity.class);
		rights.findViewById(R.id.heart).performClick();
		rights.findViewById(R.id.save).performClick();
		waitFor("saved", rights::isFinishing);
		// Read as bea for the pair myUserId amy, friendUserId bea: heart rate granted ("Y"), sleep
		// not ("N").
		String role = http("GET", "/api/CareAbout/GetIToBeUserRoleForV2?myUserId=" + amy.id + "&friendUserId=" + bea.id,
				bea, null);
		assertTrue(role, role.contains("\"HeartRole\":\"Y\"") && role.contains("\"SleepRole\":\"N\""));
	}

	@Test
	public void showsTheMonthHistoryOfTheCaredPerson() throws Exception {
		PersonHealthInfoActivity info = openBea();
		waitFor("day shown", () -> dayShown(info));
		info.findViewById(R.id.history_data).performClick();
		HistoryDataActivity history = start(HistoryDataActivity.class);
		LineChart chart = history.findViewById(R.id.hData_chart);
		// One data set of 30 entries is expected, newest first: entry 0 is today's 9000 steps,
		// entry 1 yesterday's 3000.
		waitFor("steps chart", () -> chart.getData() != null && chart.getData().getDataSets().size() == 1);
		List<Entry> entries = chart.getData().getDataSets().get(0).getEntries();
		assertEquals(30, entries.size());
		assertEquals(9000f, entries.get(0).getVal(), 0);
		assertEquals(3000f, entries.get(1).getVal(), 0);
		assertFalse(history.findViewById(R.id.hData_xinlv_btn).isEnabled());
	}

	@Test
	public void chatsWithTheCaredPerson() throws Exception {
		PersonHealthInfoActivity info = openBea();
		info.findViewById(R.id.send_msg).performClick();
		ChatActivity chat = start(ChatActivity.class);
		((EditText) chat.findViewById(R.id.chat_input)).setText("How are you?");
		chat.findViewById(R.id.chat_send).performClick();
		ListView messages = chat.findViewById(R.id.chat_list);
		// The message shows at once as sender nickname, colon, text.
		assertEquals(1, messages.getAdapter().getCount());
		assertEquals("Amy: How are you?", messages.getAdapter().getItem(0));

		// The conversation now appears in amy's group screen; opening it gives a chat titled with
		// bea's nickname that holds the one message.
		GroupActivity group = Robolectric.buildActivity(GroupActivity.class).setup().get();
		ListView chats = group.findViewById(R.id.group_conversation_list);
		waitFor("chat list", () -> chats.getAdapter() != null && chats.getAdapter().getCount() == 1);
		chats.performItemClick(null, 0, 0);
		ChatActivity again = start(ChatActivity.class);
		assertEquals("Bea", ((TextView) again.findViewById(R.id.chat_title)).getText().toString());
		assertEquals(1, ((ListView) again.findViewById(R.id.chat_list)).getAdapter().getCount());

		// Switching to bea rewrites the stored session and logs in to chat as bea; the extras name
		// amy as the other side, and amy's message must be the first item.
		signIn(bea);
		Intent intent = new Intent(context, ChatActivity.class).putExtra("userId", amy.hx).putExtra("nickname", "Amy")
				.putExtra("myHXName", bea.hx).putExtra("myNickName", "Bea");
		ListView received = Robolectric.buildActivity(ChatActivity.class, intent).setup().get().findViewById(R.id.chat_list);
		assertEquals("Amy: How are you?", received.getAdapter().getItem(0));
	}

	@Test
	public void stopsCaring() throws Exception {
		PersonHealthInfoActivity info = openBea();
		info.findViewById(R.id.cancle_care).performClick();
		// The last dialog shown is the confirmation; its positive button confirms.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String done = context.getString(R.string.person_health_info_activity_cancel_ok);
		waitFor("cancelled", () -> ShadowToast.showedToast(done));
		// Besides the toast, bea's chat name must be on the Easemob blacklist.
		assertTrue(EMContactManager.getInstance().getBlackListUsernames().contains(bea.hx));

		// Cancelling is expected to start GroupActivity, and start fails if none was queued; its
		// care list must load empty.
		GroupActivity group = start(GroupActivity.class);
		ListView cared = group.findViewById(R.id.list_care);
		waitFor("empty care list", () -> cared.getAdapter() != null);
		assertEquals(0, cared.getAdapter().getCount());
	}

	// ---------- helpers ----------

	/** Amy cares for Bea, who uploaded today and yesterday; Amy opens Bea from her care list. */
	private PersonHealthInfoActivity openBea() throws Exception {
		// amy's request, answered by bea through DealRequestForV2 with dealType=1, then uploads
		// for today and yesterday; signing in as amy comes last so the screens run as her.
		http("POST", "/api/CareAbout/AddRequestForV2", amy, "BeUserId=" + bea.id + "&Msg=hi");
		http("GET", "/api/CareAbout/DealRequestForV2?myUserId=" + bea.id + "&friendUserId=" + amy.id + "&dealType=1", bea,
				null);
		upload(bea, 0, 9000);
		upload(bea, 1, 3000);
		signIn(amy);
		ListView cared = Robolectric.buildActivity(GroupActivity.class).setup().get().findViewById(R.id.list_care);
		waitFor("care list", () -> cared.getAdapter() != null && cared.getAdapter().getCount() == 1);
		// The row built by getView is clicked directly, and start then finds and builds the
		// PersonHealthInfoActivity it launched.
		cared.getAdapter().getView(0, null, cared).performClick();
		return start(PersonHealthInfoActivity.class);
	}

	/**
	 * A non-empty tv_time is the sign that a day has loaded.
	 */
	private static boolean dayShown(PersonHealthInfoActivity info) {
		return ((TextView) info.findViewById(R.id.tv_time)).getText().length() > 0;
	}

	private Account account(String prefix, String nickname) throws Exception {
		Account a = new Account();
		a.name = prefix + System.nanoTime();
		a.nickname = nickname;
		a.id = SERVER.addUser(a.name, "secret");
		a.auth = SERVER.authorization(a.name);
		// The chat name comes from the profile the server made; updateforv2 then sets the
		// nickname, sex F, height 170, weight 60, a 10000-step goal and the icon.
		a.hx = SERVER.profile(a.name).get("HXUserName").getAsString();
		http("POST", "/api/users/updateforv2", a, "Nickname=" + nickname + "&Sex=F&Stature=170&Weight=60&TargetStep=10000"
				+ "&Icon=" + URLEncoder.encode(PNG, "UTF-8"));
		return a;
	}

	/** What login leaves behind for the care screens, and the chat login of MainActivity. */
	private void signIn(Account a) {
		// The same session keys that MainActivityTest.start and login in AccountTest leave behind.
		SharedPreferencesUtil.saveString(context, "http_authorzation", a.auth);
		SharedPreferencesUtil.saveString(context, "person_userid", a.id);
		SharedPreferencesUtil.saveString(context, "info_person_account", a.name);
		SharedPreferencesUtil.saveString(context, "person_hxusername", a.hx);
		SharedPreferencesUtil.saveString(context, "person_nickname", a.nickname);
		// The chat password also comes from the server profile; onError fails the test with the
		// chat error text.
		EMChatManager.getInstance().login(a.hx, SERVER.profile(a.name).get("HXUserPassword").getAsString(), new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
				fail(message);
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	private void upload(Account a, int daysAgo, int steps) throws Exception {
		// The date daysAgo days before now in yyyy-MM-dd. Only the steps vary; the other fields
		// are fixed, among them 120/80 blood pressure and a day score of 80.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * DAY));
		http("POST", "/api/healths/addhealthforv2", a, "{\"UUID\":\"x\",\"Date\":\"" + date + "\",\"DataVersion\":\"1\","
				+ "\"Sport\":{\"Step\":" + steps + ",\"Cal\":200,\"Dis\":3.5},\"FiveHearts\":[{\"HeartValue\":70}],"
				+ "\"Sleeps\":[{\"Deep\":3,\"Light\":4}],\"Bloods\":[{\"systolic\":120,\"diastolic\":80}],"
				+ "\"BasicData\":{\"DayHealthScore\":80}}");
	}

	/**
	 * Same offset as upload but in yyyy/MM/dd, the form tv_time shows; daysAgo 0 is today.
	 */
	private static String day(int daysAgo) {
		return new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() - daysAgo * DAY));
	}

	/**
	 * Rethrows IOException as UncheckedIOException so http can be called inside BooleanSupplier
	 * lambdas, which cannot throw checked exceptions.
	 */
	private static String http(String method, String path, Account as, String body) {
		try {
			return send(method, path, as, body);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static String send(String method, String path, Account as, String body) throws IOException {
		// Every call is authorized as the given account; a body turns on output and is sent as
		// JSON when it starts with '{', as form data otherwise.
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl() + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("Authorization", as.auth);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json"
					: "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// getResponseCode sends the request; any status of 300 or above fails with the path and
		// code. The whole body is then read and decoded as UTF-8.
		assertTrue(path + ": " + c.getResponseCode(), c.getResponseCode() < 300);
		ByteArrayOutputStream res = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(res);
		}
		return res.toString("UTF-8");
	}

	/** The activity the app started last, of the given class, brought up. */
	private static <T extends Activity> T start(Class<T> type) {
		// Drains the application's started-activity queue until an intent for the class turns up,
		// discarding those before it; an empty queue fails the test.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertTrue("not started: " + type.getSimpleName(), intent != null);
		// setup brings the activity up with the found intent, so its extras reach it.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Idles once before the first check, then sleeps 10 ms and idles between checks, and fails
	 * with the given label after 30 seconds.
	 */
	private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
