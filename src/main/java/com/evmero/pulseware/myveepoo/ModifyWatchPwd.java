/*
 * Changes the watch password. onClick checks the old, new and repeated entries against stored
 * state, then sends a command broadcast, and ChangePassWordBrocast handles the reply. The new
 * password is held in newPassword between sending and the reply. Only a success reply writes it to
 * the "last_connect_device_pwd" preference and closes the screen.
 */
package com.evmero.pulseware.myveepoo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evmero.pulseware.customview.CustomDialog;
import com.evmero.pulsewave.R;
import com.evmero.service.bean.LoginBean;
import com.evmero.util.ConvertHelper;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.StringUtils;
import com.evmero.util.ToastUtil;

public class ModifyWatchPwd extends Activity {

	@ViewInject(R.id.modify_pwd_watch_origin)
	private EditText mOriginPwd;
	@ViewInject(R.id.modify_pwd_watch_new)
	private EditText mNewPwd;
	@ViewInject(R.id.modify_pwd_watch_again)
	private EditText mAgainPwd;

	private CustomDialog mDialog;

	private ChangePassWordBrocast mChangePwd;

	private boolean isPassword = false;

	private String newPassword;

	LoginBean mLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sec_activity_modify_watch);
		mDialog = new CustomDialog(this);
		ViewUtils.inject(this);
		registerBroadCast();
	}

	private void registerBroadCast() {
		mChangePwd = new ChangePassWordBrocast();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.pulseware.change.pass.word");
		LocalBroadcastManager.getInstance(this).registerReceiver(mChangePwd,
				mIntentFilter);
	}

	private void unRegisterBroadCast() {
		LocalBroadcastManager.getInstance(this)
				.unregisterReceiver(mChangePwd);
	}

	@OnClick({ R.id.title_back, R.id.modify_pwd_watch_commit })
	public void onClick(View view) {
		if (view.getId() == R.id.title_back) {
			finish();
		} else {
			// Checks run in a fixed order and stop at the first failure, each showing its own
			// dialog: device flag set, old entry not empty, old entry equal to the stored password
			// (default "0000"), new entry not empty, new entry equal to the repeat, and new entry
			// exactly 4 characters.
			isPassword = SharedPreferencesUtil.getBoolean(this, "is_device_pass_word",
					false);

			if (!isPassword) {
				mDialog.show(getString(R.string.my_evmero_activity_not_connected));
			} else {
				String originStr = mOriginPwd.getText().toString().trim();
				String newStr = mNewPwd.getText().toString().trim();
				String againStr = mAgainPwd.getText().toString().trim();
				if (StringUtils.isEmpty(originStr)) {
					mDialog.show(getString(R.string.modify_watch_pwd_old_word_not_null));
				} else {
					String pass = SharedPreferencesUtil.getString(this, "last_connect_device_pwd", "0000");
					if (!isNewConfrim(originStr, pass)) {
						mDialog.show(getString(R.string.modify_watch_pwd_old_word_err));
					} else {
						if (StringUtils.isEmpty(newStr)) {
							mDialog.show(getString(R.string.modify_watch_pwd_new_word_not_null));
						} else {
							if (!isNewConfrim(newStr, againStr)) {
								mDialog.show(getString(R.string.modify_watch_pwd_two_pwd_err));
							} else {
								if (newStr.length() != 4) {
									mDialog.show(getString(R.string.modify_watch_pwd_length));
								} else {
									//保证重复密码正确性
									newPassword = newStr;
									changWatchPassWord(newStr);
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBroadCast();
	}

	/**
	 * 修改密码命令发送
	 */
	private void changWatchPassWord(String newStr) {
		// The new password is turned into command bytes with option byte 0x01 and sent on the
		// "batter_server" local broadcast with a text label; nothing here waits for the reply.
		byte[] pwdByte = ConvertHelper.pwdTrans(newStr, (byte) 0x01);
		Intent pIntent = new Intent("batter_server");
		pIntent.putExtra("cmd", pwdByte);
		pIntent.putExtra("option", "修改密码");
		LocalBroadcastManager.getInstance(this).sendBroadcast(pIntent);
	}

	/**
	 * 两次输入的密码是否一致
	 */
	private boolean isNewConfrim(String newstr, String againstr) {
		// Plain equals, so case and every character count; the caller has already trimmed the
		// entries.
		return newstr.equals(againstr);
	}

	class ChangePassWordBrocast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			byte[] value = intent.getByteArrayExtra("value");
			String[] str = null;
			if (value != null) {
				// Reply bytes become hex strings, one per byte; a missing extra leaves str null.
				str = ConvertHelper.byte2HexToStrArr(value);
			}
			if (action.equals("com.pulseware.change.pass.word")) {
				// Element 3 carries the status: "01" saves newPassword and finishes, and "00"
				// shows the failure text. A null or shorter array asks the user to try again, and
				// any other status shows nothing.
				if (str == null || str.length < 4) {
					ToastUtil.toastShort(ModifyWatchPwd.this,
							getString(R.string.modify_watch_pwd_try_again));
				} else {
					if (str[3].equals("01")) {
						ToastUtil.toastShort(ModifyWatchPwd.this,
								getString(R.string.modify_watch_pwd_chang_ok));
						// 修改成功后保存最近链接过的密码
						SharedPreferencesUtil.saveString(ModifyWatchPwd.this.getApplication(),
								"last_connect_device_pwd", newPassword);
						finish();
					}
					if (str[3].equals("00")) {
						ToastUtil.toastShort(ModifyWatchPwd.this,
								getString(R.string.modify_watch_pwd_chang_err));
					}
				}
			}
		}
	}
}
