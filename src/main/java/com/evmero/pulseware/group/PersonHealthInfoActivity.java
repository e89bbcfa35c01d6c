/*
 * Shows one cared-for person's daily health figures and lets the signed-in user page through past
 * days, chat with them, rename them, open other screens about them or stop caring for them.
 * onCreate reads the person from the launching intent and builds one shared RequestParams holding
 * the Authorization header. It then queues a permission request. That response is parsed into
 * iCareRightBean and message 1 is posted to handler, which shows the permitted sections and queues
 * the health-data request for page pagename. That response is parsed into healthDataBean and
 * message 2 is posted, which fills the views. The arrow buttons move pagename and repeat the
 * health request. The flag field links the nickname click handler with onTouchEvent.
 */
package com.evmero.pulseware.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.easeui.utils.CircleTransform;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.picasso.Picasso;
import com.velrivia.config.HttpUrl;
import com.evmero.application.MyApplication;
import com.evmero.pulseware.group.bean.HealthDataBean;
import com.evmero.pulseware.group.bean.ICareRightBean;
import com.evmero.pulsewave.R;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.StringUtils;
import com.evmero.util.ThreadManag;
import com.evmero.util.ToastUtil;

import java.lang.reflect.Type;

public class PersonHealthInfoActivity extends Activity {

	protected static final String TAG = PersonHealthInfoActivity.class
			.getSimpleName();

