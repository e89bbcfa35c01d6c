/*
 * Runs the main screen: a left sliding menu, a fragment area and a header, plus the background
 * work that talks to the wearable and the server. onCreate registers receivers, builds views and
 * the menu, shows the health fragment, then binds the Bluetooth service and starts timers, uploads
 * and downloads. Local broadcasts drive the session. A password broadcast may prompt binding the
 * device to the account. Start/finish reading broadcasts toggle the static isReadData flag that
 * pauses the step poll, and finish also triggers the firmware check, uploads and the weekly
 * report. Heartbeat status codes go to netWorkCode, which can force a return to login.
 */
package com.evmero.pulseware;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrivia.config.BroadCastAction;
import com.velrivia.config.HttpUrl;
import com.evmero.adapter.SlidingMenuAdapter;
import com.evmero.application.MyApplication;
import com.activeandroid.query.Select;
import com.evmero.fragment.FindFragment;
import com.evmero.fragment.HealthFragment;
import com.evmero.fragment.SettingFragment;
import com.evmero.fragment.customview.CallDissBack;
import com.evmero.fragment.customview.HealthPopupWindow;
import com.evmero.http.bean.ThreeDayPersonBean;
import com.evmero.http.bean.UserInfoForUploadData;
import com.evmero.httpUtil.DownLoadWdata;
import com.evmero.httpUtil.UpLoadWdata;
import com.evmero.httpUtil.UploadWadc;
import com.evmero.pulseware.account.LoginActivity;
import com.evmero.pulseware.group.GroupActivity;
import com.evmero.pulseware.lifestyle.SelfCheckActivity;
import com.evmero.pulseware.personcenter.MyHonorActivity;
import com.evmero.service.bean.LoginBean;
import com.evmero.pulseware.myveepoo.OADActivity;
import com.evmero.pulseware.personcenter.HealthInfoList;
import com.evmero.pulseware.weekrepo.TWeekRepoBean;
import com.evmero.pulseware.weekrepo.WeekRepoBean;
import com.evmero.pulseware.weekrepo.WeekRepoListActivity;
import com.evmero.pulsewave.R;
import com.evmero.service.AutoConnectService;
import com.evmero.service.BluetoothService;
import com.evmero.service.NotifyService;
import com.evmero.service.UpLoadCrash;
import com.evmero.service.handler.Real;
import com.evmero.sql.SqlHelper;
import com.evmero.util.DateUtil;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.StringUtils;
import com.evmero.util.ToastUtil;
import com.evmero.util.VeeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Also serves as the click listener for the sliding menu list and receives the action constants of
 * BroadCastAction.
 */
