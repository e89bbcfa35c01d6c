/*
 * Base for the secondary screens: subclasses supply their layout, data and title through initView,
 * initData and setHeadText, and this class wires the shared header and the Bluetooth bar at the
 * bottom. The bar shows either the stored device name with a status text or a disconnected view,
 * depending on the "is_device_pass_word" preference. Local broadcasts about connection and data
 * reading update that status while the screen lives; the receiver is registered in onCreate and
 * removed in onDestroy. Tapping either bar opens the connect screen or the device page, depending
 * on the same preference.
 */
package com.evmero.pulseware.piemenu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrivia.config.SharePre;
import com.evmero.pulseware.BLEConnectActivity;
import com.evmero.pulseware.personcenter.MyEvmeroAcitivity;
import com.evmero.pulsewave.R;
import com.evmero.util.SharedPreferencesUtil;

/**
 * 二级面板的基类，所有进入二级面板的界面继承自此，拥有同的二级面板遍历
 */
public abstract class BaseSecActivity extends Activity implements SharePre {

	/** 底层状态栏 */
	public TextView mConnectName, mConnectState;
	public RelativeLayout mDisConnect, mConnectView;
	public ImageView mHistoryImg;// 右上角的箭头，跳转历史记录
	public TextView titleText;
	public static final int STATE_CONNECT = 0; // 正在连接
	public static final int STATE_START_READ = 1; // 开始读取
	public static final int STATE_END_READ = 2; // 读好了
	/**
	 * Maps local broadcasts to the status text: a disconnect clears it, a read start shows the
	 * reading text, and a device-storage read shows a prefix, the "option" extra and a suffix.
	 */
	private final BroadcastReceiver ChangeViewBroadCost = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action == "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED") {
				showConnnectView("");
			}
			if (action == "com.pulseware.pass.the.word") {
				showConnnectView(getString(R.string.health_fragment_connect_finsh));
			}
			if (action == "start_watch_reading_date") {// 回复开始读手环命令
				showConnnectView(getString(R.string.health_fragment_reading_data));
			}
			if (action == "read_wear_data_finish") {// 读手环数据完成
				showConnnectView(getString(R.string.health_fragment_connect_finsh));
			}
			if (action == "read_device_storage_current") {
				String option = intent.getStringExtra("option");
				showConnnectView(context.getString(R.string.angiocarpy_activity_reading_data)
						+ option + context.getString(R.string.angiocarpy_activity_data));
			}
		}
	};

	/**
	 * 在onCreate中调用方法 initView();initData();setHeadText();
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subclass must set its layout here; the lookups below expect the shared header and
		// bottom-bar ids in that layout.
		initView();
		titleText = (TextView) super.findViewById(R.id.sec_head_title);
		mConnectName = (TextView) super.findViewById(R.id.sec_bluetooth_connectname);
		mConnectState = (TextView) super.findViewById(R.id.sec_bluetooth_connecstate);
		mConnectView = (RelativeLayout) super.findViewById(R.id.sec_bluetooth);
		mDisConnect = (RelativeLayout) super.findViewById(R.id.sec_bluetooth_disconnect);
		mHistoryImg = (ImageView) super.findViewById(R.id.sec_head_img_right);

		mConnectView.setOnClickListener(new OnClick());
		mDisConnect.setOnClickListener(new OnClick());
		// Runs before the title is read below, so the single-sport check sees the subclass's
		// title.
		setHeadText();
		showConnnectView(getString(R.string.health_fragment_connect_finsh));
		initData();
		// The receiver stays registered until onDestroy.
		registBroadcast();
		String sport = getString(R.string.single_sport);
		final String sg = titleText.getText().toString();
		// 单次运动页面不设置返回键
		if (!sport.equals(sg)) {
			// Only screens whose title differs from the single-sport string get a working back
			// button.
			findViewById(R.id.title_back_base).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		}

	}

	private void registBroadcast() {
		final IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
		mIntentFilter.addAction("com.pulseware.pass.the.word");
		mIntentFilter.addAction("start_watch_reading_date");// 开始读手环数据。
		mIntentFilter.addAction("read_device_storage_current");
		mIntentFilter.addAction("read_wear_data_finish");// 读手环数据完成
		LocalBroadcastManager.getInstance(this).registerReceiver(ChangeViewBroadCost, mIntentFilter);
	}

	public abstract void initView();

	public abstract void initData();

	public abstract void setHeadText();

	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			int id = arg0.getId();
			switch (id) {
			case R.id.sec_bluetooth:
			case R.id.sec_bluetooth_disconnect:
				// A device not yet verified leads to the connect screen; otherwise the device page
				// opens.
				boolean pwd = SharedPreferencesUtil.getBoolean(BaseSecActivity.this, "is_device_pass_word", false);
				if (!pwd) {
					startActivity(new Intent(BaseSecActivity.this,
							BLEConnectActivity.class));
				} else {
					startActivity(new Intent(BaseSecActivity.this,
							MyEvmeroAcitivity.class));
				}
				break;
			}
		}

	}

	/**
	 * 页面后退更改底部显示
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to the screen resets the status to the finished text.
		showConnnectView(getString(R.string.health_fragment_connect_finsh));
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(ChangeViewBroadCost);
		super.onDestroy();
	}

	public void showConnnectView(String content) {
		// The content is shown only when the flag is set; otherwise the disconnected bar appears
		// and the content is dropped.
		boolean isPassWord = SharedPreferencesUtil.getBoolean(this,"is_device_pass_word", false);
		 
		if (isPassWord) {
			// Stored device name, with a built-in default when none was saved.
			String name = SharedPreferencesUtil.getString(this, "device_name","H-One");
			Resources res = getResources();
			int blue = res.getColor(R.color.deep_purple);
			mConnectName.setTextColor(blue);
			mConnectName.setText(name);
			mDisConnect.setVisibility(View.INVISIBLE);
			mConnectView.setVisibility(View.VISIBLE);
			mConnectState.setText(content);
		} else {
			mDisConnect.setVisibility(View.VISIBLE);
			mConnectView.setVisibility(View.INVISIBLE);

		}
	}
}