	/**
	 * Nickname edit state: 0 means the EditText is being edited and a touch outside it commits the
	 * name; 1 means no edit is pending. Set to 1 by onResume and by a successful rename, and to 0
	 * by tapping the nickname.
	 */
	private int flag;
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity. Parsing code posts messages here so view updates happen on that thread rather than
	 * inside the request code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Permissions have been parsed: show the permitted sections first, then load the
			// health data for the current page.
			case 1:
				setRightToSee();
				ThreadManag.getSinglePool().execute(
						new getHealthData(userId, String.valueOf(pagename),
								requestParams));
				break;
			// Health data has been parsed into healthDataBean; copy it into the views.
			case 2:
				setdata();
				break;

			}

		}
	};
	@ViewInject(R.id.score_group_tv)
	private TextView mTVScore;
	@ViewInject(R.id.imge_url)
	private ImageView mImageTX;
	@ViewInject(R.id.nick_name)
	private TextView mNickName;
	/**
	 * Shared by every request in this class; it carries only the Authorization header read from
	 * preferences in initData.
	 */
	private RequestParams requestParams;
	@ViewInject(R.id.ed_nick_name)
	private EditText mEdNickName;
	@ViewInject(R.id.tv_account)
	private TextView mTVAccount;
	@ViewInject(R.id.run_people_group_iv)
	private ImageView mIVRunPeople;
	@ViewInject(R.id.blood_role)
	private LinearLayout mBloodRole;
	@ViewInject(R.id.heart_role)
	private LinearLayout mHeartRole;
	@ViewInject(R.id.sleep_role)
	private LinearLayout msleepRole;

	@ViewInject(R.id.line2)
	private View line2;
	@ViewInject(R.id.btn_right)
	private Button mBtnLastDay;

	private String beUserName;
	private HttpUtils httpUtils;
	private ICareRightBean iCareRightBean;
	@ViewInject(R.id.imb_left)
	private ImageView mLeft;
	@ViewInject(R.id.imb_right)
	private ImageView mRight;
	@ViewInject(R.id.tv_time)
	private TextView mDataTime;
	@ViewInject(R.id.sport)
	private TextView mTVSport;
	@ViewInject(R.id.sport_count)
	private TextView mTVSportCount;
	@ViewInject(R.id.sport_desc)
	private TextView mTVSportDesc;
	@ViewInject(R.id.distance_desc)
	private TextView mTVDistanceDesc;
	@ViewInject(R.id.cal_desc)
	private TextView mCalDesc;
	@ViewInject(R.id.distance)
	private TextView mTVDistance;
	@ViewInject(R.id.distance_count)
	private TextView mTVDistanceCount;
	@ViewInject(R.id.cal)
	private TextView mTVCal;
	@ViewInject(R.id.cal_count)
	private TextView mCalCount;
	@ViewInject(R.id.health)
	private TextView mTVHealth;
	@ViewInject(R.id.health_count)
	private TextView mTVHealthCount;
	@ViewInject(R.id.health_desc)
	private TextView mTVHealthDesc;
	@ViewInject(R.id.boold)
	private TextView mTVBoold;
	@ViewInject(R.id.boold_count)
	private TextView mTVBooldCount;
	@ViewInject(R.id.boold_desc)
	private TextView mTVBooldDesc;
	@ViewInject(R.id.sleep)
	private TextView mTVSleep;
	@ViewInject(R.id.sleep_count)
	private TextView mTVSleepCount;
	@ViewInject(R.id.sleep_desc)
	private TextView mTVSleepDesc;
	@ViewInject(R.id.history_data)
	private TextView mHistoryData;
	@ViewInject(R.id.send_msg)
	private TextView mSendMsg;
	@ViewInject(R.id.cancle_care)
	private TextView mCancleCare;

	private String urlIcon;
	/**
	 * Number of data pages the server reports, kept as a string; set to "0" when the response
	 * leaves it empty. Stays null until the first health response, which the left arrow treats as
	 * zero.
	 */
	private String dataNumCount;
	private String hXUserPassword;
	private String hXUserName;
	private String nickname;

	private String authorization;

	private String myHXName;
	private MyApplication mApplication;
	private DisplayImageOptions options;
	/**
	 * Page index sent as the pagename query parameter. It starts at 0, the left arrow raises it
	 * and the right arrow lowers it, kept between 0 and dataNumCount - 1.
	 */
	private int pagename;
	/**
	 * Latest parsed health response; read only by setdata.
	 */
	private HealthDataBean healthDataBean;
	private String myuserId;
	private String iconUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_person_health_info);
		ViewUtils.inject(this);
		// initData must run before getICareRight, because the Runnable copies userId, myuserId and
		// requestParams when it is built; setView relies on urlIcon and nickname from initData
		// too.
		initData();
		getICareRight();
		setView();

	}

	/**
	 * Reads the cared-for person from the intent extras and the signed-in user from
	 * SharedPreferences, then prepares the HTTP client and the shared request parameters.
	 */
	private void initData() {
		ViewUtils.inject(this);
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		urlIcon = intent.getStringExtra("urlIcon");
		nickname = intent.getStringExtra("nickname");
		beUserName = intent.getStringExtra("beUserName");
		hXUserName = intent.getStringExtra("HXUserName");
		hXUserPassword = intent.getStringExtra("HXUserPassword");
		myHXName = SharedPreferencesUtil.getString(this, "person_hxusername",
				"");
		myuserId = SharedPreferencesUtil.getString(this, "person_userid", "");
		iconUrl = SharedPreferencesUtil.getString(this, "person_avatar", "");
		authorization = SharedPreferencesUtil.getString(this,
				"http_authorzation", "");

		mTVAccount.setText(beUserName);

		httpUtils = new HttpUtils();
		// Sets the HTTP client's response cache expiry to 1000 ms, so a repeated request made more
		// than a second later goes to the server again.
		httpUtils.configCurrentHttpCacheExpiry(1000 * 1);

		requestParams = new RequestParams();
		// Every request in this activity sends this header.
		requestParams.addHeader("Authorization", authorization);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(5)).build();
	}

	private void setView() {

		// Draws the avatar cropped to a circle; with no URL the ImageView keeps its layout image.
		if (!StringUtils.isEmpty(urlIcon)) {
			Picasso.with(this).load(urlIcon).transform(new CircleTransform())
					.into(mImageTX);
		}
		mNickName.setText(nickname);

	}

	/**
	 * Reveals the blood, heart and sleep sections the cared-for person has granted, each marked by
	 * the string "Y". Sections are only made visible here and never hidden, so the layout decides
	 * the starting state. The separator line2 appears as soon as any one section does.
	 */
	public void setRightToSee() {

		String bloodRole = iCareRightBean.getBloodRole();
		String heartRole = iCareRightBean.getHeartRole();
		String sleepRole = iCareRightBean.getSleepRole();
		iCareRightBean.getSportRole();

		if (!StringUtils.isEmpty(bloodRole)) {
			if ("Y".equals(bloodRole)) {
				mBloodRole.setVisibility(View.VISIBLE);
				line2.setVisibility(View.VISIBLE);
			}
		}
		if (!StringUtils.isEmpty(heartRole)) {
			if ("Y".equals(heartRole)) {
				mHeartRole.setVisibility(View.VISIBLE);
				line2.setVisibility(View.VISIBLE);
			}
		}
		if (!StringUtils.isEmpty(sleepRole)) {
			if ("Y".equals(sleepRole)) {
				msleepRole.setVisibility(View.VISIBLE);
				line2.setVisibility(View.VISIBLE);
			}
		}

		// The score replaces the running figure only when all three roles are "Y". A null blood
		// role fails the first test, and a null heart role fails equals, so no call is made on
		// null. Example: "Y","Y","N" keeps the running figure.
		if ("Y".equals(bloodRole) && bloodRole.equals(heartRole)
				&& heartRole.equals(sleepRole)) {
			mTVScore.setVisibility(View.VISIBLE);
			mIVRunPeople.setVisibility(View.GONE);

		}

	}

	/**
	 * Id of the person being viewed, from the "userId" extra; used in every request URL.
	 */
	private String userId;

	/**
	 * Starts the permission request on the pool from ThreadManag.getSinglePool(); the result
	 * arrives through gsonToString and message 1.
	 */
	public void getICareRight() {
		ThreadManag.getSinglePool().execute(
				new ICareRight(userId, myuserId, requestParams));
	}

	/**
	 * Fetches which data the viewed person lets the signed-in user see, and passes the JSON body
	 * to gsonToString.
	 */
	class ICareRight implements Runnable {
		private String userId;
		private String myuserId;

		private RequestParams requestParams;

		public ICareRight(String userId, String myuserId,
				RequestParams requestParams) {

			this.userId = userId;
			this.myuserId = myuserId;

			this.requestParams = requestParams;
		}

		@Override
		public void run() {
			// 获取我的关爱(他人给我的权限)
			String getICareRightUrl = HttpUrl.PUBLISH_BASE_URL + "/CareAbout/GetIToBeUserRoleForV2"
					+ "?myUserId=" + this.userId
					+ "&friendUserId=" + this.myuserId;
			// The viewed person's id goes in myUserId and the signed-in user's id in friendUserId.
			// A failure shows the network-error toast, leaves iCareRightBean null and sends no
			// message, so no section is shown and no health data is requested.
			httpUtils.send(HttpRequest.HttpMethod.GET, getICareRightUrl,
					requestParams, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							LoggerUtil.i("获取权限失败!:" + arg0.getExceptionCode());
							ToastUtil.toastShort(PersonHealthInfoActivity.this,
									getString(R.string.login_activity_net_err));
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							LoggerUtil.i("Ok1");
							String result = arg0.result;
							gsonToString(result);
						}
					});
		}

	}

	/**
	 * Parses a health response into healthDataBean and posts message 2. If Gson throws on
	 * malformed JSON, the old bean stays, no message is sent and a server-error toast appears.
	 */
	private void gsonHealthData(String result) {
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<HealthDataBean>() {
			}.getType();
			// Gson returns null for a null or empty body; message 2 is still sent, and setdata
			// then does nothing.
			healthDataBean = gson.fromJson(result, type);
			handler.sendEmptyMessage(2);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.toastShort(
					PersonHealthInfoActivity.this,
					PersonHealthInfoActivity.this
							.getString(R.string.sever_err));
		}

	}

	/**
	 * Copies the parsed day into the views and chooses one description resource for each metric
	 * from fixed thresholds. All figures arrive as strings and are parsed here.
	 */
	private void setdata() {

		if (healthDataBean != null) {
			String step = healthDataBean.getStep();
			String targetStep = healthDataBean.getTargetStep();
			String cal = healthDataBean.getCal();
			String dayHeart = healthDataBean.getDayHeart();
			String dis = healthDataBean.getDis();
			String systolic = healthDataBean.getSystolic();
			String diastolic = healthDataBean.getDiastolic();
			String sleep = healthDataBean.getSleep();
			String date = healthDataBean.getDate();
			String dayHealthScore = healthDataBean.getDayHealthScore();

			// Stored before the date check, so even a response with no day still updates the page
			// count the arrows use.
			dataNumCount = healthDataBean.getDataNumCount();
			if (StringUtils.isEmpty(dataNumCount)) {
				dataNumCount = "0";
			}

			// A null date means no record for this page: only a toast is shown, and the views keep
			// the figures from the previous page.
			if (date == null) {
				ToastUtil.toastShort(
						PersonHealthInfoActivity.this,
						PersonHealthInfoActivity.this
								.getString(R.string.person_health_info_activity_no_data));
			} else {
				// Keeps the text before the first "T" and swaps '-' for '/', so a year-month-day
				// then time value shows as year/month/day.
				String newDate = date
						.substring(0, date.indexOf("T"))
						.replace('-', '/');
				mDataTime.setText(newDate);

				mTVSportCount.setText(step + "/"
						+ targetStep);

				mTVScore.setText(dayHealthScore);

				// Sport, distance and calorie texts share one rating from steps against the
				// target. With a target of 10000: 7000 or exactly 8000 steps gives come_on, since
				// the first test includes 80%; 9000 gives great, up to 14000; 15000 gives over.
				if (Integer.valueOf(targetStep) * 0.8 >= Integer.valueOf(step)) {
					mTVSportDesc
							.setText(PersonHealthInfoActivity.this
									.getString(R.string.person_health_info_activity_come_on));
					mTVDistanceDesc
							.setText(PersonHealthInfoActivity.this
									.getString(R.string.person_health_info_activity_come_on));
					mCalDesc.setText(PersonHealthInfoActivity.this
							.getString(R.string.person_health_info_activity_come_on));
				} else if (Integer.valueOf(step) >= Integer
						.valueOf(targetStep) * 0.8
						&& Integer.valueOf(step) <= Integer.valueOf(targetStep) * 1.4) {
					mTVSportDesc
							.setText(PersonHealthInfoActivity.this
									.getString(R.string.person_health_info_activity_great));
					mTVDistanceDesc
							.setText(PersonHealthInfoActivity.this
									.getString(R.string.person_health_info_activity_great));
					mCalDesc.setText(PersonHealthInfoActivity.this
							.getString(R.string.person_health_info_activity_great));
				} else {
					mTVSportDesc
							.setText(PersonHealthInfoActivity.this
									.getString(R.string.person_health_info_activity_over));
					mTVDistanceDesc
							.setText(PersonHealthInfoActivity.this
									.getString(R.string.person_health_info_activity_over));
					mCalDesc.setText(PersonHealthInfoActivity.this
							.getString(R.string.person_health_info_activity_over));
				}

				mTVDistanceCount.setText(dis);

				mCalCount.setText(cal);

				mTVHealthCount.setText(dayHeart);

				// Below 52 is low and above 96 is high; 52 and 96 themselves count as normal.
				if (Integer.valueOf(dayHeart) < 52) {
					mTVHealthDesc
							.setText(PersonHealthInfoActivity.this
									.getString(R.string.person_health_info_activity_heart_rate_low));
				} else if (Integer.valueOf(dayHeart) > 96) {
					mTVHealthDesc
							.setText(PersonHealthInfoActivity.this
									.getString(R.string.person_health_info_activity_heart_rate_hight));
				} else {
					mTVHealthDesc
							.setText(PersonHealthInfoActivity.this
									.getString(R.string.person_health_info_activity_heart_rate_normal));
				}

				mTVBooldCount.setText(systolic
						+ "/" + diastolic);

				// The tests run in order, and the first that matches decides the text. Out of
				// range comes first (systolic outside 60–300 or diastolic outside 20–200), then
				// high, low and normal. Example: 150/70 is high, 85/70 is low, 120/80 is normal. A
				// reading such as 140/90 matches none, and the description keeps its earlier text.
				int systolicInt = Integer.valueOf(systolic);
				int diastolicInt = Integer.valueOf(diastolic);
				if ((systolicInt < 60 || systolicInt > 300)
						|| (diastolicInt < 20 || diastolicInt > 200)) {
					mTVBooldDesc
							.setText(PersonHealthInfoActivity.this
									.getString(R.string.person_health_info_activity_blood_err));
				} else if ((systolicInt > 140 && systolicInt < 300)
						|| (diastolicInt > 90 && diastolicInt < 200)) {
					mTVBooldDesc
							.setText(PersonHealthInfoActivity.this
									.getString(R.string.person_health_info_activity_blood_hight));
				} else if ((systolicInt >= 60 && systolicInt <= 90)
						|| (diastolicInt >= 20 && diastolicInt <= 60)) {
					mTVBooldDesc
							.setText(PersonHealthInfoActivity.this
									.getString(R.string.person_health_info_activity_blood_low));
				} else if ((systolicInt > 90 && systolicInt < 140)
						|| (diastolicInt > 60 && diastolicInt < 90)) {
					mTVBooldDesc
							.setText(PersonHealthInfoActivity.this
									.getString(R.string.person_health_info_activity_blood_normal));
				}

				mTVSleepCount.setText(sleep);

				// Hours of sleep, parsed as a double: under 3, under 5, under 7, then 7 to 8
				// inclusive each pick a resource. Anything above 8 falls to the last branch, e.g.
				// 8.5 gives sleep_jiaohao.
				Double sleepInt = Double.valueOf(sleep);
				if (sleepInt >= 0 && sleepInt < 3) {
					mTVSleepDesc
							.setText(PersonHealthInfoActivity.this
									.getString(R.string.person_health_info_activity_sleep_cha));
				} else if (sleepInt >= 3 && sleepInt < 5) {
					mTVSleepDesc
							.setText(PersonHealthInfoActivity.this
									.getString(R.string.person_health_info_activity_sleep_jiao_cha));
				} else if (sleepInt >= 5 && sleepInt < 7) {
					mTVSleepDesc
							.setText(PersonHealthInfoActivity.this
									.getString(R.string.person_health_info_activity_sleep_yiban));
				} else if (sleepInt >= 7 && sleepInt <= 8) {
					mTVSleepDesc
							.setText(PersonHealthInfoActivity.this
									.getString(R.string.person_health_info_activity_sleep_hao));
				} else {
					mTVSleepDesc
							.setText(PersonHealthInfoActivity.this
									.getString(R.string.person_health_info_activity_sleep_jiaohao));
				}

			}

		}
	}

	/**
	 * Parses the permission response into iCareRightBean and posts message 1, which in turn starts
	 * the health request. If parsing throws, a server-error toast is shown and no health data is
	 * loaded.
	 */
	private void gsonToString(String result) {
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<ICareRightBean>() {
			}.getType();
			iCareRightBean = gson.fromJson(result, type);
			handler.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.toastShort(
					PersonHealthInfoActivity.this,
					PersonHealthInfoActivity.this
							.getString(R.string.sever_err));
		}

	}

	/**
	 * Click handler that xUtils binds to the listed view ids during ViewUtils.inject.
	 */
	@OnClick(value = { R.id.nick_name, R.id.btn_right, R.id.imb_left,
			R.id.imb_right, R.id.send_msg, R.id.cancle_care, R.id.title_back,
			R.id.history_data })
	public void OnClick(View view) {
		int ID = view.getId();
		switch (ID) {
		case R.id.title_back:
			PersonHealthInfoActivity.this.finish();
			break;
		// Swaps the nickname label for an EditText prefilled with it and opens the keyboard.
		// Committing happens later in onTouchEvent, once flag is 0.
		case R.id.nick_name:
			mTVAccount.setVisibility(View.INVISIBLE);
			mNickName.setVisibility(View.INVISIBLE);
			mEdNickName.setText(mNickName.getText());
			mEdNickName.setVisibility(View.VISIBLE);
			PersonHealthInfoActivity.this.mEdNickName.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			// Entering edit mode moves flag from 1 to 0; tapping again while already 0 leaves it
			// at 0.
			if (flag == 1) {
				flag = 0;
				return;
			}

			break;
		// Passes the permission bean, which is still null if the permission request has not
		// finished, and the nickname to GiveRightActivity.
		case R.id.btn_right:
			Intent intent = new Intent(PersonHealthInfoActivity.this,
					GiveRightActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("iCareRightBean", iCareRightBean);
			intent.putExtras(bundle);
			intent.putExtra("nickname", nickname);
			startActivity(intent);
			break;
		case R.id.imb_left:

			// Left moves to a higher page index. With dataNumCount 3 the pages are 0 to 2; at page
			// 2 the test 2 >= 3 - 1 holds, so a no-data toast appears and nothing is fetched.
			int dn = 0;
			if (dataNumCount == null) {
				dn = Integer.valueOf("0");
			} else {
				dn = Integer.valueOf(dataNumCount);
			}

			if (dn > 0) {
				if (pagename >= Integer.valueOf(dataNumCount) - 1) {
					ToastUtil.toastShort(PersonHealthInfoActivity.this,
							R.string.person_health_info_activity_have_no_data);
					return;
				} else {
					pagename++;
					ThreadManag.getSinglePool().execute(
							new getHealthData(userId, String.valueOf(pagename),
									requestParams));
				}

			} else {
				ToastUtil.toastShort(PersonHealthInfoActivity.this,
						R.string.person_health_info_activity_have_no_data);
				return;
			}

			break;
		case R.id.imb_right:
			// Right moves back toward page 0 and stops there with a no-data toast.
			if (pagename <= 0) {
				ToastUtil.toastShort(PersonHealthInfoActivity.this,
						R.string.person_health_info_activity_have_no_data);
				return;
			} else {
				pagename--;
				ThreadManag.getSinglePool().execute(
						new getHealthData(userId, String.valueOf(pagename),
								requestParams));
			}

			break;

		case R.id.send_msg:
			// Chat needs the person's chat account name from the "HXUserName" extra; without it
			// only a toast is shown.
			if (StringUtils.isEmpty(hXUserName)) {
				ToastUtil.toastShort(PersonHealthInfoActivity.this,
						R.string.hx_no_data);
			} else {
				// Greying is tap feedback; onResume turns it white again when the user returns.
				mSendMsg.setTextColor(Color.GRAY);
				Intent intent2 = new Intent(PersonHealthInfoActivity.this,
						ChatActivity.class);

				Bundle chatBundle = new Bundle();
				chatBundle.putString("userId", hXUserName);
				chatBundle.putString("urlIcon", urlIcon);
				chatBundle.putString("nickname", nickname);
				chatBundle.putString("myHXName", myHXName);
				String nickName = SharedPreferencesUtil.getString(this,
						"person_nickname", "");
				chatBundle.putString("myNickName", nickName);
				chatBundle.putString("iconUrl", iconUrl);

				intent2.putExtras(chatBundle);
				startActivity(intent2);

			}

			break;
		// Asks for confirmation before removing the care link. The text turns grey while the
		// dialog is up.
		case R.id.cancle_care:
			mCancleCare.setTextColor(Color.GRAY);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					PersonHealthInfoActivity.this);
			builder.setTitle(
					PersonHealthInfoActivity.this.getString(R.string.launch_activity_warring))
					.setMessage(
							getString(R.string.person_health_info_activity_do_not_care));
			builder.setPositiveButton(
					PersonHealthInfoActivity.this.getString(R.string.launch_activity_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {

							// Confirming queues the delete request and blacklists the person's
							// chat account right away, whether or not the delete later succeeds.
							// An EaseMobException from the blacklist call is only printed.
							ThreadManag.getSinglePool().execute(
									new CancleCare(myuserId, userId));
							// 环信黑名单
							try {
								EMContactManager.getInstance()
										.addUserToBlackList(hXUserName, true);
							} catch (EaseMobException e1) {
								e1.printStackTrace();
							}
						}

					});
			builder.setNegativeButton(
					PersonHealthInfoActivity.this.getString(R.string.launch_activity_cancle),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling restores the colour that was greyed when the dialog
							// opened.
							mCancleCare.setTextColor(Color.WHITE);
							dialog.dismiss();
						}
					});
			// Back or an outside tap cannot dismiss the dialog; one of the two buttons must be
			// chosen.
			builder.setCancelable(false);
			builder.show();

			break;
		case R.id.history_data:
			mHistoryData.setTextColor(Color.GRAY);
			Intent intent1 = new Intent(PersonHealthInfoActivity.this,
					HistoryDataActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("iCareRightBean", iCareRightBean);
			intent1.putExtras(bundle1);
			intent1.putExtra("beUserName", beUserName);
			intent1.putExtra("urlIcon", urlIcon);
			intent1.putExtra("nickname", nickname);

			// Sex, Weight and Stature are forwarded unchanged from this activity's own launching
			// intent.
			intent1.putExtra("Sex", getIntent().getStringExtra("Sex"));
			intent1.putExtra("Weight", getIntent().getStringExtra("Weight"));
			intent1.putExtra("Stature", getIntent().getStringExtra("Stature"));

			startActivity(intent1);
			break;
		}

	}

	/**
	 * Hides the soft keyboard unless the window's input mode is SOFT_INPUT_STATE_HIDDEN; it needs
	 * a focused view to get the window token.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Receives only touches that no view has consumed. While editing (flag 0), a touch outside the
	 * EditText commits the new nickname locally and on the server. It always returns false.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (flag == 0) {
			// An empty name is refused with a toast, and the editor stays open.
			if (mEdNickName.getText().toString().isEmpty()) {
				ToastUtil.toastShort(this, getString(R.string.chang_nikename));
				return false;
			}
			int[] location = new int[2];
			mEdNickName.getLocationOnScreen(location);
			// Compares raw screen coordinates with the EditText's screen bounds. Example: at (100,
			// 200) with width 300 and height 50, a touch at x = 450 lies past 400 and counts as
			// outside.
			if (event.getRawX() < location[0]
					|| event.getRawX() > location[0] + mEdNickName.getWidth()
					|| event.getRawY() < location[1]
					|| event.getRawY() > location[1] + mEdNickName.getHeight()) {
				mEdNickName.setVisibility(View.INVISIBLE);
				nickname = mEdNickName.getText().toString();
				mNickName.setText(nickname);
				mNickName.setVisibility(View.VISIBLE);
				mTVAccount.setVisibility(View.VISIBLE);
				hideKeyboard();

				// The new name is URI-encoded into the query. flag stays 0 until the server
				// confirms, so each further outside touch before then commits and sends again.
				httpUtils
						.send(HttpRequest.HttpMethod.GET,
								HttpUrl.PUBLISH_BASE_URL + "/CareAbout/UpdateBeUserMarkForV2"
										+ "?beUserId="
										+ userId
										+ "&beUserMark="
										+ Uri.encode(nickname), requestParams,
								new RequestCallBack<String>() {
									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										ToastUtil
												.toastShort(
														PersonHealthInfoActivity.this,
														PersonHealthInfoActivity.this
																.getString(R.string.login_activity_net_err));
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> arg0) {
										// Success ends edit mode, so outside touches no longer
										// reach this logic.
										flag = 1;
									}
								});
			}
		}
		return false;
	}

	/**
	 * Returning to the screen clears any pending nickname edit and restores the three link colours
	 * greyed on tap.
	 */
	@Override
	protected void onResume() {
		flag = 1;
		mHistoryData.setTextColor(Color.WHITE);
		mSendMsg.setTextColor(Color.WHITE);
		mCancleCare.setTextColor(Color.WHITE);
		super.onResume();
	}

	/**
	 * Fetches one page of the viewed person's health data; userId and page are copied when the
	 * Runnable is built, so later pagename changes do not affect a queued request.
	 */
	class getHealthData implements Runnable {
		private String userId;
		private String pagename;
		private RequestParams requestParams;

		public getHealthData(String userId, String pagename,
				RequestParams requestParams) {
			this.userId = userId;
			this.pagename = pagename;

			this.requestParams = requestParams;
		}

		@Override
		public void run() {
			// 获取被关心人的健康数据

			String getHealthDataUrl = HttpUrl.PUBLISH_BASE_URL + "/Healths/GetCareHealthDataForV2"
					+ "?userid=" + userId
					+ "&pagename=" + pagename;

			// The body goes to gsonHealthData; a failure shows only a toast, and pagename keeps
			// its new value even though the views still show the old page.
			httpUtils.send(HttpRequest.HttpMethod.GET, getHealthDataUrl,
					requestParams, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							ToastUtil
									.toastShort(
											PersonHealthInfoActivity.this,
											PersonHealthInfoActivity.this
													.getString(R.string.login_activity_net_err));
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							LoggerUtil.i("获取健康数据ok");
							String result = arg0.result;
							LoggerUtil.i(result);
							gsonHealthData(result);
						}
					});
		}
	}

	/**
	 * Removes the care link between the signed-in user and the viewed person.
	 */
	class CancleCare implements Runnable {

		private String myuserId;
		private String userId;

		public CancleCare(String myuserId, String userId) {
			this.myuserId = myuserId;
			this.userId = userId;
		}

		@Override
		public void run() {
			// 取消对别人的关注
			String delCareAbout = HttpUrl.PUBLISH_BASE_URL + "/CareAbout/DelCareAboutForV2"
					+ "?UserId=" + userId
					+ "&BeUserId=" + myuserId;
			// The viewed person's id goes in UserId and the signed-in user's id in BeUserId.
			httpUtils.send(HttpRequest.HttpMethod.GET, delCareAbout,
					requestParams, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							ToastUtil
									.toastShort(
											PersonHealthInfoActivity.this,
											PersonHealthInfoActivity.this
													.getString(R.string.login_activity_net_err));
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {

							String result = arg0.result;
							LoggerUtil.i(result);
							// On success the chat history with the person is cleared,
							// GroupActivity is started, and this screen finishes before the
							// confirmation toast appears.
							EMChatManager.getInstance().clearConversation(
									hXUserName);
							Intent intent = new Intent(
									PersonHealthInfoActivity.this,
									GroupActivity.class);
							startActivity(intent);
							PersonHealthInfoActivity.this.finish();
							ToastUtil
									.toastShort(
											PersonHealthInfoActivity.this,
											PersonHealthInfoActivity.this
													.getString(R.string.person_health_info_activity_cancel_ok));
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}
}