public class MainActivity extends FragmentActivity implements AdapterView.OnItemClickListener, BroadCastAction {
	private final String TAG = "MainActivity";
	/**
	 * Threshold for CompareVersion: for watch_device_type "00", a local firmware version that
	 * VeeUtil.VerisonStrTranInt converts below this number suppresses the upgrade prompt.
	 */
	public static final int CONTROL_VERSION = 10110;
	private BluetoothService mService = null;
	/**
	 * Holds the result of bindService so onDestroy only calls unbindService when the bind was
	 * accepted.
	 */
	private boolean bindstate = false;
	private SlidingMenu slidingMenu;
	private RelativeLayout mSlidingMenuView;
	private ListView mMenulistView;
	/**
	 * Indexed in parallel with R.array.menu_list_str in initList, so that string array must not
	 * have more than these seven entries.
	 */
	private int[] mMenuIcon = new int[] { R.drawable.slidingmenu_health, R.drawable.slidingmenu_found, R.drawable.slidingmenu_group,
			R.drawable.slidingmenu_honor, R.drawable.slidingmenu_check, R.drawable.slidingmenu_setting, R.drawable.slidingmenu_exit };
	/**
	 * One map per menu row, with keys menu_icon and menu_txt, handed to SlidingMenuAdapter; the
	 * row position is the position switched on in onItemClick.
	 */
	private List<Map<String, Object>> mMenuDate = new ArrayList<Map<String, Object>>();
	private String[] mMenuStr;
	private SlidingMenuAdapter mSlideMenuAdapter;
	private TextView mFragmentHead;
	private ImageView mFragmentRightImg, mFragmentLeftImg, mFragmentDotImg, mFragmentArrowImg;
	private RelativeLayout mFind;
	FrameLayout mFramelayout;
	private LinearLayout mFragmentRe;
	AlertDialog mDisalog;
	/**
	 * Period in seconds between step reads scheduled by scheduledRead, after a 5 second first
	 * delay.
	 */
	private static volatile int sportLoopTime = 3;//定时读取数据计步数据
	/**
	 * Period in seconds of the AuthHeart heartbeat, after a 3 second first delay.
	 */
	private static volatile int authLoopTime = 3;
	/**
	 * Created in onResume and shut down and nulled in onPause, so step polling only runs while the
	 * screen is in the foreground.
	 */
	ScheduledExecutorService scheduledThreadPool;
	/**
	 * Heartbeat scheduler with two threads, created lazily in setAuthHeart and shut down in
	 * onDestroy.
	 */
	ScheduledExecutorService schedHeart;
	HealthPopupWindow menuWindow;
	ExecutorService cacheExec;
	Intent mAutoIntent;
	String mAuthorization;
	String mAccount;
	HttpUtils mHttpUtils;
	private ImageView mFragmentGuideView;
	/**
	 * Reset to 0 on each password broadcast and raised after the first read-finish, so
	 * CompareVersion runs once per device verification rather than after every read.
	 */
	private int oadJustOneTime = 0;
	MainBrocast mMainBrocast;
	/**
	 * Lets the network-error toast show once; only a 200 heartbeat sets it back to true.
	 */
	private boolean isRemandNetErr = true;
	/**
	 * Written by the chat login callbacks; while false, every 200 heartbeat tries the login again.
	 */
	private boolean isLoginEMchat = false;
	/**
	 * Static and volatile because the broadcast receiver sets it on the main thread while
	 * schedReadSport reads it on the scheduler thread; true while the device is reading health
	 * data, which pauses step reads.
	 */
	public static volatile boolean isReadData = false;
	int i = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Receivers go first so they already exist when startAlltheService, the last step, starts
		// the services; initFragment relies on the header views that initView looks up.
		registBroadCast();
		initView();
		initSlidingMenu();
		initFragment();
		startAlltheService();
	}

	/**
	 * Registers two receivers: MainBrocast on the in-process local bus for five actions, and
	 * BluetoothOpen with the system. unRegistBroadCast in onDestroy removes both.
	 */
	public void registBroadCast() {
		mMainBrocast = new MainBrocast();
		IntentFilter pFilter = new IntentFilter();
		pFilter.addAction("com.pulseware.pass.the.word");
		pFilter.addAction("read_wear_data_finish");
		pFilter.addAction("start_watch_reading_date");
		pFilter.addAction("read_device_storage");
		pFilter.addAction("have_new_health_info");
		LocalBroadcastManager.getInstance(this).registerReceiver(mMainBrocast, pFilter);
		IntentFilter bluetooth = new IntentFilter();
		bluetooth.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// Adapter state changes are system broadcasts, which LocalBroadcastManager never delivers,
		// so this receiver needs the normal registerReceiver.
		registerReceiver(BluetoothOpen, bluetooth);
	}

	/**
	 * Reads the auth token and account from preferences (the account falls back to "unBinder") and
	 * creates mReal here, before onResume starts scheduledRead, which uses it.
	 */
	private void initView() {
		mHttpUtils = new HttpUtils();
		cacheExec = Executors.newCachedThreadPool();
		// The flag is static and outlives a previous instance, so it is cleared for a fresh
		// screen.
		isReadData = false;
		mAuthorization = SharedPreferencesUtil.getString(this, "http_authorzation", "");
		mAccount = SharedPreferencesUtil.getString(this, "info_person_account", "unBinder");
		mReal = new Real(this);
		mFragmentHead = (TextView) findViewById(R.id.fragment_head_txt);
		mFragmentRightImg = (ImageView) findViewById(R.id.fragment_head_img_right);
		mFragmentLeftImg = (ImageView) findViewById(R.id.fragment_head_img_left);
		mFragmentDotImg = (ImageView) findViewById(R.id.fragment_head_img_dot);
		mFragmentArrowImg = (ImageView) findViewById(R.id.fragment_head_img_arrow);
		mFind = (RelativeLayout) findViewById(R.id.fragment_head);
		mFramelayout = (FrameLayout) findViewById(R.id.main_frame);
		mFragmentRe = (LinearLayout) findViewById(R.id.fragment_center_re);
		LayoutInflater inflater = LayoutInflater.from(this);
		inflater.inflate(R.layout.main_slide_menu, null);
		mFragmentLeftImg.setOnClickListener(new View.OnClickListener() {//左上角图标打开侧滑菜单
			@Override
			public void onClick(View v) {
				slidingMenu.toggle();
			}
		});
		mFragmentGuideView = (ImageView) findViewById(R.id.main_remand_show);
		// Tapping the header center opens the health popup below the header and turns the arrow
		// up; mCallDisBack turns it down again when the popup closes.
		mFragmentRe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow = new HealthPopupWindow(MainActivity.this, itemsOnClick, new mCallDisBack());
				// The vertical offset is 70dp in pixels; for example, density 3.0 gives 210
				// pixels.
				menuWindow.showAtLocation(mFramelayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, scalePX(70));
				mFragmentArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.fragment_head_arrow_up));
			}
		});
		setGuideView();
	}

	/**
	 * Stores the current epoch milliseconds under login_day; it is called from onDestroy, so it
	 * records when this screen was torn down.
	 */
	private void saveOpenAppTime() {
		SharedPreferencesUtil.saveLong(getApplicationContext(), "login_day", System.currentTimeMillis());
	}

	/**
	 * Shows a guide overlay until it is tapped once. The preference defaults to true, so a missing
	 * key shows the guide. A Chinese locale picks the zh image and any other language picks the en
	 * image.
	 */
	private void setGuideView() {
		boolean pIsFirstIn = SharedPreferencesUtil.getBoolean(this, "is_first_in_main", true);//是否是第一次登陆
		if (pIsFirstIn) {
			mFragmentGuideView.setVisibility(View.VISIBLE);
			if (getResources().getConfiguration().locale.getLanguage().equals("zh")) {
				mFragmentGuideView.setBackground(getResources().getDrawable(R.drawable.fragment_guide_zh));
			} else {
				mFragmentGuideView.setBackground(getResources().getDrawable(R.drawable.fragment_guide_en));
			}
			mFragmentGuideView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setBackground(null);
					v.setVisibility(View.GONE);
					SharedPreferencesUtil.saveBoolean(getApplicationContext(), "is_first_in_main", false);
				}
			});
		} else {
			mFragmentGuideView.setVisibility(View.GONE);
		}
	}

	private void startAlltheService() {
		// Order: preparatory network work, then the notify service, then the Bluetooth bind, then
		// the download thread.
		dosomethingbeforeStartService();
		startNotifyService();
		service_init();//开始初始化服务，绑定
		startDownLoad();
	}

	/**
	 * 做一些准备工作：认证心跳，环信，个推，上传异常日志，三天未上传提醒
	 */
	private void dosomethingbeforeStartService() {
		setAuthHeart();
		registerEMchat();
		registerGeTui();
		uploadCrashNote();//上传异常日志
		readThreedayNotUpdate();
	}

	/**
	 * Starts a new upload thread on every read-finish broadcast and passes the app version name
	 * along with the token.
	 */
	private void uploadWDC() {
		String appVersion = getAppVersion();
		new Thread(new UploadWadc(mAuthorization, appVersion, UploadWadc.UPLOAD_FORM_SQL_ONE)).start();
	}

	/** 获取当前程序的版本号 */
	public String getAppVersion() {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Schedules AuthHeart from a helper thread. The token is captured now, so a later change to
	 * mAuthorization does not reach the running heartbeat.
	 */
	private void setAuthHeart() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (schedHeart == null) {
					schedHeart = Executors.newScheduledThreadPool(2);
				}
				schedHeart.scheduleAtFixedRate(new AuthHeart(mAuthorization), 3, authLoopTime, TimeUnit.SECONDS);

			}
		}).start();
	}

	/**
	 * Starts the push SDK with the application context so it does not hold this activity.
	 */
	private void registerGeTui() {
		PushManager.getInstance().initialize(this.getApplicationContext());
	}

	/**
	 * Tries the chat login first, then tells the chat SDK the app is initialised.
	 */
	private void registerEMchat() {
		LoginEMChat();
		EMChat.getInstance().setAppInited();
	}

	/**
	 * Only tries to log in when both the stored chat name and password are non-empty. The outcome
	 * is recorded asynchronously in isLoginEMchat, which netWorkCode uses to retry.
	 */
	private void LoginEMChat() {
		String EMchatName = SharedPreferencesUtil.getString(this, "person_hxusername", "");
		String EMchatPwd = SharedPreferencesUtil.getString(this, "person_hxuserpwd", "");
		if (!StringUtils.isEmpty(EMchatPwd) && !StringUtils.isEmpty(EMchatName)) {
			EMChatManager.getInstance().login(EMchatName, EMchatPwd, new EMCallBack() {
				@Override
				public void onSuccess() {
					isLoginEMchat = true;
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String message) {
					isLoginEMchat = false;
				}
			});
		}
	}

	/**
	 * 获取三天未上传数据用户列表
	 */
	private void readThreedayNotUpdate() {
		// The reminder is on by default; only a stored false skips the request.
		boolean isNotifyThreeDay = SharedPreferencesUtil.getBoolean(this, "three_day", true);
		if (isNotifyThreeDay) {
			cacheExec.execute(new getThreeDayNotUpdataPerson(mAuthorization));
		}
	}

	/**
	 * Builds the weekly report request from the stored user id, the locale language and the time
	 * zone, and runs it on the cached pool.
	 */
	private void getWeekRepo() {
		String userId = SharedPreferencesUtil.getString(this, "person_userid", "");
		String language = getResources().getConfiguration().locale.getLanguage();
		cacheExec.execute(new GetWeekRepo(mAuthorization, userId, language, VeeUtil.getTimeZone()));
	}

	/**
	 * 启动时上传异常日志到服务器
	 */
	private void uploadCrashNote() {
		LoggerUtil.i("main-调用上传错误日志");
		UpLoadCrash mUploadCrash = new UpLoadCrash(this, mAuthorization);
		mUploadCrash.upLoadCrash();
	}

	/**
	 * A new single-thread scheduler is created on each resume because onPause shuts the previous
	 * one down.
	 */
	private void scheduledRead() {
		scheduledThreadPool = Executors.newSingleThreadScheduledExecutor();
		scheduledThreadPool.scheduleAtFixedRate(new schedReadSport(), 5, sportLoopTime, TimeUnit.SECONDS);
	}

	/**
	 * Starts the notify service unbound, so it keeps running on its own lifecycle.
	 */
	private void startNotifyService() {
		LoggerUtil.d(TAG, "NOTIFY:startNotifyService");
		Intent notifyServiceIntent = new Intent(this, NotifyService.class);
		startService(notifyServiceIntent);
	}

	/**
	 * Must pair with registBroadCast; it is only called from onDestroy.
	 */
	public void unRegistBroadCast() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMainBrocast);
		unregisterReceiver(BluetoothOpen);
	}

	/**
	 * Runs on the scheduler thread. It reads today's steps through mReal only when the device
	 * password has been verified and no health read is in progress; otherwise it only logs.
	 */
	private class schedReadSport implements Runnable {
		@Override
		public void run() {
			boolean passWord = SharedPreferencesUtil.getBoolean(getApplicationContext(), "is_device_pass_word", false);
			LoggerUtil.e("BS", "---是否在读取数据--" + isReadData);
			if (passWord && (!isReadData)) {
				LoggerUtil.e("BS", "---读取计步中--");
				mReal.readToDay();
			} else {
				LoggerUtil.d("MainActivity", "未连接");
			}
		}
	}

	/**
	 * Builds one row per menu string with the matching icon, then wires the list to this
	 * activity's onItemClick.
	 */
	private void initList() {
		mMenuStr = getResources().getStringArray(R.array.menu_list_str);
		for (int i = 0; i < mMenuStr.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("menu_icon", mMenuIcon[i]);
			item.put("menu_txt", mMenuStr[i]);
			mMenuDate.add(item);
		}
		mSlideMenuAdapter = new SlidingMenuAdapter(this, mMenuDate);
		mMenulistView.setAdapter(mSlideMenuAdapter);
		mMenulistView.setOnItemClickListener(this);
	}

	/**
	 * The binder is cast to BluetoothService.LocalBinder, so the service runs in this process. If
	 * initialize fails, the user gets a toast. On success AutoConnectService is started and its
	 * intent is kept so onDestroy can stop it.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			mService = ((BluetoothService.LocalBinder) rawBinder).getService();
			LoggerUtil.d(TAG, "---------connected BLEservice " + mService);
			if (!mService.initialize()) {
				LoggerUtil.e(TAG, "Unable to initialize Bluetooth");
				ToastUtil.toastShort(MainActivity.this, getString(R.string.main_activity_check_blooth));
			} else {
				mAutoIntent = new Intent(MainActivity.this, AutoConnectService.class);
				startService(mAutoIntent);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {
			// Called only when the service stops unexpectedly, not on unbind, which is why
			// onDestroy uses mService before unbinding.
			mService = null;
		}
	};

	private void service_init() {
		Intent bindIntent = new Intent(this, BluetoothService.class);
		// Binds through the application context, and onDestroy unbinds through the same context;
		// BIND_AUTO_CREATE creates the service if it is not running.
		bindstate = getApplicationContext().bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		LoggerUtil.d(TAG, "-------service_init--------" + bindstate);
		LoggerUtil.d(TAG, "服务已准备好");
	}

	/**
	 * Shows the health fragment first with the right header icon hidden; choosing health from the
	 * menu later makes that icon visible.
	 */
	private void initFragment() {
		mFragmentHead.setText(getString(R.string.main_activity_health));
		mFragmentRightImg.setImageDrawable(getResources().getDrawable(R.drawable.fgmt_health_top_right_edit));
		mFragmentRightImg.setVisibility(View.GONE);
		HealthFragment hf = new HealthFragment();
		getFragmentManager().beginTransaction().replace(R.id.main_frame, hf).commit();
	}

	/**
	 * Downloads on a plain thread with the token, the stored device address (empty if none) and
	 * the account.
	 */
	private void startDownLoad() {
		String address = SharedPreferencesUtil.getString(this, "device_address", "");
		new Thread(new DownLoadWdata(mAuthorization, address, mAccount)).start();

	}

	/**
	 * The menu slides from the left. Touch opening is off at first, so only the header icon opens
	 * it until menu item 0 enables full-screen touch. menu_frame can only be found after setMenu
	 * and attachToActivity have put the menu into the window.
	 */
	private void initSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);//设置滑动方向，可以向左和向右。
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);//设置SlidingMenu菜单的偏移量
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.main_slide_menu); //使用自定义的布局
		mSlidingMenuView = (RelativeLayout) findViewById(R.id.menu_frame);
		mMenulistView = (ListView) mSlidingMenuView.findViewById(R.id.slidemenu_list); //获取SlidingMenu有关控件
		initList();
	}

	/**
	 * Shutting down the scheduler cancels further periodic step reads; a read already running
	 * finishes.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (scheduledThreadPool != null) {
			scheduledThreadPool.shutdown();
			scheduledThreadPool = null;
		}
	}

	/**
	 * Tears down in order: the Bluetooth link is closed through mService while it is still held,
	 * then the bind is dropped, then the service and auto-connect service are stopped, then the
	 * executors are shut down.
	 */
	@Override
	protected void onDestroy() {
		LoggerUtil.i("MainActivityonDestroy()");
		super.onDestroy();
		unRegistBroadCast();
		saveOpenAppTime();
		if (mService != null) {
			mService.bluetoothDisconnect();
		}
		if (bindstate) {
			getApplicationContext().unbindService(mServiceConnection);
			bindstate = false;
		}
		if (mService != null) {
			mService.stopSelf();
		}
		if (mAutoIntent != null) {
			stopService(mAutoIntent);
		}
		if (cacheExec != null) {
			cacheExec.shutdown();
		}
		if (schedHeart != null) {
			schedHeart.shutdown();
			schedHeart = null;
		}
	}

	/**
	 * Positions follow the menu rows. Rows 0, 1 and 5 swap the fragment and close the menu, rows 2
	 * to 4 open activities with the menu left open, and row 6 logs out.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		switch (position) {
		case 0:
			LoggerUtil.d("MainActivity", "case");
			mFragmentHead.setText(getString(R.string.main_activity_health));
			HealthFragment hf = new HealthFragment();
			getFragmentManager().beginTransaction().replace(R.id.main_frame, hf).commit();
			mFragmentRightImg.setVisibility(View.VISIBLE);
			// After health is chosen from the menu, swiping anywhere can open the menu.
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			slidingMenu.toggle();
			break;
		case 1:
		case 5:
			mFragmentHead.setText(mMenuStr[position]);
			// Rows 1 and 5 share this branch: the header shows the menu string and the ternary
			// picks FindFragment or SettingFragment.
			getFragmentManager().beginTransaction().replace(R.id.main_frame, position == 1 ? new FindFragment() : new SettingFragment()).commit();
			slidingMenu.toggle();
			break;
		case 2:
			startActivity(new Intent(this, GroupActivity.class));
			break;
		case 3:
			startActivity(new Intent(this, MyHonorActivity.class));
			break;
		case 4:
			startActivity(new Intent(this, SelfCheckActivity.class));
			break;
		case 6://退出登录，同个人中心的退出
			// Logout: the device is told to disconnect, the login flag is cleared, and auto-login
			// is turned off on the last LoginBean row the query returns. The login screen then
			// starts in a cleared task so Back cannot return here.
			sendBroadCastToUSForDisConnect();
			((MyApplication) getApplication()).setLogin(false);
			List<LoginBean> ls = new Select().from(LoginBean.class).execute();
			ls.get(ls.size() - 1).setAutoLogin(false);
			ls.get(ls.size() - 1).save();
			startActivity(new Intent(this, LoginActivity.class).putExtra("autologin", false)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog is built once and cached, and it is only shown when not already showing, so
	 * repeated password broadcasts do not stack dialogs. Yes binds the connected address to the
	 * account; No marks the account unbound and starts reading the watch data.
	 */
	private void binderDevice(Context context) {
		if (mDisalog == null) {
			mDisalog = new AlertDialog.Builder(this).setTitle(getString(R.string.launch_activity_warring)).setIconAttribute(android.R.attr.alertDialogIcon).setCancelable(false)
					.setMessage(getString(R.string.main_activity_disalog_msg))
					.setPositiveButton(getString(R.string.main_activity_yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String connectDevice = SharedPreferencesUtil.getString(MainActivity.this, "device_address", "");
							cacheExec.execute(new updateUserInfo(connectDevice, mAuthorization));
							// Runs right after the bind request is queued, not after its reply.
							SqlHelper.getInstance(getApplicationContext()).clearNullAccountDate(SqlHelper.CLEAR_TODAY_DATA);
						}
					}).setNegativeButton(getString(R.string.main_activity_no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							SharedPreferencesUtil.saveBoolean(getApplicationContext(), "binder_account", false);
							ReadWatchData();
						}
					}).create();
		}
		if (!mDisalog.isShowing()) {
			mDisalog.show();
		}
	}

	/**
	 * 将当前连接的设备绑定到账号，失败或绑定成功后读取手表数据
	 */
	class updateUserInfo implements Runnable {
		private String connectDevice;
		private String authorization;

		public updateUserInfo(String connectDevice, String authorization) {
			this.connectDevice = connectDevice;
			this.authorization = authorization;
		}

		@Override
		public void run() {
			RequestParams requestParams = new RequestParams();
			requestParams.addHeader("Authorization", authorization);
			requestParams.addBodyParameter("UUID", connectDevice);//添加UUID
			mHttpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.UPDATE_PERSON_INFO, requestParams, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException err, String data) {
					int errCode = err.getExceptionCode();
					LoggerUtil.i("PIA-个人信息更新失败：  " + errCode);
					SharedPreferencesUtil.saveBoolean(MainActivity.this, "binder_account", false);
					ToastUtil.toastShort(MainActivity.this, getString(R.string.bind_fail));
					ReadWatchData();
				}

				@Override
				public void onSuccess(ResponseInfo<String> data) {
					int code = data.statusCode;
					// Only 204 counts as success. For example, a 200 response leaves
					// binder_account and the saved address unchanged and does not start
					// ReadWatchData.
					if (code == 204) {
						LoggerUtil.i("PIA-个人信息更新成功-  绑定蓝牙");
						SharedPreferencesUtil.saveString(MainActivity.this, "person_binder_bluetooth", connectDevice);
						SharedPreferencesUtil.saveBoolean(MainActivity.this, "binder_account", true);
						ToastUtil.toastShort(MainActivity.this, getString(R.string.bind_success));
						ReadWatchData();
					}
				}
			});
		}
	}

	void uploadData() {
		// Uploads only when the account is bound. Missing preferences fall back to age 30, step
		// goal 30 and height "175".
		boolean isBinder = SharedPreferencesUtil.getBoolean(getApplicationContext(), "binder_account", false);
		if (isBinder) {
			int age = SharedPreferencesUtil.getInt(this, "person_age", 30);
			int aimSportCount = SharedPreferencesUtil.getInt(this, "aim_sport_count", 30);
			String height = SharedPreferencesUtil.getString(this, "person_height", "175");
			String address = SharedPreferencesUtil.getString(this, "device_address", "");
			UserInfoForUploadData user = new UserInfoForUploadData(age, aimSportCount, height, mAccount, address);
			new Thread(new UpLoadWdata(mAuthorization, user, this)).start();
		}
	}

	// 如果手环固件版本低于服务器版本，弹出升级提示
	void CompareVersion() {
		String OADInternet = SharedPreferencesUtil.getString(this, "wear_oad_version_intenet", "0.0");
		String OADLocal = SharedPreferencesUtil.getString(this, "wear_oad_version_local", "0.0");
		// The flag is true when VeeUtil.newVersion judges the server version newer than the local
		// one; both default to "0.0" when unknown.
		boolean flag = VeeUtil.newVersion(OADLocal, OADInternet);
		int versionControl = VeeUtil.VerisonStrTranInt(OADLocal);
		// watch_device_type also defaults to "00", so an unset type is treated the same way.
		if (SharedPreferencesUtil.getString(this, "watch_device_type", "00").equals("00") && versionControl < CONTROL_VERSION) flag = false;
		if (flag) {
			new AlertDialog.Builder(this).setTitle(getString(R.string.launch_activity_warring)).setIconAttribute(android.R.attr.alertDialogIcon).setCancelable(false)
					.setMessage(getString(R.string.main_activity_builder_mes))
					.setPositiveButton(getString(R.string.launch_activity_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(MainActivity.this, OADActivity.class));
						}
					}).setNegativeButton(getString(R.string.launch_activity_cancle), null).create().show();
		}
	}

	/**
	 * Back opens the home screen instead of finishing, so this activity, its receivers and its
	 * services stay alive.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}

	@Override
	protected void onResume() {
		// Starts step polling on every resume, matching the shutdown in onPause, and brings the
		// red dot up to date.
		scheduledRead();
		refreshDot();
		super.onResume();
	}

	/**
	 * Sent on the local bus only, so only receivers registered with LocalBroadcastManager get it.
	 */
	private void sendBroadCastToUSForDisConnect() {
		Intent pIntent = new Intent("disconnect_device");
		LocalBroadcastManager.getInstance(this).sendBroadcast(pIntent);
	}

	/**
	 * Asks for a data read only when the device password has already been verified; otherwise it
	 * does nothing.
	 */
	private void ReadWatchData() {
		boolean isPassWord = SharedPreferencesUtil.getBoolean(this, "is_device_pass_word", false);
		if (isPassWord) {
			Intent pIntent = new Intent("read_device_data_after_binder");
			LocalBroadcastManager.getInstance(this).sendBroadcast(pIntent);
		}
	}

	/**
	 * Posts to the UI thread so the popup can call it from any thread and the arrow image is still
	 * changed on the main thread.
	 */
	class mCallDisBack implements CallDissBack {
		@Override
		public void calldisback() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mFragmentArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.fragment_head_arrow_down));
				}
			});
		}
	}

	/**
	 * 获取三天未上传数据的用户列表
	 */
	class getThreeDayNotUpdataPerson implements Runnable {
		private String authorization;

		public getThreeDayNotUpdataPerson(String authorization) {
			this.authorization = authorization;
		}

		@Override
		public void run() {
			RequestParams requestParams = new RequestParams();
			requestParams.addHeader("Authorization", authorization);
			mHttpUtils.send(HttpRequest.HttpMethod.GET, HttpUrl.GET_THREE_DAY_NOT_UPDATA_PERSON, requestParams, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Log.i("MainActivity", "err:");
					ToastUtil.toastShort(MainActivity.this, R.string.person_health_info_activity_net_err);
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					LoggerUtil.i("PIA-个人信息更新成功-三天未上传");
					String result = arg0.result;
					handJson(result);
				}
			});
		};
	}

	/**
	 * A body without the text BeUserMark returns early, and a parse failure leaves the list null,
	 * so neither shows a dialog. For example, [{"BeUserMark":"a"},{"BeUserMark":"b"}] gives the
	 * list a, b. The dialog is skipped while the activity is finishing.
	 */
	private void handJson(String result) {
		ArrayList<ThreeDayPersonBean> threedayList = null;
		if (!result.contains("BeUserMark")) return;
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<List<ThreeDayPersonBean>>() {
			}.getType();
			threedayList = gson.fromJson(result, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (threedayList != null) {
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < threedayList.size(); i++) {
				list.add(threedayList.get(i).getBeUserMark());
			}
			if (!isFinishing()) ShowThreeDialog(list);
		}
	}

	/**
	 * Called from the HTTP callback, so the dialog is built on the UI thread. It is not
	 * cancelable, so only the button closes it.
	 */
	private void ShowThreeDialog(final ArrayList<String> list) {
		runOnUiThread(new Runnable() {
			public void run() {
				final Dialog dialog = new Dialog(MainActivity.this, R.style.dialog);
				final View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_three_day_item, null);
				ListView threeDayListView = (ListView) view.findViewById(R.id.lv_three_day);//用户显示三天未上传数据的账号
				threeDayListView.setDivider(null);
				Button pBtnkown = (Button) view.findViewById(R.id.btn_kown);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_spinner_item, list);
				threeDayListView.setAdapter(adapter);
				dialog.setCancelable(false);
				dialog.setContentView(view);
				dialog.show();
				pBtnkown.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Each action is checked by a separate if rather than else-if; one intent still matches at
	 * most one branch because the actions differ.
	 */
	class MainBrocast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			LoggerUtil.i("main action=" + action);
			// Resets the once-per-session version check and asks to bind when the connected
			// address differs from the bound one. For example, a never-bound account has ""
			// stored, so any connected address brings up the dialog.
			if (action == "com.pulseware.pass.the.word") {
				String binderBluetooth = SharedPreferencesUtil.getString(MainActivity.this, "person_binder_bluetooth", "");
				String connectDevice = SharedPreferencesUtil.getString(MainActivity.this, "device_address", "");
				oadJustOneTime = 0;
				if (!connectDevice.equals(binderBluetooth)) {
					binderDevice(context);
				}
			}
			// Both actions pause the step poll until read_wear_data_finish arrives.
			if (action.equals("start_watch_reading_date") || action.equals("read_device_storage")) {
				LoggerUtil.d(TAG, "读取开始");
				isReadData = true;
				LoggerUtil.e("BS", "正在读取健康数据，计步停一下"+"+isReadData=" + isReadData);
			}
			// Finishing a read resumes step polling, runs the firmware check once, then uploads
			// the data, fetches the weekly report and uploads personal info if bound.
			if (action.equals("read_wear_data_finish")) {
				LoggerUtil.d("读取结束");
				LoggerUtil.e("BS", "读取健康数据结束，计步可以去了");
				isReadData = false;
				if (oadJustOneTime == 0) {
					CompareVersion();
					oadJustOneTime++;
				}
				uploadWDC();
				getWeekRepo();//获取周报
				uploadData();//如果绑定成功，将个人信息，上传服务器
			}
			if (action == "have_new_health_info") {
				refreshDot();
			}
		}
	}

	/**
	 * Reacts to any adapter state change but only starts AutoConnectService once the adapter
	 * reports enabled; starting a running service just delivers another start.
	 */
	private BroadcastReceiver BluetoothOpen = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
				BluetoothManager bmanger = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
				BluetoothAdapter adpter = bmanger.getAdapter();
				if (adpter.isEnabled()) {
					Intent autoConnectService = new Intent(MainActivity.this, AutoConnectService.class);
					startService(autoConnectService);
				}
			}
		}
	};

	/**
	 * A 401 sends the user to login. Code 0 counts consecutive failures: codeErr goes 0 to 1 to 2
	 * on the first two zeros, and the third zero finds it at 2, shows the toast, zeroes it and
	 * blocks further toasts. A 200 clears the count, re-arms the toast and retries the chat login
	 * if needed; other codes change nothing.
	 */
	private void netWorkCode(int code) {
		if (code == 401) {
			returnToLogin();
		} else if (code == 0) {
			if (codeErr == SAME_ERR_TIME && isRemandNetErr) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.toastShort(MainActivity.this, "网络异常!");
					}
				});
				codeErr = 0;
				isRemandNetErr = false;
			}
			codeErr++;
		}
		switch (code) {
		case 200:
			if (!isLoginEMchat) LoginEMChat();
			codeErr = 0;
			isRemandNetErr = true;
			break;
		default:
			break;
		}
	}

	/**
	 * Number of earlier zero codes that must be counted before the toast shows.
	 */
	private final static int SAME_ERR_TIME = 2;
	/**
	 * Static, so the count carries over to a new instance of this activity.
	 */
	private static int codeErr = 0;

	/**
	 * Disconnects the device, clears the login flag and opens login in a cleared task, so the user
	 * cannot go Back to this screen.
	 */
	private void returnToLogin() {
		sendBroadCastToUSForDisConnect();
		MyApplication mApplication = (MyApplication) getApplication();
		mApplication.setLogin(false);
		Intent mIntent = new Intent();
		mIntent.setClass(this, LoginActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		mIntent.putExtra("autologin", false);
		ToastUtil.toastShort(getApplicationContext(), getString(R.string.mian_activity_login_err));
		startActivity(mIntent);
		this.finish();
	}

	class GetWeekRepo implements Runnable {
		private String url;
		private String authorization;

		/**
		 * Query values are appended to the URL as given.
		 */
		public GetWeekRepo(String authorization, String userId, String Languge, String TimeA) {
			this.url = HttpUrl.WEEK_REPO + "userId=" + userId + "&Languge=" + Languge + "&TimeA=" + TimeA;
			this.authorization = authorization;
		}

		@Override
		public void run() {
			RequestParams requestParams = new RequestParams();
			requestParams.addHeader("Authorization", authorization);
			mHttpUtils.send(HttpRequest.HttpMethod.GET, url, requestParams, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					System.out.println("get week repo fail=" + arg0.getExceptionCode());
				}

				@Override
				public void onSuccess(ResponseInfo<String> resultdata) {
					int statusCode = resultdata.statusCode;
					try {
						if (statusCode == 200) {
							// The body is lowercased before parsing, so TWeekRepoBean's fields
							// must match lowercase JSON keys, and the stored report text is
							// lowercase too.
							String webResult = resultdata.result.toLowerCase().trim();
							Gson mWeekRepoGson = new Gson();
							TWeekRepoBean mWRepo = mWeekRepoGson.fromJson(webResult, TWeekRepoBean.class);
							if (mWRepo != null && mWRepo.getResultnote() != null && !mWRepo.getResultnote().isEmpty()) {
								saveWeekRepo(mWRepo, webResult);
								// Only resultnote "8" sends the global have_new_week_repo
								// broadcast and sets weekInfoCount to 1 so the dot appears; every
								// non-empty resultnote is saved.
								if (mWRepo.getResultnote().equals("8")) {
									sendBroadcast(new Intent("have_new_week_repo"));
									weekInfoCount = 1;
								}
								refreshDot();
							}
						}
					} catch (Exception e) {
						Log.e(TAG, "get week repo handle err", e);
					}
				}
			});
		}
	}

	/**
	 * Static counter read by refreshDot together with HealthFragment.healthInfoCount; this class
	 * only ever sets it to 1.
	 */
	public static int weekInfoCount = 0;

	/**
	 * Converts the week-of-year string with VeeUtil.getInterValue and saves a row with the
	 * account, year, date range, health state, the lowercased body, false and today's date.
	 */
	private WeekRepoBean saveWeekRepo(TWeekRepoBean mWrepo, String repoResult) {
		int week = VeeUtil.getInterValue(mWrepo.getWeekforyear());
		WeekRepoBean wrb = new WeekRepoBean(mAccount, mWrepo.getYear(), week, mWrepo.getStartandenddate(), mWrepo.getHealthystate(), repoResult, false, DateUtil.getToday());
		wrb.save();
		return wrb;
	}

	/**
	 * The dot is hidden only when both the health counter and the week counter are zero.
	 */
	private void refreshDot() {
		if (HealthFragment.healthInfoCount == 0 && weekInfoCount == 0) {
			mFragmentDotImg.setVisibility(View.GONE);
		} else {
			mFragmentDotImg.setVisibility(View.VISIBLE);
		}
	}

	class AuthHeart implements Runnable {
		private String auth;

		public AuthHeart(String auth) {
			this.auth = auth;
		}

		@Override
		public void run() {
			HttpUtils mHttpUtil = new HttpUtils(1000);
			RequestParams mParam = new RequestParams();
			mHttpUtil.configCurrentHttpCacheExpiry(0);
			mParam.addHeader("Authorization", auth);
			String urlAddLanguage = HttpUrl.GET_HEALTH_NEW_INFO_NUMBER + "?Ltype=zh";
			mHttpUtil.send(HttpRequest.HttpMethod.GET, urlAddLanguage, mParam, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException exception, String str) {
					int code = exception.getExceptionCode();
					netWorkCode(code);
				}

				@Override
				public void onSuccess(ResponseInfo<String> result) {
					int code = result.statusCode;
					netWorkCode(code);
				}
			});
		}
	}

	/**
	 * Created in initView and used by schedReadSport on the scheduler thread.
	 */
	private Real mReal;

	/**
	 * Closes the popup first, then routes by the clicked view's id; the remind item only shows a
	 * toast.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.pop_health_info:
				startActivity(new Intent(MainActivity.this, HealthInfoList.class));
				break;
			case R.id.pop_health_repo:
				startActivity(new Intent(MainActivity.this, WeekRepoListActivity.class));
				break;
			case R.id.pop_health_remand:
				ToastUtil.toastShort(MainActivity.this, "敬请期待!");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Converts dp to pixels with rounding: for example, 70dp at density 2.75 is 192.5 plus 0.5,
	 * which truncates to 193.
	 */
	private int scalePX(int dp_size) {
		float screen_density = getResources().getDisplayMetrics().density;
		int px_size = (int) (dp_size * screen_density + 0.5f);
		return px_size;
	}
}
