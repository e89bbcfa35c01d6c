/*
 * Drives the personal-centre screens end to end under Robolectric against a stub server: profile
 * edits, BMI, e-mail binding, password change, nickname, avatar upload, health articles and
 * logout. Most tests register and log in a distinct account first, so their server profiles never
 * collide. A parent screen opens a child through a list row, the test builds the child from that
 * intent, and the child's result is fed back to the parent to check the refreshed rows.
 * Asynchronous saves are awaited through the child's isFinishing or through a polled condition.
 */
package com.evmero.pulseware.personcenter;

import static com.evmero.pulseware.account.AccountTest.await;
import static com.evmero.pulseware.account.AccountTest.clickForToast;
import static com.evmero.pulseware.account.AccountTest.drag;
import static com.evmero.pulseware.account.AccountTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.evmero.pulseware.PersonCenterActivity;
import com.evmero.pulseware.account.LoginActivity;
import com.evmero.pulsewave.R;
import com.evmero.service.bean.HealthInfoListBean;
import com.evmero.service.bean.LoginBean;
import com.evmero.stub.server.StubServer;
import com.evmero.util.Base64Coder;
import com.evmero.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterTest {
	private StubServer mServer;

	@Before
	public void setUp() {
		mServer = StubServer.shared();
		// Bluetooth is reported as enabled before each test starts.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	/** A user of the server, logged in on the login screen. */
	private void loggedIn(String name) throws InterruptedException {
		mServer.addUser(name, "pass1234");
		login(name, "pass1234");
	}

	/**
	 * Each list item is a Map, and the shown text is read from its "value" key.
	 */
	private static String row(PersonInfoActivity info, int position) {
		ListView list = (ListView) info.findViewById(R.id.person_info_list);
		return (String) ((Map<?, ?>) list.getAdapter().getItem(position)).get("value");
	}

	/**
	 * Clicks the row with the same value as position and id and no view, then returns the intent
	 * it started. getNextStartedActivity also removes that intent from the shadow's queue.
	 */
	private static Intent clickRow(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		list.performItemClick(null, position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void sexBirthDateHeightAndWeightAreChanged() throws Exception {
		loggedIn("change@example.com");
		PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		Intent toChange = clickRow(info, R.id.person_info_list, 0);
		ChangePerInfoActivity change = Robolectric.buildActivity(ChangePerInfoActivity.class, toChange).setup().get();
		// Each drag moves a picker by the given number of steps; the height moves five steps down.
		drag(change, R.id.sex, 1);
		drag(change, R.id.born_year, 10);
		drag(change, R.id.height, -5);
		drag(change, R.id.weight, 2);
		change.findViewById(R.id.info_enter).performClick();
		// Saving is asynchronous, so the server is checked only after the change screen has begun
		// finishing.
		await(change::isFinishing);

		assertEquals("F", mServer.profile("change@example.com").get("Sex").getAsString());
		assertEquals("180", mServer.profile("change@example.com").get("Stature").getAsString());
		// The child's result code and intent are delivered to the info screen, which must refresh
		// rows 0, 1 and 3 from them.
		shadowOf(info).receiveResult(toChange, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		assertEquals(info.getString(R.string.woman), row(info, 0));
		assertEquals("1975-01-05", row(info, 1));
		assertEquals("79.0kg", row(info, 3));
	}

	@Test
	public void bmiIsShownForTheHeightAndWeight() throws Exception {
		// Height 180 and weight 81 give 81 / (1.8 × 1.8) = 81 / 3.24 = 25.0, the value checked
		// below.
		SharedPreferencesUtil.saveString(RuntimeEnvironment.getApplication(), "person_height", "180");
		SharedPreferencesUtil.saveString(RuntimeEnvironment.getApplication(), "person_weight", "81");
		PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		// Row 4 of the info list opens the BMI screen.
		BMIActivity bmi = Robolectric.buildActivity(BMIActivity.class, clickRow(info, R.id.person_info_list, 4)).setup().get();

		assertEquals("25.0", ((TextView) bmi.findViewById(R.id.bmi_center_value)).getText().toString());
		assertEquals(bmi.getString(R.string.bim_activity_zhong), ((TextView) bmi.findViewById(R.id.bmi_center_state)).getText().toString());
		// After btn_yazhou is clicked, the same 25.0 reading is shown with a different state
		// string.
		bmi.findViewById(R.id.btn_yazhou).performClick();
		assertEquals(bmi.getString(R.string.bim_activity_pang), ((TextView) bmi.findViewById(R.id.bmi_center_state)).getText().toString());
	}

	@Test
	public void emailIsBoundOnlyWhenWellFormed() throws Exception {
		loggedIn("bind@example.com");
		PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		Intent toBind = clickRow(info, R.id.person_info_list, 6);
		BinderEmail bind = Robolectric.buildActivity(BinderEmail.class, toBind).setup().get();
		((EditText) bind.findViewById(R.id.bindereamil_email)).setText("not-a-mail");
		// A string with no mail form is refused with a format-error toast, and the server is left
		// unchanged.
		assertEquals(bind.getString(R.string.binder_email_eamil_geshi_err), clickForToast(bind, R.id.bindemail_save));

		((EditText) bind.findViewById(R.id.bindereamil_email)).setText("other@mail.com");
		bind.findViewById(R.id.bindemail_save).performClick();
		// Only the well-formed address is saved. The row at position 6 then shows it once the
		// result reaches the info screen.
		await(bind::isFinishing);
		assertEquals("other@mail.com", mServer.profile("bind@example.com").get("Email").getAsString());
		shadowOf(info).receiveResult(toBind, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		assertEquals("other@mail.com", row(info, 6));
	}

	@Test
	public void passwordIsChangedOnlyWithTheRightOldOne() throws Exception {
		loggedIn("pwd@example.com");
		ModifyPwd modify = Robolectric.buildActivity(ModifyPwd.class).setup().get();
		((EditText) modify.findViewById(R.id.modify_pwd_origin)).setText("wrong123");
		((EditText) modify.findViewById(R.id.modify_pwd_new)).setText("fresh123");
		((EditText) modify.findViewById(R.id.modify_pwd_again)).setText("fresh123");
		// With the wrong old password, the change is refused with a toast.
		assertEquals(modify.getString(R.string.modify_pwd_old_pwd_err), clickForToast(modify, R.id.modify_comfirm));

		((EditText) modify.findViewById(R.id.modify_pwd_origin)).setText("pass1234");
		modify.findViewById(R.id.modify_comfirm).performClick();
		await(modify::isFinishing);
		// The locally stored LoginBean holds the password Base64-encoded, so it is decoded before
		// comparing.
		LoginBean bean = new Select().from(LoginBean.class).where("UserNames=?", "pwd@example.com").executeSingle();
		assertEquals("fresh123", Base64Coder.decode(bean.getPassWord()));
		// Logging in with the new password must lead to SettingPerInfoActivity.
		assertEquals(com.evmero.pulseware.account.SettingPerInfoActivity.class.getName(),
				login("pwd@example.com", "fresh123").getComponent().getClassName());
	}

	@Test
	public void nicknameIsSetOnSend() throws Exception {
		loggedIn("nick@example.com");
		PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		// Tapping the nickname text comes before typing into person_nickname_et.
		info.findViewById(R.id.person_nickname_tv).performClick();
		EditText edit = (EditText) info.findViewById(R.id.person_nickname_et);
		edit.setText("Walker");
		// The send action on the keyboard triggers the save. The shown text changes only after
		// that, so the test waits for it.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		TextView shown = (TextView) info.findViewById(R.id.person_nickname_tv);
		await(() -> "Walker".equals(shown.getText().toString()));
		assertEquals("Walker", mServer.profile("nick@example.com").get("Nickname").getAsString());
		// The nickname is stored both on the server and in the "person_nickname" preference.
		assertEquals("Walker", SharedPreferencesUtil.getString(info, "person_nickname", ""));
	}

	@Test
	public void avatarFromTheGalleryIsUploaded() throws Exception {
		loggedIn("avatar@example.com");
		PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		center.findViewById(R.id.person_avatar).performClick();
		// The avatar click opens a popup window, and its pick-photo button starts an ACTION_PICK
		// intent.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pickPhotoBtn).performClick();
		Intent pick = shadowOf(center).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returning a gallery content URI makes the screen start a crop request as its next
		// activity.
		shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(center).getNextStartedActivity();
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// The crop result carries a 300×300 bitmap in the "data" extra, which is then uploaded.
		shadowOf(center).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));

		// The upload is asynchronous, so the test polls until the profile's Icon ends in ".png".
		await(() -> mServer.profile("avatar@example.com").get("Icon").getAsString().endsWith(".png"));
	}

	@Test
	public void articleIsFetchedReadAndDeleted() throws Exception {
		loggedIn("reader@example.com");
		// addArticle returns the article id, which is used in both the expected URL and the local
		// row lookup.
		int id = mServer.addArticle("睡眠", "Sleep well", "简介", "Why sleep matters", "<html><body>Sleep</body></html>");
		HealthInfoList list = Robolectric.buildActivity(HealthInfoList.class).setup().get();
		ListView listView = (ListView) list.findViewById(R.id.myhealth_list);
		// The list is filled asynchronously, so the test waits for an adapter with at least one
		// row.
		await(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > 0);

		// The count before deleting, minus one, is the count expected after deleting.
		int last = listView.getAdapter().getCount() - 1;
		Intent read = clickRow(list, R.id.myhealth_list, 0);
		// the English title and the link as the server gave them (its path is case-sensitive)
		assertEquals("Sleep well", read.getStringExtra("title"));
		assertEquals(mServer.baseUrl() + "/article/" + id, read.getStringExtra("url"));
		HealthWebViewActivity web = Robolectric.buildActivity(HealthWebViewActivity.class, read).setup().get();
		assertEquals(read.getStringExtra("url"), shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

		// The long click is followed by building the context menu by hand, since nothing shows it
		// here; item id 1 is the delete entry.
		listView.getOnItemLongClickListener().onItemLongClick(listView, null, 0, 0);
		ContextMenuBuilder menu = new ContextMenuBuilder(list);
		listView.createContextMenu(menu);
		MenuItem delete = menu.findItem(1);
		assertEquals(list.getString(R.string.healthinfo_list_delete), delete.getTitle().toString());
		list.onContextItemSelected(delete);
		// A null adapter is counted as an empty list.
		assertEquals(last, listView.getAdapter() == null ? 0 : listView.getAdapter().getCount());
		// The local row is kept and marked as deleted rather than removed.
		assertTrue(new Select().from(HealthInfoListBean.class).where("inforids=?", id).<HealthInfoListBean>executeSingle().isDelete());
	}

	@Test
	public void logoutReturnsToLoginWithoutAutoLogin() throws Exception {
		loggedIn("bye@example.com");
		PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		center.findViewById(R.id.person_center_exit).performClick();

		Intent next = shadowOf(center).getNextStartedActivity();
		// The logout intent must turn autologin off, and the stored LoginBean must also lose its
		// auto-login flag.
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(false, next.getBooleanExtra("autologin", true));
		// a new task without the main screen: Back does not return to it
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
		assertEquals(false, new Select().from(LoginBean.class).<LoginBean>executeSingle().isAutoLogin());
		assertTrue(center.isFinishing());
	}
}
