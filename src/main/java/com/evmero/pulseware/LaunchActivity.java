/*
 * Shows the launch screen, optionally checks a server for a newer app version, and then sends the
 * user to the introduction, login or main screen. compareVersion reads the "update_app"
 * preference; when it is set, checkAPPVerison fetches version JSON from a background thread, and
 * each of its branches ends by posting SelectNext after one second. If the user accepts an update,
 * setNotification builds a progress notification and downLoadApp saves the package to
 * filepath_app, reporting progress through mHandler. Only a download that passes isVerifiedUpdate
 * is handed to the installer. setNotification fills the notification and manager fields that the
 * download callbacks and mHandler read, so it must run before the download starts.
 */
package com.evmero.pulseware;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrivia.config.Constant;
import com.velrivia.config.HttpUrl;
import com.evmero.application.MyApplication;
import com.evmero.application.Version;
import com.evmero.http.bean.UserInfo;
import com.evmero.pulseware.account.LoginActivity;
import com.evmero.pulsewave.R;
import com.evmero.util.LoggerUtil;
import com.evmero.util.MD5;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.StringUtils;
import com.evmero.util.ToastUtil;
import com.evmero.util.VeeUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

public class LaunchActivity extends Activity {
	/**
	 * Read once in onCreate and true when the preference is absent; decides whether SelectNext
	 * shows the introduction.
	 */
	private boolean isFirstimeUse;
	/**
	 * Server version record; it stays null when the response cannot be parsed, which makes the
	 * check fall through to navigation.
	 */
	private Version appVersion = null;
	private String filepath_app = Constant.apkPath;

	private Notification notification = null;
	private NotificationManager manager = null;
	/**
	 * Percentage written into the notification text when it is built; reset to 0 when a download
	 * finishes or fails.
	 */
	private int _progress = 0;

	/**
	 * Shared id, so later notify and cancel calls update or remove the same download notification.
	 */
	private static final int NOTIFICATION_ID = 4120;
	/**
	 * 30 * 24 = 720 hours, the limit passed with the stored login time to VeeUtil.diffHour.
	 */
	private static final int TOKEN_INVALIT = 30 * 24;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		isFirstimeUse = SharedPreferencesUtil.getBoolean(this, "is_firstime_use", true);
		compareVersion();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void compareVersion() {
		// Defaults to true, so the version check runs unless the user turned it off.
		final boolean settingNeedCompare = SharedPreferencesUtil.getBoolean(getApplicationContext(), "update_app", true);
		if (settingNeedCompare) {
			new Thread(new Runnable() {
				public void run() {
					checkAPPVerison();
				}
			}).start();
		} else {
			// Even without a check, navigation waits one second so the launch screen stays
			// visible.
			new Handler().postDelayed(new SelectNext(), 1000);
		}
	}

	/**
	 * Decides the next screen. On first use it shows the introduction and clears the flag.
	 * Otherwise it shows login when no token is saved or diffHour reports true, and the main
	 * screen in the remaining case. finish() runs in every branch, so the launch screen leaves the
	 * back stack.
	 */
	class SelectNext implements Runnable {
		public void run() {
			if (isFirstimeUse) {
				startActivity(new Intent(LaunchActivity.this, InstrucActivity.class));
				SharedPreferencesUtil.saveBoolean(LaunchActivity.this, "is_firstime_use", false);
			} else {
				String pAuthorization = SharedPreferencesUtil.getString(LaunchActivity.this, "http_authorzation",
						"");
				// A missing login_day defaults to the current time, so the age is measured from
				// now.
				boolean tokenIsInvailt = VeeUtil.diffHour(SharedPreferencesUtil.getLong(getApplicationContext(), "login_day",
						System.currentTimeMillis()), TOKEN_INVALIT);
				if (StringUtils.isEmpty(pAuthorization) || tokenIsInvailt) {
					startActivity(new Intent(LaunchActivity.this, LoginActivity.class));
				} else {
					// A new process starts with an empty session: it is filled from what the login
					// stored, and the profile is fetched with the saved token as the login does.
					final MyApplication app = (MyApplication) getApplication();
					app.setAuthorization(pAuthorization);
					app.setUserName(SharedPreferencesUtil.getString(LaunchActivity.this, "info_person_account", ""));
					app.setLogin(true);
					RequestParams params = new RequestParams();
					params.addHeader("Authorization", pAuthorization);
					// The profile request is asynchronous: MainActivity starts at once without
					// waiting, and a failure only logs, leaving the user unset on the application.
					new HttpUtils().send(HttpRequest.HttpMethod.GET, HttpUrl.GET_PERSON_INFO, params, new RequestCallBack<String>() {
						public void onFailure(HttpException err, String msg) {
							LoggerUtil.d("Launch-profile onFailure=" + err.getExceptionCode());
						}

						public void onSuccess(ResponseInfo<String> data) {
							UserInfo userInfo = new Gson().fromJson(data.result, UserInfo.class);
							app.setBinderMac(userInfo.getUUID());
							app.setUser(userInfo);
						}
					});
					startActivity(new Intent(LaunchActivity.this, MainActivity.class));
				}
			}
			finish();
		}

	}

