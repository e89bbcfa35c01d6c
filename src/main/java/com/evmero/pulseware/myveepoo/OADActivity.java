/*
 * Shows the watch's local and server firmware versions with release notes, and on a button press
 * runs a chain of checks before pushing a firmware file to the watch. The file is read into a
 * buffer padded to 4096-byte blocks, and a request built from it by OADImgHdr is sent as a local
 * broadcast to a server action. The nested receiver turns progress broadcasts into a percentage
 * and, on completion, stores the new version and restarts MainActivity. The flags isOADing and
 * isReadingData are shared by the click handler, back handling and the receiver, which is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.evmero.pulseware.myveepoo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velrivia.config.BroadCastAction;
import com.velrivia.config.Constant;
import com.evmero.pulseware.MainActivity;
import com.evmero.pulseware.secaci.customview.DonutProgress;
import com.evmero.pulsewave.R;
import com.evmero.util.MD5;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.ToastUtil;
import com.evmero.util.VeeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class OADActivity extends Activity implements BroadCastAction {
	@ViewInject(R.id.oad_info)
	private TextView mOADinfo;
	@ViewInject(R.id.oad_but)
	private RelativeLayout moadBut;
	@ViewInject(R.id.oad_progress)
	private TextView mProgress;
	@ViewInject(R.id.oad_mark)
	private TextView mOADMark;

	@ViewInject(R.id.oad_progress_customview)
	private DonutProgress mOADProgressView;

	/**
	 * Both versions are read once in onCreate with a default of "0.0"; oadInternet becomes the
	 * stored local version after a successful update.
	 */
	private String oadLocal, oadInternet;
	/**
	 * Set true only after the start broadcast is sent; cleared on "oad_end" or a confirmed abort.
	 * While true, a second start is refused and leaving asks for confirmation.
	 */
	private boolean isOADing = false;

	private oadBroadCast moadBroadCast;

	private static String filepath = Constant.oadPath;
	/**
	 * Toggled only by the receiver's reading broadcasts; a start is refused while it is true.
	 */
	private boolean isReadingData = false;

	/**
	 * Holds the padded firmware bytes. The receiver divides its length to compute progress, so it
	 * must be set before any "oad_progress" arrives.
	 */
	private byte[] oadBuffer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myveepoo_dfu);
		ViewUtils.inject(this);
		moadBroadCast = new oadBroadCast();
		registerBroadcast();
		oadLocal = SharedPreferencesUtil.getString(this,
				"wear_oad_version_local", "0.0");
		oadInternet = SharedPreferencesUtil.getString(this,
				"wear_oad_version_intenet", "0.0");
		String oadMark = SharedPreferencesUtil.getString(this,
				"wear_oad_version_mark", "");
		// A '$' in the stored notes is shown as a line break.
		oadMark = oadMark.replace('$', '\n');
		mOADinfo.setText(getString(R.string.oad_activity_msg) + "" + oadLocal
				+ getString(R.string.oad_activity_msg1) + "" + oadInternet
				+ getString(R.string.oad_activity_msg2));
		mOADMark.setText(oadMark);
	}

	@OnClick({ R.id.oad_but, R.id.title_back })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			callBackEvent();
			break;
		case R.id.oad_but:
			boolean isPassWord = SharedPreferencesUtil.getBoolean(
					OADActivity.this, "is_device_pass_word", false);
			if (!isPassWord) {
				ToastUtil.toastShort(OADActivity.this,
						getString(R.string.oad_activity_not_connect_watch));
				return;
			}
			// Each failed check below shows a toast and returns without changing any field, so the
			// button can simply be pressed again.
			if (Environment.getExternalStorageDirectory().exists()) {
				if (isReadingData) {
					ToastUtil.toastShort(OADActivity.this,
							getString(R.string.app_reading_data));
					return;
				}
				if (isOADing) {
					ToastUtil.toastShort(OADActivity.this,
							getString(R.string.app_gujian_updata));
					return;
				}
				File mFile = new File(filepath);
				if (!mFile.exists()) {
					ToastUtil.toastShort(OADActivity.this,
							getString(R.string.oad_activity_is_new));
					return;
				} else {
					// md5验证升级文件
					String netMd5 = SharedPreferencesUtil.getString(
							OADActivity.this, "wear_oad_version_md5", "");
					// The file's checksum must match the one stored under "wear_oad_version_md5",
					// which defaults to empty.
					String md5sum = MD5.md5sum(filepath);
					boolean issameMD5 = VeeUtil.sameMD5(md5sum, netMd5);
					if (!issameMD5) {
						ToastUtil.toastShort(OADActivity.this, "MD5 ERROR!");
						return;
					}

					// 本地版本不高于10100时不支持升级

					if (VeeUtil.VerisonStrTranInt(oadLocal) <= 10100) {
						ToastUtil.toastShort(OADActivity.this,
								getString(R.string.app_gujian_not_updata));
						return;
					}

					boolean isNewVersion = VeeUtil.newVersion(oadLocal,
							oadInternet);
					if (!isNewVersion) {
						ToastUtil.toastShort(OADActivity.this,
								getString(R.string.version_is_new_now));
						return;
					}
					int battery = SharedPreferencesUtil.getInt(
							OADActivity.this, "battry_info", 0);

					// The stored battery value defaults to 0, so an unknown level is treated as
					// low and blocks the update.
					if (battery <= LOW_BATTERY) {
						ToastUtil.toastShort(OADActivity.this,
								getString(R.string.bat_lowing));
						return;
					}
					oadBuffer = getFileByte(filepath);
					if (oadBuffer != null) {
						OADImgHdr oad = new OADImgHdr(oadBuffer,
								oadBuffer.length);
						// Progress starts at 1% so the view moves before the first progress
						// broadcast arrives.
						startoad(oad.getRequest(), filepath);
						mProgress.setText("1%");
						mOADProgressView.setProgress(1);
						isOADing = true;
					} else {
						ToastUtil.toastShort(this,
								getString(R.string.oad_activity_not_file));
					}
				}
			} else {
				ToastUtil.toastShort(OADActivity.this,
						getString(R.string.oad_activity_not_sd_card));
			}
			break;
		}

	}

	private static final int LOW_BATTERY = 30;

	/**
	 * Takes the file length from available() and rounds it up to a multiple of 4096. For example,
	 * 10000 bytes gives m = 2 and a buffer of 12288, and the unread tail stays zero. Returns null
	 * if the file cannot be opened.
	 */
	private byte[] getFileByte(String filePath) {
		byte[] buffer = null;
		File mFile = new File(filePath);
		InputStream mFileStream = null;
		try {
			mFileStream = new FileInputStream(mFile);
			int length = mFileStream.available();
			// 长度补齐到4096的整数倍
			if (length % 4096 != 0) {
				int m = length / 4096;
				length = (m + 1) * 4096;
			}
			buffer = new byte[length];

			// One read call fills the buffer up to the real file length.
			mFileStream.read(buffer, 0, buffer.length);
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (mFileStream != null) {
				try {
					mFileStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return buffer;

	}

	/**
	 * Sends the request bytes, the file path and a label under the "oad_server" action.
	 */
	private void startoad(byte[] oadRequest, String filepath) {
		sendCmdBroadCastToServer("oad_server",
				oadRequest, filepath, "固件升级");
	}

	/**
	 * Sends only a label under "oad_server_abort"; the receiving side is expected to stop the
	 * transfer.
	 */
	private void stopoad() {
		sendCmdBroadCastToServer("oad_server_abort",
				"中断固件升级");
	}

	protected void sendCmdBroadCastToServer(String serverAction, String option) {
		Intent pIntent = new Intent(serverAction);
		pIntent.putExtra("option", option);
		LocalBroadcastManager.getInstance(this).sendBroadcast(pIntent);
	}

	protected void sendCmdBroadCastToServer(String serverAction, byte[] cmd,
			String filepath, String option) {
		Intent pIntent = new Intent(serverAction);
		pIntent.putExtra("cmd", cmd);
		pIntent.putExtra("option", option);
		pIntent.putExtra("filePath", filepath);
		LocalBroadcastManager.getInstance(this).sendBroadcast(pIntent);
	}

	/**
	 * 
	 * 注册广播
	 */
	private void registerBroadcast() {

		// Covers progress, completion, Bluetooth disconnect and the start and end of a data read
		// from the watch.
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("oad_progress");
		mIntentFilter.addAction("oad_end");
		mIntentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
		mIntentFilter.addAction("start_watch_reading_date");
		mIntentFilter.addAction("read_wear_data_finish");
		LocalBroadcastManager.getInstance(this).registerReceiver(
				moadBroadCast, mIntentFilter);
	}

	/**
	 * 注销广播
	 */
	private void unRegisterBroadcast() {
		LocalBroadcastManager.getInstance(this)
				.unregisterReceiver(moadBroadCast);
	}

	// 升级进度显示广播
	class oadBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// OAD进度条及文本
			intent.getByteArrayExtra("value");
			if (action == "oad_progress") {
				int oadpackage = intent.getIntExtra("oadpackage", 0);
				// Each package carries 16 bytes. For a 12288-byte buffer that gives 768 packages
				// and onePercent = 7. The view is then updated on every 8th package, showing
				// oadpackage / 8, so package 768 shows 96%. The shown value is never below 1.
				int allPackage = oadBuffer.length / 16;// 16一包

				int onePercent = allPackage / 100;

				if (oadpackage % (onePercent + 1) == 0) {

					int precent = oadpackage / (onePercent + 1);
					if (precent <= 0) {
						precent = 1;
					}

					mProgress.setText(precent + "%");
					mOADProgressView.setProgress(precent);
				}

			}

			if (action == "oad_end") {
				// Saves the server version as the new local one. It then starts MainActivity in a
				// cleared task and closes this screen.
				mProgress.setText(getString(R.string.oad_activity_shenji_ok));
				isOADing = false;
				ToastUtil.toastShort(OADActivity.this,
						getString(R.string.update_success));
				SharedPreferencesUtil.saveString(OADActivity.this,
						"wear_oad_version_local", oadInternet);
				Intent mIntent = new Intent();
				mIntent.setClass(OADActivity.this, MainActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(mIntent);
				finish();
			}
			// 连接断开时退出
			if (action == "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED") {
				ToastUtil.toastShort(OADActivity.this,
						getString(R.string.not_contact));
				OADActivity.this.finish();
			}

			// These two actions bracket a data read from the watch and drive the isReadingData
			// guard.
			if (action == "start_watch_reading_date") {
				isReadingData = true;
			}
			if (action == "read_wear_data_finish") {
				isReadingData = false;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is consumed and routed through the same confirmation as the title's back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			callBackEvent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * During an update, shows a dialog. Confirming sends the abort, clears isOADing and closes the
	 * screen, while cancelling keeps the screen open. Otherwise the screen closes at once. The
	 * return value is always false.
	 */
	public boolean callBackEvent() {
		if (isOADing) {
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.launch_activity_warring))
					.setIconAttribute(android.R.attr.alertDialogIcon)
					.setMessage(getString(R.string.oad_activity_shenji_zhong))
					.setPositiveButton(
							getString(R.string.launch_activity_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									stopoad();
									isOADing = false;
									finish();
								}
							})
					.setNegativeButton(
							getString(R.string.launch_activity_cancle), null)
					.create().show();

		} else {
			finish();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 增加手机常亮状态
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver added in onCreate, so broadcasts no longer reach a destroyed
		// activity.
		unRegisterBroadcast();
	}
}
