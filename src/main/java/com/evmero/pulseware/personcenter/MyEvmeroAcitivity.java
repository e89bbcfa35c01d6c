/*
 * Runs the "my device" screen: a header showing watch connection state and battery level, and a
 * settings list for a paired watch. Connection state, version strings, feature flags and toggle
 * values are read from and written to SharedPreferences, so the screen rebuilds itself from stored
 * keys. It learns about disconnects, password success, battery readings and alarm results through
 * local broadcasts, and it triggers battery reads, alarm commands and disconnects through local
 * broadcasts and handler classes. Row taps go to onItemClick, and toggle taps come back from
 * MyVpAdapter through click(). Binding or unbinding the account is a POST to the server, and only
 * after the reply are the stored binding flags updated and the list rebuilt.
 */
package com.evmero.pulseware.personcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.activeandroid.query.Select;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velrivia.config.ConstantHandler;
import com.velrivia.config.HttpUrl;
import com.evmero.adapter.MyVpAdapter;
import com.evmero.application.MyApplication;
import com.evmero.pulseware.BLEConnectActivity;
import com.evmero.pulseware.MainActivity;
import com.evmero.pulseware.myveepoo.Alarm;
import com.evmero.pulseware.myveepoo.AlarmListActivity;
import com.evmero.pulseware.myveepoo.AngioSettingActivity;
import com.evmero.pulseware.myveepoo.ModifyWatchPwd;
import com.evmero.pulseware.myveepoo.OADActivity;
import com.evmero.pulseware.myveepoo.UpdateWatchUIActivity;
import com.evmero.pulsewave.R;
import com.evmero.service.handler.BatteryDataHandle;
import com.evmero.service.handler.TimeDataHandle;
import com.evmero.sql.SqlHelper;
import com.evmero.util.ConvertHelper;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.ToastUtil;
import com.evmero.util.VeeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the list's item listener and as the adapter's callback for toggle buttons inside rows.
 */