	/**
	 * Each outcome (request failure, unparsable body, no MD5, no newer version, or either dialog
	 * button) ends by posting SelectNext.
	 */
	private void checkAPPVerison() {
		HttpUtils httpUtils = new HttpUtils();
		String changePhoneIpUrl = HttpUrl.GET_VERSION_APP;
		httpUtils.send(HttpRequest.HttpMethod.GET, changePhoneIpUrl, new RequestCallBack<String>() {
			public void onFailure(HttpException err, String msg) {
				LoggerUtil.d("Launch-onFailure=" + err.getExceptionCode());
				new Handler().postDelayed(new SelectNext(), 1000);
			}

			public void onSuccess(ResponseInfo<String> data) {
				LoggerUtil.d("Launch-下载json" + data.result.toString());
				try {
					Gson gson = new Gson();
					// Only the keys are lowercased before parsing, so key case does not matter.
					appVersion = gson.fromJson(Version.lowerKeys(data.result), Version.class);
					LoggerUtil.d("Launch-json=" + appVersion.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Gson can return null, for example for an empty body; the toString call inside
				// the try then throws and is caught, so null is handled here.
				if (appVersion == null) {
					new Handler().postDelayed(new SelectNext(), 1000);
				} else {
					// The server version is saved before the MD5 check, so it is stored even when
					// no update is offered.
					SharedPreferencesUtil.saveString(getApplicationContext(), "app_version_intent", appVersion.getVersion());
					// A record without an MD5 offers no update, since the download could not be
					// checked.
					if (appVersion.getMd5() != null) {
						boolean isNewVersion = VeeUtil.newVersion(getAppVersion(), appVersion.getVersion());
						if (isNewVersion) {
							String appSize = appVersion.getSize();
							float size = VeeUtil.getFloatValue(appSize);
							// The cast binds to size before the division, so the result is
							// truncated to whole megabytes: 5,767,168 bytes is 5.5 MB and shows as
							// 5.
							int sizeM = (int) size / (1024 * 1024);
							new AlertDialog.Builder(LaunchActivity.this)
									.setTitle(getString(R.string.launch_activity_warring))
									.setIconAttribute(android.R.attr.alertDialogIcon)
									.setMessage(
											getString(R.string.launch_activity_now_version) + getAppVersion()
													+ getString(R.string.launch_activity_find_new_version)
													+ appVersion.getVersion() + getString(R.string.launch_activity_dayue) + sizeM
													+ getString(R.string.launch_activity_download_new_version))
									.setPositiveButton(getString(R.string.launch_activity_ok),
											new DialogInterface.OnClickListener() {
												// The notification is built first because the
												// download callbacks use it; navigation carries on
												// after one second while the download continues.
												public void onClick(DialogInterface dialog, int which) {
													setNotification(appVersion);
													downLoadApp(appVersion);
													new Handler().postDelayed(new SelectNext(), 1000);
												}
											})
									.setNegativeButton(getString(R.string.launch_activity_cancle),
											new DialogInterface.OnClickListener() {

												public void onClick(DialogInterface dialog, int which) {
													new Handler().postDelayed(new SelectNext(), 1000);
												}
											}).create().show();
						} else {
							new Handler().postDelayed(new SelectNext(), 1000);
						}
					} else {
						new Handler().postDelayed(new SelectNext(), 1000);
					}
				}
			}
		});
	}

	/**
	 * Progress goes to mHandler; success verifies the file before installing; failure removes the
	 * notification and shows a network error.
	 */
	private void downLoadApp(final Version appVersion) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(appVersion.getUrl(), filepath_app, new RequestCallBack<File>() {
			public void onSuccess(ResponseInfo<File> arg0) {
				LoggerUtil.d("show Launch-下载了新的APP");
				// A rejected file is deleted, so it is not kept as the cached update.
				if (!isVerifiedUpdate(filepath_app, appVersion.getMd5())) {
					LoggerUtil.d("Launch-apk verification failed");
					new File(filepath_app).delete();
					return;
				}
				// After the installer is launched, the first-use flag is set again so the
				// introduction shows after the update, and the process exits.
				InstallAPP();
				SharedPreferencesUtil.saveBoolean(getApplicationContext(), "is_firstime_use", true);
				System.exit(0);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LoggerUtil.d("Launch-download onFailure=" + arg0.getExceptionCode());
				_progress = 0;
				manager.cancel(NOTIFICATION_ID);
				ToastUtil.toastShort(LaunchActivity.this, getString(R.string.login_activity_net_err));
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				Message msg = new Message();
				msg.what = 0;
				// Fraction from 0 to 1, for example 3 MB of 4 MB gives 0.75; mHandler turns it
				// into a percentage.
				msg.obj = (float) current / total;
				mHandler.sendMessage(msg);
			}
		});
	}

	private boolean isVerifiedUpdate(String path, String expectedMd5) {
		// Two checks must pass: the file's MD5 must match the expected one, and the archive's
		// signing certificates must equal those of the installed app. A null MD5, an archive that
		// cannot be read or has no signatures, or any exception returns false.
		if (expectedMd5 == null || !VeeUtil.sameMD5(MD5.md5sum(path), expectedMd5)) {
			return false;
		}
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signatures element by element and in order.
			return archive != null && archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Message 0 carries the download fraction; this handler redraws the notification's bar and
	 * percentage text from it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int id = msg.what;
			switch (id) {
			case 0:
				float vaule = (Float) msg.obj;
				// Truncates, so 0.754 becomes 75.
				int vv = (int) (vaule * 100);
				notification.contentView.setProgressBar(R.id.pb, 100, vv, false);
				notification.contentView.setTextViewText(R.id.tv, getString(R.string.launch_activity_process) + vv + "%");
				manager.notify(NOTIFICATION_ID, notification);
				// Reaching 100 removes the notification and shows a toast saying the download is
				// finished.
				if (vv == 100) {
					_progress = 0;
					manager.cancel(NOTIFICATION_ID);
					ToastUtil.toastShort(LaunchActivity.this, getString(R.string.launch_activity_download_finsh));
				}
				break;
			default:
				break;
			}
		}
	};

