/*
 * Shows four notification switches, each tied to a boolean preference key, and keeps those keys in
 * step with the switches. onCreate reads every key, treating a missing key as true, and sets the
 * matching switch. Each click then writes that switch's new checked state back under the same key,
 * so nothing is left to save when the screen closes.
 */
package com.evmero.pulseware.notify;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evmero.pulsewave.R;
import com.evmero.util.SharedPreferencesUtil;

/**
 * Notify 通知设置界面
 * 
 */
public class NotifyActivity extends Activity {

	@ViewInject(R.id.notify_login)
	private ToggleButton mNotifyLogin;

	@ViewInject(R.id.notify_anglo)
	private ToggleButton mNotifyAnglo;

	@ViewInject(R.id.notify_update_app)
	private ToggleButton mNotifyUpdateApp;

	@ViewInject(R.id.notify_friend_dataupdate)
	private ToggleButton mNotifyUpdateData;
	
	@ViewInject(R.id.notify_friend_dataupdate)
	private ToggleButton mNotifyFriendsUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify);
		// Injection must run after setContentView, because the annotated fields are looked up in
		// the inflated layout; the setChecked calls below would fail on null fields if the order
		// were swapped.
		ViewUtils.inject(this);
		// The default of true means a user who has never opened this screen sees every switch on.
		boolean settingLoginUpdate = SharedPreferencesUtil.getBoolean(getApplicationContext(),
				"login_day_update", true);

		mNotifyLogin.setChecked(settingLoginUpdate);

		boolean settingAngiocarpyUpdate = SharedPreferencesUtil.getBoolean(getApplicationContext(),
				"update_angiocarpy", true);
		
		mNotifyAnglo.setChecked(settingAngiocarpyUpdate);

		boolean settingNeedCompare = SharedPreferencesUtil.getBoolean(getApplicationContext(),
				"update_app", true);
		mNotifyUpdateApp.setChecked(settingNeedCompare);

		boolean settingFriendUpdata = SharedPreferencesUtil.getBoolean(getApplicationContext(),"three_day", true);
		mNotifyFriendsUpdate.setChecked(settingFriendUpdata);
	}

	/**
	 * A ToggleButton flips its own checked state before its click listener runs, so isChecked in
	 * each case below already returns the value the user just chose.
	 */
	@OnClick({R.id.title_back,R.id.notify_login,R.id.notify_anglo,R.id.notify_friend_dataupdate,R.id.notify_update_app,R.id.notify_friend_dataupdate})
	private void OnClick(View view){
		switch (view.getId()) {
		case R.id.title_back:
			// Leaving needs no save step, since each switch was stored when it was clicked.
			finish();
			break;
		case R.id.notify_login:
			// Both branches store the same value isChecked returns, so the key ends up holding the
			// switch's current state, for example an unchecked switch stores false.
			if(mNotifyLogin.isChecked()){
				SharedPreferencesUtil.saveBoolean(getApplicationContext(),
						"login_day_update", true);
			}else{
				SharedPreferencesUtil.saveBoolean(getApplicationContext(),
						"login_day_update", false);
			}
			break;
		case R.id.notify_anglo:
			if(mNotifyAnglo.isChecked()){
				SharedPreferencesUtil.saveBoolean(getApplicationContext(),
						"update_angiocarpy", true);
			}else{
				SharedPreferencesUtil.saveBoolean(getApplicationContext(),
						"update_angiocarpy", false);
			}
			break;
		case R.id.notify_update_app:
			if(mNotifyUpdateApp.isChecked()){
				SharedPreferencesUtil.saveBoolean(getApplicationContext(),
						"update_app", true);
			}else{
				SharedPreferencesUtil.saveBoolean(getApplicationContext(),
						"update_app", false);
			}
			break;
		case R.id.notify_friend_dataupdate:
			if(mNotifyFriendsUpdate.isChecked()){
				SharedPreferencesUtil.saveBoolean(getApplicationContext(),
						"three_day", true);
			}else{
				SharedPreferencesUtil.saveBoolean(getApplicationContext(),
						"three_day", false);
			}
			break;

		default:
			break;
		}
	}
	
	
}
