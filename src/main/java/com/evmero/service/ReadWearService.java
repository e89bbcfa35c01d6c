/*
 * Runs a started Android service that reads a connected wristband on a timed schedule and routes
 * the band's replies to per-area handlers. Each start rebuilds the handlers, then queues one-shot
 * reads and writes at 1 to 9 seconds and a full re-read every 600 seconds while a stored flag
 * stays true. One local-broadcast receiver sends each reply action to its handler and tracks
 * whether an OAD upgrade, blood pressure, heart rate or real-time sport session is running; the
 * periodic read skips its turn while any is running. When a handler reports level 6 through
 * afterDownload, the service closes the current heart reading and broadcasts that reading ended.
 * On the first such report per instance, it also asks a version server for OAD and UI files and
 * downloads them when their MD5 differs from the local copy.
 */
package com.evmero.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrivia.config.BroadCastAction;
import com.velrivia.config.Cmd;
import com.velrivia.config.Constant;
import com.velrivia.config.ConstantHandler;
import com.velrivia.config.HttpUrl;
import com.evmero.application.MyApplication;
import com.evmero.application.Version;
import com.evmero.pulseware.myveepoo.UpdateWatchUIActivity;
import com.evmero.service.handler.AngioSettingHandle;
import com.evmero.service.handler.BaseDataHandle;
import com.evmero.service.handler.BatteryDataHandle;
import com.evmero.service.handler.OriginalHandler;
import com.evmero.service.handler.Real;
import com.evmero.service.handler.SportDataHandle;
import com.evmero.service.handler.TimeDataHandle;
import com.evmero.service.handler.WatchInfoHandle;
import com.evmero.util.ConvertHelper;
import com.evmero.util.LoggerUtil;
import com.evmero.util.MD5;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.TimerUtil;
import com.evmero.util.VeeUtil;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 读取设备信息
 */
public class ReadWearService extends Service implements BroadCastAction, ConstantHandler, BaseDataHandle.OnAfterDownload {

	/**
	 * Handlers are recreated by initHandle on every onStartCommand, and scheduled tasks read these
	 * fields when they run, so they always use the newest set.
	 */
	private BatteryDataHandle mBatteryDataHandle;// 电池信息处理类
	private TimeDataHandle mTimeDataHandle;// 时间相关处理类
	private SportDataHandle mSportDataHandle;// 运动相关处理类
	private OriginalHandler mOriginalHandler;// 原始数据处理类
	private WatchInfoHandle mWatchInfoHandle;// 手环信息处理类
	private AngioSettingHandle mAngioSettingHandle;// 血压设置

	/**
	 * Paths where downloaded OAD and UI files are written; their MD5 is compared with the server's
	 * value to decide whether to download again.
	 */
	private String filepath_oad = Constant.oadPath;// oad的路径
	private String filepath_ui = Constant.updateUIPath;// UI的路径

	/**
	 * Started in onCreate and stopped at level 6 in afterDownload, so the logged value spans from
	 * service creation to the first completed read.
	 */
	private TimerUtil mTime = new TimerUtil();

	/**
	 * Replaced on every onStartCommand; the old pool is shut down first so its pending tasks and
	 * periodic loop do not run alongside the new ones.
	 */
	ScheduledExecutorService scheduledThreadPool;
	/**
	 * Period in seconds of the repeating read; its first run is at 10 seconds, after all one-shot
	 * tasks (1 to 9 seconds).
	 */
	private static final int LOOP_TIME = 600;

	@Override
	public IBinder onBind(Intent intent) {

		// Returning null makes the service start-only; nothing can bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered once per service instance and removed in onDestroy, so repeated
		// onStartCommand calls do not add receivers.
		LocalBroadcastManager.getInstance(this).registerReceiver(DownBroadCost, getFilter());
		LoggerUtil.i("开始服务 TIME=" + mTime.start());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Handlers must exist and have this listener before scheduling, because the queued tasks
		// dereference them.
		initHandle();
		setOnAfterDownloadListener();
		if (scheduledThreadPool != null) {
			// shutdownNow cancels the previous start's delayed tasks and fixed-rate loop, and
			// interrupts a task that is running, such as one inside the 500 ms sleep.
			scheduledThreadPool.shutdownNow();
		}
		scheduledThreadPool = Executors.newScheduledThreadPool(5);

		// The start broadcast goes out at once; then the device type runs at 1 s, blood pressure
		// setting 2 s, product serial 3 s, time 7 s, battery 8 s, personal info 9 s, and the loop
		// from 10 s.
		startReadWatchData();
		readAngioSetting();
		readWatchInfo();
		setWatchTime();
		readBatteryAndOadVersion();
		setPersonInfo();
		scheduledRead();

		return super.onStartCommand(intent, flags, startId);
	}

