/*
 * Asks the app to reconnect to the last used Bluetooth device. On start it checks that Bluetooth
 * is present and enabled and that a last address is saved, stopping itself otherwise, then sends a
 * local "connect_device" broadcast with that address and the auto-connect type, leaving the
 * connection to whoever receives it. It also implements the LE scan callback: the first scan
 * result matching the saved address sends the same broadcast and tears down. A single-thread
 * scheduler runs repeated connect or timed-scan tasks, and two local broadcast actions stop the
 * service.
 */
package com.evmero.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.StringUtils;
import com.velrivia.config.Constant;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AutoConnectService extends Service implements BluetoothAdapter.LeScanCallback {

	/**
	 * Static counter of scan results, shared by all instances; reset on a match and whenever a
	 * scan stops.
	 */
	private static int deviceAccount = 0;
	private static String TAG = AutoConnectService.class.getSimpleName();
	private static final int SEARCH_TIME = 1000 * 60 * 5;
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;

	private boolean initFlag = false;
	private String lastConnectAddress = "";
	ScheduledExecutorService scheduledThreadPool;
	private boolean isScan = false;
	/**
	 * Volatile because it is set from the scan callback and read by the scheduler's worker thread.
	 */
	private volatile boolean isFindDevice = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		LoggerUtil.e("onCreate");
		super.onCreate();
		// One thread, so scheduled tasks run strictly one after another; a task that sleeps delays
		// the next.
		scheduledThreadPool = Executors.newScheduledThreadPool(1);

		// Failure is only remembered here; onStartCommand checks it and stops the service, while
		// the receiver is still registered.
		initFlag = initialize();

		registerBroadCast();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LoggerUtil.e("onStartCommand");
		if (!initFlag) {
			stopSelf();
			// 0 is the value of START_STICKY_COMPATIBILITY.
			return 0;
		}
		lastConnectAddress = SharedPreferencesUtil.getString(this,
				"last_connect_device_address", "");
		if (StringUtils.isEmpty(lastConnectAddress)) {
			stopSelf();
			return 0;
		}
		// The service never connects itself; only in-process receivers registered for
		// "connect_device" see this request.
		tryConnect(lastConnectAddress);
		return super.onStartCommand(intent, flags, startId);
	}

	private void NoScanerToConnect(final String address) {
		// After 1 s and then every 18 s, resends the connect request until a scan has found the
		// device, then calls onDestroy, whose executor shutdown cancels further runs.
		scheduledThreadPool.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				LoggerUtil.i(TAG + "---直接连接---");
				if (!isFindDevice) {
					tryConnect(address);
					Message msg = Message.obtain();
					msg.what = 3;
					mHandler.sendMessage(msg);
				} else {
					onDestroy();
				}
			}
		}, 1, 18, TimeUnit.SECONDS);

	}

	public void tryConnect(String mAddress) {
		Intent pIntent = new Intent("connect_device");
		pIntent.putExtra("deviceaddress", mAddress);
		pIntent.putExtra("type", Constant.TYPE_AUTO_CONNECT);
		LocalBroadcastManager.getInstance(this).sendBroadcast(pIntent);
	}

	/**
	 * Created on the thread that builds the service, so messages posted from scan or scheduler
	 * threads are handled there; only what == 0 has a case.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int device = (Integer) msg.obj;
				int i = device % 15;
				break;
			default:
				break;
			}
		}
	};

	private void ScannerDevice() {
		LoggerUtil.i(TAG + "---ScannerDevice---");
		// After 1 s and then every 8 s: start an LE scan, sleep 5 s on the worker thread, then
		// stop it; a run starting at 1 s scans until 6 s and the next starts at 9 s.
		scheduledThreadPool.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				LoggerUtil.i(TAG + "---定时扫描---");
				// On a false result onDestroy shuts the executor down, but this run still
				// continues through the sleep and stopLescan.
				isScan = mBluetoothAdapter.startLeScan(AutoConnectService.this);
				if (!isScan) {
					onDestroy();
				}

				Message msg = Message.obtain();
				msg.what = 1;
				mHandler.sendMessage(msg);

				try {
					Thread.sleep(5000);
					stopLescan();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}, 1, 8, TimeUnit.SECONDS);
	}

	/**
	 * Returns false when the manager or adapter is unavailable or Bluetooth is off; the manager is
	 * cached across calls, the adapter re-read each time.
	 */
	public boolean initialize() {
		LoggerUtil.e("auto initialize");
		LoggerUtil.i(TAG + "---initialize---");
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		if (!mBluetoothAdapter.isEnabled()) {
			return false;
		}
		return true;
	}

	public void registerBroadCast() {
		LocalBroadcastManager.getInstance(this).registerReceiver(
				DestoryBroadCast, getInterFilter());
	}

	public void unRegisterBroadCast() {
		LocalBroadcastManager.getInstance(this)
				.unregisterReceiver(DestoryBroadCast);
	}

	/**
	 * Both actions are handled the same way: either one stops the service.
	 */
	public IntentFilter getInterFilter() {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("destory_auto_connect");
		mIntentFilter.addAction("com.pulseware.pass.the.word");
		return mIntentFilter;
	}

	private final BroadcastReceiver DestoryBroadCast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("destory_auto_connect".equals(action)) {
				LoggerUtil.i("破坏");
				// stopSelf makes the system call onDestroy, which unregisters this receiver.
				stopSelf();
			}
			if ("com.pulseware.pass.the.word".equals(action)) {
				LoggerUtil.i("通过密码");
				stopSelf();
			}
		}
	};

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

		// Counts every result, including repeated reports of the same device.
		deviceAccount++;
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = deviceAccount;
		mHandler.sendMessage(msg);

		String mAddress = device.getAddress();
		LoggerUtil.i(TAG + "onLeScan-" + isScan + "ADDRESS-" + mAddress);

		boolean isPassWord = SharedPreferencesUtil.getBoolean(this,
				"is_device_pass_word", false);
		// When the flag is set the executor and receiver are torn down, yet this result is still
		// checked against the saved address below.
		if (isPassWord) {
			onDestroy();
		}

		// The isFindDevice guard makes repeated results for the same address send only one connect
		// request.
		if (mAddress.equals(lastConnectAddress) && !isFindDevice) {
			LoggerUtil.i(TAG + "mAddress---" + mAddress);
			isFindDevice = true;
			deviceAccount = 0;
			Intent pIntent = new Intent("connect_device");
			pIntent.putExtra("deviceaddress", mAddress);
			pIntent.putExtra("type", Constant.TYPE_AUTO_CONNECT);
			LocalBroadcastManager.getInstance(this).sendBroadcast(pIntent);
			onDestroy();
		}

	}

	public void stopLescan() {
		LoggerUtil.i(TAG + "---结束扫描---");
		deviceAccount = 0;
		// The adapter is null when initialize failed before reaching it, so the stop is skipped.
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(AutoConnectService.this);
			isScan = false;
			LoggerUtil.i(TAG + "onLeScan-" + isScan);
			Message msg = Message.obtain();
			msg.what = 2;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LoggerUtil.i(TAG + "---结束服务---");
		if (scheduledThreadPool != null) {
			// After shutdown a running task may finish, but queued periodic runs are cancelled.
			scheduledThreadPool.shutdown();
		}
		unRegisterBroadCast();
	}

}