public class MyEvmeroAcitivity extends Activity implements AdapterView.OnItemClickListener, MyVpAdapter.Callback,
		ConstantHandler {

	/**
	 * The alarm constants are passed to settingAlarm, and CLOSEALARM makes it zero parts of the
	 * alarm command before sending.
	 */
	private static final int OPENALARM = 0;
	private static final int CLOSEALARM = 1;
	/**
	 * The binding constants are passed to updateUserInfo so its callbacks know which stored
	 * binder_account value to keep or restore.
	 */
	private static final int UNBINDER = 21;
	private static final int BINDER = 22;

	@ViewInject(R.id.myveepoo_list)
	private ListView mListView;
	private MyVpAdapter mAdapter;
	@ViewInject(R.id.myvp_top_view_connect)
	private RelativeLayout mConnectView;
	@ViewInject(R.id.myvp_top_view_disconnect)
	private RelativeLayout mDisConnectView;
	@ViewInject(R.id.my_connect_tv)
	private TextView mConnectTv;
	@ViewInject(R.id.my_battery_tv)
	private TextView mBatteryTv;
	@ViewInject(R.id.myvp_disconnect_but)
	private RelativeLayout mDisConnectBut;

	/**
	 * Mirrors the "is_device_pass_word" preference. It is re-read in onCreate and onResume and set
	 * directly by the disconnect and password broadcasts.
	 */
	private Boolean isPwdPass = false;
	private MyApplication mApplication;
	private ArrayList<Map<String, Object>> mData;
	private String[] myEvmeroStr;
	/**
	 * The image and text arrays are parallel and indexed by list row position. initList overwrites
	 * entries 2 and 4 in place, so those entries keep the last values written to them.
	 */
	private int[] mLeftImg = { R.drawable.myvp_binder, R.drawable.myvp_clock, R.drawable.myvp_angio_setting,
			R.drawable.myvp_changename, R.drawable.myvp_dfu, R.drawable.myvp_updateui, R.drawable.myvp_timeformat };
	private int[] mRightImg = { R.drawable.myvp_close, R.drawable.myvp_close, R.drawable.myvp_right, 0, 0,
			R.drawable.myvp_right, R.drawable.myvp_close };
	private String[] mRightText = { "", "", "", " ", "", "", "" };

	/**
	 * Set only by initList while connected. It allows the firmware row (4) and blocks the
	 * UI-update row (5).
	 */
	private boolean isNewVersion;
	private HttpUtils mHttpUtils;
	/**
	 * Zero means no reading is known, and initTextView then shows "--" instead of a percentage.
	 */
	private int batteryValue = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_myveepoo);
		ViewUtils.inject(this);
		mHttpUtils = new HttpUtils();
		mApplication = (MyApplication) getApplication();

		// The last saved reading is loaded before initTextView so the header can show a value
		// before any new reading arrives.
		batteryValue = SharedPreferencesUtil.getInt(MyEvmeroAcitivity.this, "battry_info", 0);
		initTextView();

		isPwdPass = SharedPreferencesUtil.getBoolean(MyEvmeroAcitivity.this, "is_device_pass_word", false);
		if (isPwdPass) {
			setConnnectView();
		} else {
			setDisConnnectView();
		}
		// The receiver is registered here and removed only in onDestroy, so it keeps receiving
		// while the activity is paused.
		registBroadcast();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is re-read on each resume, so the list and the battery request reflect its
		// current stored value.
		isPwdPass = SharedPreferencesUtil.getBoolean(MyEvmeroAcitivity.this, "is_device_pass_word", false);
		initList();
		mListView.setOnItemClickListener(this);
		if (isPwdPass) {
			// A battery read is requested only when a watch has passed the password check.
			readBarttey();
		}
	}

	private void registBroadcast() {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
		mIntentFilter.addAction("com.pulseware.pass.the.word");
		mIntentFilter.addAction("batery_info");// 电量返回
		mIntentFilter.addAction("start_watch_reading_date");
		mIntentFilter.addAction("read_wear_data_finish");
		mIntentFilter.addAction("read_device_storage");
		mIntentFilter.addAction("time_alarm");
		LocalBroadcastManager.getInstance(MyEvmeroAcitivity.this).registerReceiver(ChangeMyViewBroadCost,
				mIntentFilter);
	}

	private void unRegistBroadcast() {
		LocalBroadcastManager.getInstance(MyEvmeroAcitivity.this).unregisterReceiver(ChangeMyViewBroadCost);
	}

	/**
	 * Builds the row data from the string array and the parallel image and text arrays, then
	 * replaces the adapter with a new one each time it is called.
	 */
	private void initList() {
		String oadLocal = SharedPreferencesUtil.getString(MyEvmeroAcitivity.this, "wear_oad_version_local", "0.0");
		String oadInternet = SharedPreferencesUtil.getString(MyEvmeroAcitivity.this, "wear_oad_version_intenet", "0.0");
		boolean isCanSettingTime = SharedPreferencesUtil.getBoolean(MyEvmeroAcitivity.this,
				"is_support_time_format_setting", false);
		if (isPwdPass) { // 连接手表
			// The local version is compared with the downloaded one, and both default to "0.0". If
			// an update exists, row 4 shows the "new" icon with no text; otherwise it shows the
			// local version string.
			isNewVersion = VeeUtil.newVersion(oadLocal, oadInternet);
			if (isNewVersion) {
				mRightText[4] = "";
				mRightImg[4] = R.drawable.myvp_new;
			} else {
				mRightText[4] = oadLocal;
				mRightImg[4] = 0;
			}

			boolean isAngioAutoUserPersonal = SharedPreferencesUtil.getBoolean(MyEvmeroAcitivity.this,
					"is_angoi_auto_personal", false);
			if (isAngioAutoUserPersonal) {
				mRightText[2] = getString(R.string.angio_setting_for_personal);
				mRightImg[2] = 0;
			} else {
				mRightText[2] = getString(R.string.angio_setting_for_public);
				mRightImg[2] = 0;
			}
		}
		mData = new ArrayList<Map<String, Object>>();
		myEvmeroStr = getResources().getStringArray(R.array.myveepoo_list_str);
		int listLength = myEvmeroStr.length;
		// Without time-format support the last row is dropped. For example, with 7 strings only
		// rows 0 to 5 are built. The string array must not hold more entries than the 7-element
		// arrays.
		if (!isCanSettingTime) {
			listLength--;
		}
		for (int i = 0; i < listLength; i++) {
			Map<String, Object> itemData = new HashMap<String, Object>();
			itemData.put("img_left", mLeftImg[i]);
			itemData.put("txt", myEvmeroStr[i]);
			itemData.put("img_right", mRightImg[i]);
			itemData.put("oad_txt", mRightText[i]);
			mData.add(itemData);
		}
		// This activity is passed as the adapter's callback, so toggles inside rows reach click().
		mAdapter = new MyVpAdapter(MyEvmeroAcitivity.this, mData, MyEvmeroAcitivity.this);
		mListView.setAdapter(mAdapter);
	}

	private void initTextView() {
		String battryStr = "--";
		// For example, a value of 85 gives "85%"; zero keeps "--".
		if (batteryValue != 0) {
			battryStr = new StringBuilder(String.valueOf(batteryValue)).append("%").toString();
		}
		String pBatterytv = String.format(getResources().getString(R.string.myveepoo_battery), battryStr);
		String.format(getResources().getString(R.string.myveepoo_charge), "2015/07/14");

		SpannableStringBuilder ssb = new SpannableStringBuilder(pBatterytv);
		// The colour and size spans cover the last battryStr.length() characters of the formatted
		// text. This matches the value only when the resource string ends with its placeholder.
		int length = battryStr.length();
		int end = pBatterytv.length();
		int start = end - length;
		ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.disconect_color)), start, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		// The size of 30 is in dip because the second argument is true.
		ssb.setSpan(new AbsoluteSizeSpan(30, true), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mBatteryTv.setText(ssb);

		// The header reads the stored device name, defaulting to "HW", followed by the "connected"
		// suffix string.
		String deviceName = SharedPreferencesUtil.getString(MyEvmeroAcitivity.this, "device_name", "HW");
		mConnectTv.setText(
				new StringBuilder(String.valueOf(deviceName)).append(getString(R.string.my_evmero_activity_connected))
						.toString());
	}

	@SuppressWarnings("static-access")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LoggerUtil.i("onItemClick");

		// Reads the stored flag rather than isPwdPass, so a tap is judged by the current
		// preference value.
		boolean flag = SharedPreferencesUtil.getBoolean(MyEvmeroAcitivity.this, "is_device_pass_word", false);
		if (!flag) {
			ToastUtil.toastShort(MyEvmeroAcitivity.this, getString(R.string.my_evmero_activity_not_connected));
		} else {
			switch (position) {
			case 0:
				break;
			case 1: {
				// The alarm list opens only when the alarm toggle (row 1) has been stored as on.
				boolean isOpen = SharedPreferencesUtil.getBoolean(MyEvmeroAcitivity.this, "set_alarm", false);
				if (isOpen) {
					Intent pIntent = new Intent(MyEvmeroAcitivity.this, AlarmListActivity.class);
					startActivity(pIntent);
				} else {
					ToastUtil.toastShort(MyEvmeroAcitivity.this,
							getString(R.string.my_evmero_activity_please_open_alarm));
				}

				break;
			}
			case 2:
				// Rows 2, 4, 5 and 6 are refused while MainActivity.isReadData is true.
				if (MainActivity.isReadData) {
					ToastUtil.toastShort(mApplication, R.string.app_isreading_data);
					return;
				}
				boolean isSupport = SharedPreferencesUtil.getBoolean(MyEvmeroAcitivity.this,
						"is_support_angio_personal_setting", false);
				if (!isSupport) {
					ToastUtil.toastShort(mApplication, getString(R.string.angio_setting_is_support_personal_setting));
					return;
				}
				Intent angioSettingintent = new Intent(MyEvmeroAcitivity.this, AngioSettingActivity.class);
				startActivity(angioSettingintent);

				break;
			case 3: {
				Intent pIntent = new Intent(MyEvmeroAcitivity.this, ModifyWatchPwd.class);
				startActivity(pIntent);
				break;
			}
			case 4:
				if (MainActivity.isReadData) {
					ToastUtil.toastShort(mApplication, R.string.app_isreading_data);
					return;
				}
				String oadLocal = SharedPreferencesUtil.getString(MyEvmeroAcitivity.this, "wear_oad_version_local",
						"0.0");
				// The version string is turned into an integer by VeeUtil. For device type "00",
				// values below 10110 refuse the firmware screen.
				int versionControl = VeeUtil.VerisonStrTranInt(oadLocal);
				if (SharedPreferencesUtil.getString(this, "watch_device_type", "00").equals("00")
						&& versionControl < 10110) {
					ToastUtil.toastShort(this, R.string.oad_can_not_low_version);
					return;
				}
				//需要更新OAD
				if (!isNewVersion) {
					ToastUtil.toastShort(this, R.string.oad_current_is_new);
					return;
				}
				Intent mIntent = new Intent(MyEvmeroAcitivity.this, OADActivity.class);
				startActivity(mIntent);
				break;
			case 5:
				if (MainActivity.isReadData) {
					ToastUtil.toastShort(mApplication, R.string.app_isreading_data);
					return;
				}

				boolean isNeedUpdateUI = SharedPreferencesUtil.getBoolean(MyEvmeroAcitivity.this, "is_need_update_ui",
						true);
				if (!isNeedUpdateUI) {
					ToastUtil.toastShort(mApplication, R.string.myvp_no_need_update_ui);
					return;
				}
				// A UI update is refused while a newer firmware version is pending, so firmware
				// must be current first.
				if (isNewVersion) {
					ToastUtil.toastShort(mApplication, R.string.update_oad_before_update_ui);
					return;
				}
				Intent UIntent = new Intent(MyEvmeroAcitivity.this, UpdateWatchUIActivity.class);
				startActivity(UIntent);
				break;
			case 6:
				if (MainActivity.isReadData) {
					ToastUtil.toastShort(mApplication, R.string.app_isreading_data);
					return;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * xUtils binds this method to the three listed view ids.
	 */
	@OnClick({ R.id.myvp_disconnect_but, R.id.myvp_top_view_disconnect, R.id.title_back })
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.title_back:
			finish();
			break;
		case R.id.myvp_top_view_disconnect:
			// The disconnected header opens the connection screen and closes this one.
			startActivity(new Intent(MyEvmeroAcitivity.this, BLEConnectActivity.class));
			finish();
			break;
		case R.id.myvp_disconnect_but:
			Toast.makeText(MyEvmeroAcitivity.this, getString(R.string.my_evmero_activity_duankai), Toast.LENGTH_LONG).show();
			LoggerUtil.i("--onClick-断开连接");
			SharedPreferencesUtil.getBoolean(MyEvmeroAcitivity.this, "binder_account", true);
			SharedPreferencesUtil.getBoolean(MyEvmeroAcitivity.this, "is_device_pass_word", false);
			// On disconnect, data not tied to an account is cleared, the stored watch address is
			// erased, binder_account is set false, the service is told by broadcast, and the
			// header switches to the disconnected layout.
			SqlHelper.getInstance(getApplicationContext()).clearNullAccountDate(SqlHelper.CLEAR_ALL_UNBINDER);
			SharedPreferencesUtil.saveString(this, "last_connect_device_address", "");// 擦除之前连接绑定的手表id
			SharedPreferencesUtil.saveBoolean(this, "binder_account", false);
			sendBroadCastToUSForDisConnect();
			setDisConnnectView();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the local "disconnect_device" action with no extras.
	 */
	private void sendBroadCastToUSForDisConnect() {
		Intent mIntent = new Intent("disconnect_device");
		LocalBroadcastManager.getInstance(MyEvmeroAcitivity.this).sendBroadcast(mIntent);
	}

	@Override
	public void click(View view) {
		// The view's tag is read as the row position, and the view is assumed to be a
		// ToggleButton. By the time this runs, the toggle's checked state is already the new
		// value.
		int position = (Integer) view.getTag();
		final ToggleButton img = (ToggleButton) view;
		switch (position) {
		case 0:
			// While data is being read, the toggle is reset to the stored binder_account value and
			// nothing else changes.
			if (MainActivity.isReadData) {
				boolean isBinderAccount = SharedPreferencesUtil.getBoolean(MyEvmeroAcitivity.this, "binder_account",
						true);
				img.setChecked(isBinderAccount);
				ToastUtil.toastShort(mApplication, getResources().getString(R.string.app_isreading_data));
				return;
			}
			LoggerUtil.i(new StringBuilder(String.valueOf(position)).append("---").append(img.isChecked()).toString());
			if (!img.isChecked()) {
				// Turning binding off needs confirmation. "Yes" posts an unbind request, while
				// "No" stores true and re-checks the toggle.
				new AlertDialog.Builder(MyEvmeroAcitivity.this)
						.setTitle(getString(R.string.launch_activity_warring)).setCancelable(false)
						.setIconAttribute(android.R.attr.alertDialogIcon)
						.setMessage(getString(R.string.my_evmero_activity_msg2))
						.setPositiveButton(getString(R.string.main_activity_yes),
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										updateUserInfo("unBinder",
												getResources().getString(R.string.unbinder), UNBINDER);
									}
								})
						.setNegativeButton(getString(R.string.main_activity_no),
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										SharedPreferencesUtil.saveBoolean(getApplicationContext(), "binder_account",
												true);
										img.setChecked(true);
									}
								})
						.create().show();
			} else {
				// When binding, true is stored before the request and is reset to false if the
				// request fails.
				SharedPreferencesUtil.saveBoolean(MyEvmeroAcitivity.this, "binder_account", true);
				String connectDevice = SharedPreferencesUtil.getString(getApplicationContext(), "device_address", "");
				updateUserInfo(connectDevice, getResources().getString(R.string.binder), BINDER);
			}
			break;

		case 1:
			LoggerUtil.i(new StringBuilder(String.valueOf(position)).append("---").append(img.isChecked()).toString());
			// The toggle state is stored before the command is built, so the alarm-list gate in
			// onItemClick sees the new value.
			SharedPreferencesUtil.saveBoolean(MyEvmeroAcitivity.this, "set_alarm", img.isChecked());
			if (img.isChecked()) {
				settingAlarm(OPENALARM);
			} else {
				settingAlarm(CLOSEALARM);
			}
			break;

		case 2:
			LoggerUtil.i(new StringBuilder(String.valueOf(position)).append("---").append(img.isChecked()).toString());
			// Only stores the preference; nothing is sent from here.
			SharedPreferencesUtil.saveBoolean(MyEvmeroAcitivity.this, "phone_call", img.isChecked());
			break;

		case 6:
			LoggerUtil.i(new StringBuilder(String.valueOf(position)).append("---").append(img.isChecked()).toString());
			// The format preference is stored before TimeDataHandle.setTime is called.
			SharedPreferencesUtil.saveBoolean(MyEvmeroAcitivity.this, "time_format", img.isChecked());
			TimeDataHandle timeHandler = new TimeDataHandle(MyEvmeroAcitivity.this);
			timeHandler.setTime();
			break;
		default:
			break;
		}

	}

	@SuppressWarnings("unchecked")
	private void settingAlarm(int state) {
		// Loads every stored Alarm row. With no rows, no command is sent.
		List<Alarm> pAlarmList = new Select().from(Alarm.class).execute();
		/* 添加闹钟的广播 */
		if (pAlarmList.size() != 0) {
			byte[] mByte = VeeUtil.getAlarmByte((ArrayList<Alarm>) pAlarmList);
			LoggerUtil.d(ConvertHelper.byte2HexForShow(mByte));
			/* 发送广播 */
			if (state == CLOSEALARM) {
				// Closing reuses the command built from the stored alarms but zeroes bytes 4, 8
				// and 12 before sending it.
				mByte[4] = 0;
				mByte[8] = 0;
				mByte[12] = 0;
			}
			sendAlarmBroadcast(mByte);// 设置时间提醒
		}
	}

	private void sendAlarmBroadcast(byte[] pbyte) {
		// The command goes out as a local broadcast with the raw bytes in the "cmd" extra and a
		// label in "option".
		Intent pIntent = new Intent("batter_server");
		pIntent.putExtra("option", "设置闹钟");
		pIntent.putExtra("cmd", pbyte);
		LocalBroadcastManager.getInstance(this).sendBroadcast(pIntent);
	}

	/**
	 * Each action has its own independent if block, and several may update the header and list on
	 * the UI thread.
	 */
	private final BroadcastReceiver ChangeMyViewBroadCost = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A lost connection clears the flag, switches the header and rebuilds the list, so
			// rows 2 and 4 keep their last texts.
			if (action == "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED") {
				isPwdPass = false;
				setDisConnnectView();
				initList();
			}

			if (action == "com.pulseware.pass.the.word") {
				isPwdPass = true;
				setConnnectView();
				initList();
			}

			if (action == "start_watch_reading_date") {
				LoggerUtil.w("show读取数据开始");
			}

			/* 获取电量 */
			if (action == "batery_info") {
				LoggerUtil.e("BATTERY_INFO");
				// The payload is split into hex strings, and the third one is parsed as base 16.
				// For example, a third byte of 0x50 gives "50", which becomes 80 and is shown as
				// "80%". Fewer than three bytes leave 0, which is shown as "--".
				byte[] value = intent.getByteArrayExtra("value");
				String[] str = ConvertHelper.byte2HexToStrArr(value);
				batteryValue = 0;
				if (str.length >= 3) {
					batteryValue = VeeUtil.getInterValueHex(str[2], 16);
					// Readings above 100 are stored as 99.
					if (batteryValue > 100) {
						batteryValue = 99;
					}
				}
				LoggerUtil.w("show电池电量-" + batteryValue);
				// The reading is saved before the header refresh, so onCreate can show it next
				// time.
				SharedPreferencesUtil.saveInt(context, "battry_info", batteryValue);
				initTextView();
			}

			if (action == "read_device_storage") {
				LoggerUtil.w("show读取数据开始");
			}

			if (action == "read_wear_data_finish") {
				LoggerUtil.w("show读取数据结束");

				// A finished data read triggers another battery request.
				readBarttey();
			}

			/* 闹钟设置广播的接受状态更新 */
			if (action == "time_alarm") {
				byte[] value = intent.getByteArrayExtra("value");

				String[] str = ConvertHelper.byte2HexToStrArr(value);
				// The second byte "00" reports failure and "01" reports success; other values and
				// shorter payloads show nothing.
				if (str.length >= 2) {
					if (str[1].equals("00")) {
						ToastUtil.toastShort(mApplication, "" + getResources().getString(R.string.alarm_setting_fail));
					}
					if (str[1].equals("01")) {
						ToastUtil.toastShort(mApplication,
								"" + getResources().getString(R.string.alarm_setting_success));
					}
				}
			}

		}
	};

	/**
	 * The connect and disconnect view methods are exact opposites. One shows the connected header
	 * and disconnect button, and the other shows only the tap-to-connect header.
	 */
	public void setConnnectView() {
		mDisConnectBut.setVisibility(View.VISIBLE);
		mConnectView.setVisibility(View.VISIBLE);
		mDisConnectView.setVisibility(View.GONE);
	}

	public void setDisConnnectView() {
		mDisConnectBut.setVisibility(View.GONE);
		mConnectView.setVisibility(View.GONE);
		mDisConnectView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unRegistBroadcast();
	}

	private void readBarttey() {
		// A new handler is created for each request. This is called on resume while connected and
		// after a data read finishes.
		BatteryDataHandle mBatteryDataHandle = new BatteryDataHandle(this);
		mBatteryDataHandle.readBattery();
	}

	/**
	 * 修改绑定
	 */
	private void updateUserInfo(final String connectDevice, final String operate, final int bindeType) {
		// The request carries the application's Authorization header and a UUID body field. That
		// field holds the watch address when binding and the literal "unBinder" when unbinding.
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Authorization", mApplication.getAuthorization());
		requestParams.addBodyParameter("UUID", connectDevice);

		mHttpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.UPDATE_PERSON_INFO, requestParams,
				new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException err, String data) {
				int errCode = err.getExceptionCode();
				LoggerUtil.i("PIA-个人信息更新失败：  " + errCode);

				// On failure, binder_account goes back to its value before the toggle (true after
				// a failed unbind, false after a failed bind), and the list is rebuilt so the
				// toggle redraws.
				ToastUtil.toastShort(mApplication, operate + getResources().getString(R.string.fail));
				if (bindeType == UNBINDER) {
					SharedPreferencesUtil.saveBoolean(getApplicationContext(), "binder_account", true);
				} else {
					SharedPreferencesUtil.saveBoolean(getApplicationContext(), "binder_account", false);
				}

				initList();
			}

			@Override
			public void onSuccess(ResponseInfo<String> data) {
				// Only status 204 counts as success. Any other successful response leaves the
				// preferences and list unchanged without a message.
				if (data.statusCode == 204) {
					LoggerUtil.i("PIA-个人信息更新成功- 昵称 ");
					if (bindeType == UNBINDER) {
						// On success, the bound address or "unBinder" is stored with the matching
						// binder_account value. Binding also clears unbound data and asks for a
						// watch data read.
						SharedPreferencesUtil.saveString(MyEvmeroAcitivity.this, "person_binder_bluetooth", "unBinder");
						SharedPreferencesUtil.saveBoolean(getApplicationContext(), "binder_account", false);
					} else {
						SharedPreferencesUtil.saveString(MyEvmeroAcitivity.this, "person_binder_bluetooth",
								connectDevice);
						SharedPreferencesUtil.saveBoolean(getApplicationContext(), "binder_account", true);
						readWatchDate();
					}
					ToastUtil.toastShort(mApplication, operate + getResources().getString(R.string.success));
					initList();
				}
			}
		});

	}

	/**
	 * 绑定之后，读取数据
	 */
	private void readWatchDate() {
		// 清空无账户的数据
		SqlHelper.getInstance(getApplicationContext()).clearNullAccountDate(SqlHelper.CLEAR_ALL_UNBINDER);
		// 通知读取手表数据
		LocalBroadcastManager.getInstance(MyEvmeroAcitivity.this)
				.sendBroadcast(new Intent("read_device_data_after_binder"));

	}
}