	private void readAngioSetting() {
		scheduledThreadPool.schedule(new Runnable() {// 1秒之后执行，获取连接设备的信息
					@Override
					public void run() {
						// The band's answer comes back as the "get_device_type" broadcast and is
						// saved under "watch_device_type", which the version checks later use to
						// build their URLs.
						mSportDataHandle.getDeviceType();
					}
				}, 1, TimeUnit.SECONDS);

		scheduledThreadPool.schedule(new Runnable() {// 2秒之后读取血压设置
					@Override
					public void run() {
						mAngioSettingHandle.readAngioSetting();
					}
				}, 2, TimeUnit.SECONDS);
	}

	private void readWatchInfo() {
		scheduledThreadPool.schedule(new Runnable() {// 3秒之后读取产品序列信息
					@Override
					public void run() {
						mWatchInfoHandle.getProductSeria();
					}
				}, 3, TimeUnit.SECONDS);

	}

	private void setWatchTime() {
		scheduledThreadPool.schedule(new Runnable() {// 7秒之后设置手环时间
					@Override
					public void run() {
						mTimeDataHandle.setTime();
					}
				}, 7, TimeUnit.SECONDS);
	}

	private void readBatteryAndOadVersion() {
		scheduledThreadPool.schedule(new Runnable() {// 8秒之后读取电量信息
					@Override
					public void run() {
						mBatteryDataHandle.readBattery();
					}
				}, 8, TimeUnit.SECONDS);
	}

	private void setPersonInfo() {
		scheduledThreadPool.schedule(new Runnable() {// 9秒之后设置个人信息
					@Override
					public void run() {
						LoggerUtil.i("show同步个人信息");
						mSportDataHandle.setPersonInfo(((MyApplication) getApplication()).getUser_2());
					}
				}, 9, TimeUnit.SECONDS);
	}