	private void InstallAPP() {
		Intent intent = new Intent();
		// VIEW with the package-archive MIME type asks the system installer to open the file under
		// the external storage root.
		intent.setAction("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.setDataAndType(
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/Hbracelet/Hbracelet.apk")),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	private void setNotification(Version version) {
		PendingIntent.getActivity(this, 0, new Intent("android.settings.SETTINGS"), 0);
		notification = new Notification();
		notification.icon = R.drawable.notify_down;
		notification.tickerText = getString(R.string.launch_activity_start_download);
		notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.notify_dialog_updateapp);
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted before the bar and texts below are set; those appear at the
		// next notify from mHandler.
		manager.notify(NOTIFICATION_ID, notification);
		notification.contentView.setProgressBar(R.id.pb, 100, 0, false);
		String ss = version.getVersion();
		ss = getString(R.string.launch_activity_sort_warf) + ss + getString(R.string.launch_activity_loading);
		notification.contentView.setTextViewText(R.id.version, ss);

		// The hour comes from local time without padding and the minutes are padded to two digits,
		// so 9 and 5 show as 9:05.
		String h = new Date().getHours() + "";
		String m = new Date().getMinutes() + "";
		if (m.length() < 2) {
			m = "0" + m;
		}
		notification.contentView.setTextViewText(R.id.time, h + ":" + m);
		notification.contentView.setTextViewText(R.id.tv, getString(R.string.launch_activity_process) + _progress + "%");
	}

	/**
	 * Returns the installed versionName, or an empty string if the lookup throws; used for the
	 * comparison and the dialog text.
	 */
	public String getAppVersion() {
		String verName = "";
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			verName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verName;
	}
}
