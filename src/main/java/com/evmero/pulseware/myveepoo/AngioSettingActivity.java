/*
 * Lets the user pick a high and a low pressure value on two picker wheels and choose a public or
 * personal mode, then sends them through AngioSettingHandle and waits for a local broadcast reply.
 * onCreate loads the last saved values from shared preferences into the pickers. Picker listeners
 * keep highPressValues and lowPressValues current and re-check the gap between them. Saving is
 * refused unless that gap check passed and the device password flag is set. Only a success reply
 * on the "battery_angio_setting" broadcast writes the values and mode back to preferences and
 * closes the screen.
 */
package com.evmero.pulseware.myveepoo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velrivia.config.SharePre;
import com.evmero.fragment.customview.PickerView;
import com.evmero.pulsewave.R;
import com.evmero.service.handler.AngioSettingHandle;
import com.evmero.util.ConvertHelper;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.ToastUtil;
import com.evmero.util.VeeUtil;

import java.util.ArrayList;
import java.util.List;

public class AngioSettingActivity extends Activity implements
		View.OnClickListener, SharePre {

	@ViewInject(R.id.angio_setting_pick_high)
	PickerView highPressPick;
	@ViewInject(R.id.angio_setting_pick_low)
	PickerView lowPressPick;
	@ViewInject(R.id.angio_setting_tv_save)
	TextView mSaveSetting;
	@ViewInject(R.id.title_back)
	ImageView mBack;
	@ViewInject(R.id.angio_setting_model_personal)
	TextView mModelPerson;
	@ViewInject(R.id.angio_setting_model_public)
	TextView mModelPublic;
	@ViewInject(R.id.angio_setting_rela_bg)
	RelativeLayout mModelBg;

	private String highPressValues;
	private String lowPressValues;

	/**
	 * Picker bounds: setItemPick lists min up to max minus one, so the high wheel offers 81 to 209
	 * and the low wheel offers 46 to 179.
	 */
	private static final int HIGHPRESS_MAX = 210;
	private static final int HIGHPRESS_MIN = 81;
	private static final int LOWPRESS_MAX = 180;
	private static final int LOWPRESS_MIN = 46;

	private int black, deepPurple, white;
	private static final int MODEL_PUBLIC = 0;
	private static final int MODEL_PERSON = 1;

	/**
	 * Mode sent with the next save; setModelView is the only writer, so the highlighted button and
	 * this value stay in step.
	 */
	private int selectModel = MODEL_PUBLIC;

	/**
	 * Result of the last gap check; it starts true, so saving works before any picker has moved.
	 */
	private boolean isVailtValue = true;

	private AngioSettingBrocast mAngioSettingBro;

	private boolean isAngioAutoUserPersonal = false;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settingangio);
		ViewUtils.inject(this);
		black = getResources().getColor(R.color.black);
		deepPurple = getResources().getColor(R.color.model_color);
		white = getResources().getColor(R.color.white);
		// The receiver is registered before any command can be sent, and onDestroy unregisters it.
		registerBroadCast();
		initPickViewData();
		getSelectValue();
	}

	public void registerBroadCast() {
		mAngioSettingBro = new AngioSettingBrocast();
		IntentFilter pFilter = new IntentFilter();
		pFilter.addAction("battery_angio_setting");
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mAngioSettingBro, pFilter);
	}

	public void unRegisterBroadCast() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mAngioSettingBro);
	}

	private void initPickViewData() {
		this.setItemPick(highPressPick, HIGHPRESS_MAX, HIGHPRESS_MIN);
		this.setItemPick(lowPressPick, LOWPRESS_MAX, LOWPRESS_MIN);
		// Preferences must be read before setLastVaule so the pickers and mode buttons show the
		// stored state rather than the field defaults.
		getSharePrefenerce();
		setLastVaule(highPressValues, lowPressValues, isAngioAutoUserPersonal);
		mSaveSetting.setOnClickListener(this);
		mModelPerson.setOnClickListener(this);
		mModelPublic.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	private void getSharePrefenerce() {
		highPressValues = SharedPreferencesUtil.getString(this,
				"setting_angio_highpress", "140");
		lowPressValues = SharedPreferencesUtil.getString(this,
				"setting_angio_lowpress", "90");

		// A stored high value of 0 or 255 resets both values to the 140/90 defaults; the low value
		// is replaced together with the high one even if it was fine.
		int high = VeeUtil.getInterValue(highPressValues);
		if (high == 255 || high == 0) {
			highPressValues = "140";
			lowPressValues = "90";
		}
		isAngioAutoUserPersonal = SharedPreferencesUtil.getBoolean(this,
				"is_angoi_auto_personal", false);
	}

	private void setLastVaule(String highValue, String lowValue,
			boolean isUserPersonal) {
		highPressPick.setSelected(highValue);
		lowPressPick.setSelected(lowValue);
		if (isUserPersonal) {
			setModelView(MODEL_PERSON);
		} else {
			setModelView(MODEL_PUBLIC);
		}
	}

	private void setItemPick(PickerView view, int max, int min) {
		view.setTextColor(black);
		List<String> lowVaule = new ArrayList<String>();
		// Item strings are plain decimal text, which is the form setSelected takes and the select
		// listeners hand back.
		for (int i = min; i < max; i++) {
			lowVaule.add(i + "");
		}
		view.setData(lowVaule);

	}

	private void getSelectValue() {
		this.highPressPick
				.setOnSelectListener(new PickerView.onSelectListener() {
					@Override
					public void onSelect(String text) {
						highPressValues = text;
						checkVailt();
					}
				});

		this.lowPressPick
				.setOnSelectListener(new PickerView.onSelectListener() {
					@Override
					public void onSelect(String text) {
						lowPressValues = text;
						checkVailt();
					}
				});
	}

	private void checkVailt() {
		// Each picker change re-runs the check with both current strings, so moving either wheel
		// can turn an earlier invalid pair valid again.
		isVailtValue = isAngioDiffVailt(highPressValues, lowPressValues);
		if (!isVailtValue) {
			ToastUtil.toastShort(AngioSettingActivity.this, "高低压输入值无效，请重新输入");
		}
	}

	private boolean isAngioDiffVailt(String high, String low) {

		boolean flag = false;
		int highPress = VeeUtil.getInterValue(high);
		int lowPress = VeeUtil.getInterValue(low);
		// The high value must exceed the low one by more than 15: 140 and 90 give 50 and pass,
		// while 100 and 85 give exactly 15 and fail.
		if ((highPress - lowPress) > 15) {
			flag = true;
		}
		return flag;
	}

	private void saveSetting() {
		if (!isVailtValue) {
			ToastUtil.toastShort(AngioSettingActivity.this, "高低压输入值无效，请重新输入");
		} else {
			// Even with a valid pair, nothing is sent unless the "is_device_pass_word" preference
			// is true; otherwise the not-connected text is shown.
			boolean flag = SharedPreferencesUtil.getBoolean(this, "is_device_pass_word",
					false);
			if (!flag) {
				ToastUtil.toastShort(AngioSettingActivity.this,
						getString(R.string.my_evmero_activity_not_connected));
			} else {
				settingAngio();
			}

		}
	}

	/**
	 * anigo(血管紧张度)设置指令
	 * 
	 */
	private void settingAngio() {
		// Only sends the command; the outcome arrives later through AngioSettingBrocast, which
		// decides whether anything is saved.
		AngioSettingHandle mHandler = new AngioSettingHandle(this);
		int highPress = VeeUtil.getInterValue(highPressValues);
		int lowPress = VeeUtil.getInterValue(lowPressValues);
		if (selectModel == MODEL_PERSON) {
			mHandler.settingAngioModel(highPress, lowPress, true);
		} else {
			mHandler.settingAngioModel(highPress, lowPress, false);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.title_back:
			this.onDestroy();
			this.finish();
			break;
		// 保存设置
		case R.id.angio_setting_tv_save:
			saveSetting();
			break;
		// 公众模式
		case R.id.angio_setting_model_public:
			setModelView(MODEL_PUBLIC);
			break;
		// 个人模式
		case R.id.angio_setting_model_personal:
			setModelView(MODEL_PERSON);
			break;
		default:
			break;
		}
	}

	private void setModelView(int model) {
		selectModel = model;
		if (model == MODEL_PERSON) {
			mModelBg.setBackgroundResource(R.drawable.angio_setting_right);
			mModelPerson.setTextColor(white);
			mModelPublic.setTextColor(deepPurple);
		} else {
			mModelBg.setBackgroundResource(R.drawable.angio_setting_left);
			mModelPerson.setTextColor(deepPurple);
			mModelPublic.setTextColor(white);
		}
	}

	private void getSuccessOrFail(int[] angioSetting, int type) {
		// Element 1 of the reply is the status: 0 only logs and keeps the screen open, while 1
		// persists the mode and the current picker strings and then finishes.
		if (angioSetting[1] == 0) {
			System.out.println("失败");
		} else if (angioSetting[1] == 1) {
			System.out.println("成功");
			// The mode stored is the one reported in the reply (passed in as type), not
			// selectModel.
			if (type == MODEL_PERSON) {
				SharedPreferencesUtil.saveBoolean(this,
						"is_angoi_auto_personal", true);
			} else {
				SharedPreferencesUtil.saveBoolean(this,
						"is_angoi_auto_personal", false);
			}
			SharedPreferencesUtil.saveString(this, "setting_angio_highpress",
					highPressValues);
			SharedPreferencesUtil.saveString(this, "setting_angio_lowpress",
					lowPressValues);
			this.finish();
		}
	}

	class AngioSettingBrocast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("battery_angio_setting".equals(intent.getAction())) {
				byte[] value = intent.getByteArrayExtra("value");
				// The reply bytes become an int array; element 5 picks the mode, 0 for public and
				// 1 for personal, and any other value is ignored.
				int[] angioSetting = ConvertHelper.byte2HexToIntArr(value);
				switch (angioSetting[5]) {
				case 0:
					System.out.println("关闭操作");
					getSuccessOrFail(angioSetting, MODEL_PUBLIC);
					break;
				case 1:
					System.out.println("打开操作");
					getSuccessOrFail(angioSetting, MODEL_PERSON);
					break;
				}
			}
		}
	}

	/**
	 * 覆盖手机键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs the same path as the title back button and returns false instead of
		// passing the event on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onDestroy();
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBroadCast();
	}
}