	private void scheduledRead() {
		scheduledThreadPool.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {

				// Read again on each tick; once it is false, the service shuts down its pool and
				// stops itself, so periodic reads continue only while this key stays true.
				boolean isTestModel = SharedPreferencesUtil.getBoolean(ReadWearService.this, "is_device_pass_word", false);
				LoggerUtil.i("开始读取了");

				if (isTestModel) {
					// The tick does nothing while the receiver marks an OAD upgrade, blood
					// pressure, heart rate or real-time sport session as active, or while
					// UpdateWatchUIActivity's static flags show a UI update.
					if (!isOading && !isReadAngio && !isReadRate && !isReadRealSport && !UpdateWatchUIActivity.isUpdatePartUI && !UpdateWatchUIActivity.isUpdateAllUI) {
						startReadWatchData();
						try {
							// Pauses 500 ms between the start broadcast and readDeviceinfo; if
							// shutdownNow interrupts the sleep, the stack trace is printed and
							// readDeviceinfo still runs.
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mOriginalHandler.readDeviceinfo();
					}

				} else {
					if (scheduledThreadPool != null) {
						// Plain shutdown stops future ticks and lets this task finish; stopSelf
						// then leads to onDestroy, which calls shutdown again with no further
						// effect.
						scheduledThreadPool.shutdown();
					}
					stopSelf();
				}
			}
		}, 10, LOOP_TIME, TimeUnit.SECONDS);
	}

	private void startReadWatchData() {
		// Paired with stopReadWatchData, which is sent when a handler reports level 6; both carry
		// a log text in the "option" extra.
		Intent pIntent = new Intent("start_watch_reading_date");
		String log = "开始读取数据";
		pIntent.putExtra("option", log);
		LocalBroadcastManager.getInstance(this).sendBroadcast(pIntent);
	}

	private void stopReadWatchData() {
		Intent pIntent = new Intent("read_wear_data_finish");
		String log = "结束读取数据";
		pIntent.putExtra("option", log);
		LocalBroadcastManager.getInstance(this).sendBroadcast(pIntent);
	}

	/**
	 * All six handlers report completion to this service's afterDownload; only level 6 triggers
	 * any action there.
	 */
	private void setOnAfterDownloadListener() {
		mBatteryDataHandle.setOnAfterDownload(this);
		mTimeDataHandle.setOnAfterDownload(this);
		mSportDataHandle.setOnAfterDownload(this);
		mOriginalHandler.setOnAfterDownload(this);
		mWatchInfoHandle.setOnAfterDownload(this);
		mAngioSettingHandle.setOnAfterDownload(this);
	}

	private void initHandle() {
		mBatteryDataHandle = new BatteryDataHandle(this);
		mTimeDataHandle = new TimeDataHandle(this);
		mSportDataHandle = new SportDataHandle(this);
		mOriginalHandler = new OriginalHandler(this);
		mWatchInfoHandle = new WatchInfoHandle(this);
		mAngioSettingHandle = new AngioSettingHandle(this);
	}

	private IntentFilter getFilter() {
		// Every action handled in the receiver must be added here, or its broadcast never reaches
		// the routing below.
		IntentFilter mInfilter = new IntentFilter();
		// 电池
		mInfilter.addAction("passwrod_check");
		mInfilter.addAction("batery_info");
		mInfilter.addAction("frammeware_dfu");
		// 时间
		mInfilter.addAction("time_setting");
		mInfilter.addAction("time_read");
		mInfilter.addAction("time_alarm");
		// 运动
		mInfilter.addAction("read_or_close_step_counts");
		mInfilter.addAction("sync_person_info_aim");
		// 睡眠
		mInfilter.addAction("sleep");
		mInfilter.addAction("daily_data");
		// 设备存储数据
		mInfilter.addAction("read_device_storage");
		mInfilter.addAction("oad_progress");
		mInfilter.addAction("oad_end");
		mInfilter.addAction("oad_server");
		mInfilter.addAction("oad_server_abort");
		mInfilter.addAction("battery_server_original");
		// Link loss clears every busy flag in the receiver, so the periodic read is not blocked by
		// a session that ended with the disconnect.
		mInfilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
		mInfilter.addAction("battery_full_battery");
		mInfilter.addAction("battery_reset");
		mInfilter.addAction("product_sequence_number");
		mInfilter.addAction("battery_angio_setting");
		mInfilter.addAction("get_device_type");
		return mInfilter;
	}

	/**
	 * 接收手环数据广播，分发给各处理类并记录当前状态
	 */
	private final BroadcastReceiver DownBroadCost = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// May be null for actions without a payload; only the hex logging checks for null, and
			// the handlers receive the value unchanged.
			byte[] value = intent.getByteArrayExtra("value");
			String wastetime = intent.getStringExtra("wastetime");
			// 数据统一处理
			if (value != null) {
				ConvertHelper.byte2HexForShow(value);
			}

			// 电池
			if (action == "frammeware_dfu" || action == "passwrod_check" || action == "batery_info") {
				mBatteryDataHandle.anaylseDate(value, action, wastetime);
			}
			// 时间
			if (action == "time_setting" || action == "time_read" || action == "time_alarm") {
				mTimeDataHandle.anaylseDate(value, action, wastetime);
			}
			// 运动
			if (action == "read_or_close_step_counts" || action == "sync_person_info_aim") {
				mSportDataHandle.anaylseDate(value, action, wastetime);
			}

			// 原始数据
			if (action == "read_device_storage" || action == "sleep" || action == "daily_data") {
				mOriginalHandler.anaylseDate(value, action, wastetime);
			}

			// 是否在OAD升级中
			if (action == "oad_progress" || action == "oad_server") {
				// Progress broadcasts repeat during an upgrade; setting true each time is
				// harmless, and only oad_end, oad_server_abort or disconnect clears the flag.
				isOading = true;
			}
			if (action == "oad_end" || action == "oad_server_abort") {
				isOading = false;
			}
			if (action == "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED") {
				LoggerUtil.i("接收断到广播");
				isOading = false;
				isReadAngio = false;
				isReadRate = false;
				isReadRealSport = false;
			}

			if (action == "battery_server_original") {
				LoggerUtil.i("接收到测血压/心率广播");
				// The extra carries the command sent to the band; matching open and close commands
				// set or clear the blood pressure and heart rate flags.
				byte[] cmd = intent.getByteArrayExtra("cmd");
				if (cmd.equals(Cmd.BLEPROTOACL_APPTOHAND_CLOSE_ANGIO_PRIVATE) || cmd.equals(Cmd.BLEPROTOACL_APPTOHAND_CLOSE_ANGIO_PUBLIC)) {
					isReadAngio = false;
					LoggerUtil.i("关闭测血压");

				}
				if (cmd.equals(Cmd.BLEPROTOACL_APPTOHAND_READ_ANGIO_PRIVATE) || cmd.equals(Cmd.BLEPROTOACL_APPTOHAND_READ_ANGIO_PUBLIC)) {
					isReadAngio = true;
					LoggerUtil.i("打开测血压");
				}
				if (cmd.equals(Cmd.BLEPROTOACL_APPTOHAND_CLOSE_RATE_CURRENT)) {
					isReadRate = false;
					LoggerUtil.i("关闭测心率");
				}
				if (cmd.equals(Cmd.BLEPROTOACL_APPTOHAND_READ_RATE_CURRENT)) {
					isReadRate = true;
					LoggerUtil.i("打开测心率");
				}

			}
			// 实时运动数据的开关状态
			if (action == "read_or_close_step_counts") {
				// Byte 5 as two hex digits gives the real-time sport state: "03" sets the flag,
				// "04" clears it, and any other value leaves it unchanged; replies of 6 bytes or
				// fewer are ignored here, though SportDataHandle still gets them above.
				String[] str = ConvertHelper.byte2HexToStrArr(value);
				if (str.length > 6) {
					if (str[5].equals("03")) {
						isReadRealSport = true;
					}
					if (str[5].equals("04")) {
						isReadRealSport = false;
					}
				}

			}

			if (action == "battery_full_battery" || action == "battery_reset" || action == "product_sequence_number") {
				mWatchInfoHandle.anaylseDate(value, action, wastetime);
			}

			if (action == "battery_angio_setting") {
				mAngioSettingHandle.anaylseDate(value, action, wastetime);
			}

			if (action == "get_device_type") {
				String[] devicetypearr = ConvertHelper.byte2HexToStrArr(value);
				int[] devicetypearrint = ConvertHelper.byte2HexToIntArr(value);
				// Byte 2 is the high half and byte 1 the low half: bytes 1 and 2 of 0x01 and 0x00
				// give "0001", so "1" is saved in decimal.
				int deviceType = Integer.valueOf(devicetypearr[2] + "" + devicetypearr[1], 16);
				SharedPreferencesUtil.saveString(context, "watch_device_type", deviceType + "");
				// A zero in byte 3 saves support for time-format setting, and a zero in byte 4
				// saves that no UI update is needed; nonzero bytes leave earlier saved values as
				// they were.
				int isCanSettingTimeFormat = devicetypearrint[3];
				if (isCanSettingTimeFormat == 0) {
					SharedPreferencesUtil.saveBoolean(context, "is_support_time_format_setting", true);
				}
				int isNeedUpdateUI = devicetypearrint[4];
				if (isNeedUpdateUI == 0) {
					SharedPreferencesUtil.saveBoolean(context, "is_need_update_ui", false);
				}

			}
		}

	};

	@Override
	public void onDestroy() {
		// Removes the receiver added in onCreate, so replies arriving after shutdown are not
		// routed to the handlers.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(DownBroadCost);
		if (scheduledThreadPool != null) {
			scheduledThreadPool.shutdown();
		}
	}

	/**
	 * Counts completed reads; only the first, while it is 0, triggers the version checks, and
	 * onStartCommand never resets it, so the checks run once per service instance.
	 */
	int firstTimeRead = 0;
	private String downloadstring;
	/**
	 * These flags are volatile because the receiver writes them on the main thread while the
	 * periodic task reads them on a pool thread.
	 */
	volatile boolean isOading = false;// 是否在OAD升级
	volatile boolean isReadAngio = false;// 是否在测血压
	volatile boolean isReadRate = false;// 是否在测心率
	/**
	 * Set and cleared from byte 5 of the "read_or_close_step_counts" reply.
	 */
	volatile boolean isReadRealSport = false;

	/**
	 * 数据读取完成后的回调，首次完成时检查OAD和UI版本
	 * 
	 * @param level
	 */
	public void afterDownload(int level) {
		switch (level) {
		case 6:// 数据下载完成
			LoggerUtil.i("showTIME=" + mTime.stop());
			if (firstTimeRead == 0) {
				checkOADVersion();
				checkUIbin();
				firstTimeRead++;
			}

			// After every completed read, not only the first, the current heart reading is closed
			// and the read is announced as finished.
			Real mReal = new Real(this);
			mReal.closeCurrentHeart();
			stopReadWatchData();
			break;

		default:
			break;
		}

	}

	private void checkOADVersion() {
		LoggerUtil.i("checkOADVersion");

		String oad_url = "";

		// Stored code "00" selects the _CH URL and "01" the _EN URL; for the default "02", only a
		// local version of "01.01.01" sets the _CH URL, otherwise the URL stays empty.
		String oad_language = SharedPreferencesUtil.getString(ReadWearService.this, "wear_oad_version_local_language", "02");
		if (oad_language.equals("00")) {
			oad_url = HttpUrl.GET_VERSION_OAD_CH;
		} else if (oad_language.equals("01")) {
			oad_url = HttpUrl.GET_VERSION_OAD_EN;
		} else {
			String oad_default_version = SharedPreferencesUtil.getString(ReadWearService.this, "wear_oad_version_local", "0.0");
			if (oad_default_version.equals("01.01.01")) {
				oad_url = HttpUrl.GET_VERSION_OAD_CH;
				LoggerUtil.i("针对01.01.01做的调整，默认为中文，oad_url=" + oad_url);
			}
		}
		// 已知设备类型时按类型获取
		String deviectype = SharedPreferencesUtil.getString(this, "watch_device_type", "00");
		// Any saved device type other than "00" overrides the language choice; for a saved type of
		// "1" the request goes to PUBLISH_BASE_URL + "/Version/GetVersionForV2?Type=1-hex".
		if (!deviectype.equals("00")) {
			oad_url = HttpUrl.PUBLISH_BASE_URL + "/Version/GetVersionForV2?Type=" + deviectype + "-hex";
		}

		// Sets a 30-second timeout on the request; a failure is only logged, and nothing is saved.
		HttpUtils httpUtils = new HttpUtils(30000);
		httpUtils.send(HttpRequest.HttpMethod.GET, oad_url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException err, String arg1) {
				LoggerUtil.i("Launch-onFailure=" + err.getExceptionCode());
			}

			@Override
			public void onSuccess(ResponseInfo<String> data) {
				LoggerUtil.i("Launch-下载json=" + data.result);
				Gson gson = new Gson();
				Version oadVersion = null;
				try {
					// Keys are lowercased before Gson maps them onto Version; any parse exception
					// leaves oadVersion null, and the rest of the callback is skipped.
					oadVersion = gson.fromJson(Version.lowerKeys(data.result), Version.class);
				} catch (Exception e) {
				}

				if (oadVersion != null) {
					LoggerUtil.i("Launch-json=" + oadVersion.toString());
					File mFile = new File(filepath_oad);
					// md5sum stays empty when no local OAD file exists; that value goes into the
					// comparison unchanged.
					String md5sum = "";
					if (mFile.exists()) {
						md5sum = MD5.md5sum(filepath_oad);
					}
					// Without a download URL, nothing is saved to preferences and no download
					// runs.
					if (oadVersion.getUrl() != null) {
						String localOadVersion = SharedPreferencesUtil.getString(ReadWearService.this, "wear_oad_version_local", "0.0");

						SharedPreferencesUtil.saveString(ReadWearService.this, "wear_oad_version_intenet", oadVersion.getVersion());// 网络版本号
						SharedPreferencesUtil.saveString(ReadWearService.this, "wear_oad_version_mark", oadVersion.getMark());
						SharedPreferencesUtil.saveString(ReadWearService.this, "wear_oad_version_md5", oadVersion.getMd5());

						VeeUtil.newVersion(localOadVersion, oadVersion.getVersion());
						boolean issameMD5 = VeeUtil.sameMD5(md5sum, oadVersion.getMd5());

						// The download runs only when the local and server MD5 differ, and it
						// writes to the same OAD path that was hashed.
						if (!issameMD5) {
							downLoadOad(oadVersion, filepath_oad, 13);
						} else {
							LoggerUtil.i("Launch-网络上的文件与本地文件MD5一致，不下载了");
						}
					}
				}

			}
		});

	}

	/**
	 * Downloads the Version's URL to the given path for both OAD and UI files; neither callback
	 * takes any action.
	 */
	private void downLoadOad(Version oadVersion, String filepath, final int type) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(oadVersion.getUrl(), filepath, new RequestCallBack<File>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
			}
		});
	}

	private void checkUIbin() {
		// Chooses the UI URL the same way as checkOADVersion: language code first, then a known
		// device type overrides it, using the "-ui" suffix.
		String uiBin_url = "";

		String oad_language = SharedPreferencesUtil.getString(ReadWearService.this, "wear_oad_version_local_language", "02");
		if (oad_language.equals("00")) {
			uiBin_url = HttpUrl.GET_VERSION_UI_CH;
		} else if (oad_language.equals("01")) {
			uiBin_url = HttpUrl.GET_VERSION_UI_EN;
		} else {
			String oad_default_version = SharedPreferencesUtil.getString(ReadWearService.this, "wear_oad_version_local", "0.0");
			if (oad_default_version.equals("01.01.01")) {
				uiBin_url = HttpUrl.GET_VERSION_UI_CH;
				LoggerUtil.i("针对01.01.01做的调整，默认为中文，uiBin_url=" + uiBin_url);
			}
		}

		// 已知设备类型时按类型获取
		String deviectype = SharedPreferencesUtil.getString(this, "watch_device_type", "00");
		if (!deviectype.equals("00")) {
			uiBin_url = HttpUrl.PUBLISH_BASE_URL + "/Version/GetVersionForV2?Type=" + deviectype + "-ui";
		}

		// Sets a 30-second timeout on the request; a failure is only logged.
		HttpUtils httpUtils = new HttpUtils(30000);
		httpUtils.send(HttpRequest.HttpMethod.GET, uiBin_url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException err, String arg1) {
				LoggerUtil.i("Launch-onFailure=" + err.getExceptionCode());
			}

			@Override
			public void onSuccess(ResponseInfo<String> data) {
				LoggerUtil.i("Launch-下载json-UI=" + data.result);
				Gson gson = new Gson();
				Version uiVersion = null;
				try {
					uiVersion = gson.fromJson(Version.lowerKeys(data.result), Version.class);
					// If fromJson returns null for an empty body, toString throws inside the try,
					// uiVersion stays null, and nothing is stored.
					LoggerUtil.i("Launch-json-UI=" + uiVersion.toString());
				} catch (Exception e) {
				}

				if (uiVersion != null) {
					File mFile = new File(filepath_ui);
					String md5sum = "";
					if (mFile.exists()) {
						md5sum = MD5.md5sum(filepath_ui);
					}
					if (uiVersion.getUrl() != null) {
						SharedPreferencesUtil.saveString(ReadWearService.this, "wear_ui_version_intenet", uiVersion.getVersion());
						SharedPreferencesUtil.saveString(ReadWearService.this, "wear_ui_version_mark", uiVersion.getMark());
						// The UI layout positions and file length are saved as strings next to the
						// version, mark and MD5, for later use by the UI update.
						SharedPreferencesUtil.saveString(ReadWearService.this, "wear_ui_base_address", uiVersion.getUistartposition() + "");
						SharedPreferencesUtil.saveString(ReadWearService.this, "wear_ui_absolute_address", uiVersion.getUiwritepostion() + "");
						SharedPreferencesUtil.saveString(ReadWearService.this, "wear_ui_file_start_address", uiVersion.getUimidposition() + "");
						SharedPreferencesUtil.saveString(ReadWearService.this, "wear_ui_file_content_length", uiVersion.getUiwritefilelenth() + "");
						SharedPreferencesUtil.saveString(ReadWearService.this, "wear_ui_version_md5", uiVersion.getMd5());

						boolean issameMD5 = VeeUtil.sameMD5(md5sum, uiVersion.getMd5());
						if (!issameMD5) {// MD5不同时下载
							// The download runs only when MD5s differ, and it replaces the file at
							// filepath_ui that was hashed above.
							downLoadOad(uiVersion, filepath_ui, 14);
						} else {
							LoggerUtil.i("Launch-网络上的文件与本地文件MD5一致，不下载了[UI]");
						}
					}

				}

			}
		});

	}

}
