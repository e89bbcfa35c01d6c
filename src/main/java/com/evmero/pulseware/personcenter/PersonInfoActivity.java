/*
 * Shows the user's profile: a nickname header and a seven-row list of sex, birth date, height,
 * weight, BMI, password change and bound email, filled from SharedPreferences. onCreate builds the
 * labels and an adapter over the shared datas list; getSPInfo then reads the stored values and
 * updateView rewrites that list in place. Tapping the nickname swaps it for an EditText, and
 * saveName commits the edit when Send is pressed or a row is tapped, posting it to the server and
 * storing it only after a 204 reply. Rows open other screens, and a RESULT_OK from request code 0
 * or 1 reloads every row from SharedPreferences.
 */
package com.evmero.pulseware.personcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velrivia.config.HttpUrl;
import com.evmero.application.MyApplication;
import com.evmero.pulsewave.R;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.StringUtils;
import com.evmero.util.ToastUtil;
import com.evmero.util.VeeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料页面
 */
public class PersonInfoActivity extends Activity implements
		AdapterView.OnItemClickListener, TextView.OnEditorActionListener, View.OnClickListener {

	/** 性别，出生日期，身高，体重，BMI，修改密码，绑定邮箱 */private String[] typeStr;
	/** 性别，出生日期，身高，体重，BMI，修改密码，绑定邮箱 */private String[] valueStr = { "男", "24",
			"175", "80", "20", "", "您目前还没有绑定的邮箱" };

	/**
	 * Row maps keyed "type" and "value"; the adapter holds this same instance, so updates must
	 * clear and refill it rather than assign a new list.
	 */
	private ArrayList<Map<String, Object>> datas;
	private SimpleAdapter mAapter;
	private String nickname;// 昵称
	/**
	 * BMI from the last updateView, passed to BMIActivity when row 4 is tapped.
	 */
	private double bmi = 0;// bmi值
	private ImageView mBack;// title返回键
	private String man;// 男
	private String woman;// 女
	/**
	 * These fields are filled by ViewUtils.inject in onCreate from the annotated ids, so they are
	 * null before that call.
	 */
	@ViewInject(R.id.person_info_list)
	private ListView mListView;
	@ViewInject(R.id.person_nickname_tv)
	private TextView mNickName;// 昵称显示框
	@ViewInject(R.id.person_nickname_et)
	private EditText mNickET;// 修改昵称框

	MyApplication mApplication;
	HttpUtils mHttpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		// Must follow setContentView, since injection looks the annotated ids up in the layout
		// that was just set.
		ViewUtils.inject(this);
		mBack = (ImageView) findViewById(R.id.title_back);
		// Row labels in the same order as the valueStr indexes 0 to 6; they are built here because
		// getString needs the created Activity.
		typeStr = new String[] { getString(R.string.person_info_acvitity_sex),
				getString(R.string.person_info_acvitity_born),
				getString(R.string.person_info_acvitity_tal),
				getString(R.string.person_info_acvitity_heav),
				getString(R.string.person_info_acvitity_bmi),
				getString(R.string.person_info_acvitity_chang_pwd),
				getString(R.string.person_info_acvitity_bing_mail) };
		mApplication = (MyApplication) getApplication();
		mHttpUtils = new HttpUtils(5000);
		man = getResources().getString(R.string.man);
		woman = getResources().getString(R.string.woman);
		mNickName.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mNickET.setOnEditorActionListener(this);
		initListView();// 初始化ListView
		// Must run after initListView, because updateView refills datas and notifies mAapter, and
		// both are created there.
		getSPInfo();// 获得SP文件数据并显示
	}

	private void initListView() {
		datas = new ArrayList<Map<String, Object>>();
		datas.clear();
		// Shows the placeholder valueStr entries until getSPInfo replaces them; valueStr needs at
		// least typeStr.length entries or this loop throws.
		for (int i = 0; i < typeStr.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("type", typeStr[i]);
			item.put("value", valueStr[i]);// 初始化ListView
			datas.add(item);
		}
		mAapter = new SimpleAdapter(this, datas, R.layout.item_person_info,
				new String[] { "type", "value" }, new int[] {
						R.id.item_person_info_type,
						R.id.item_person_info_value });
		mListView.setAdapter(mAapter);
		mListView.setOnItemClickListener(this);
	}

	/** 获得SP数据并显示 */
	private void getSPInfo() {
		// Defaults apply to keys that were never saved, so a fresh install shows sex "M", height
		// 175 and weight 80.
		nickname = SharedPreferencesUtil.getString(this, "person_nickname",
				"xx");
		String sex = SharedPreferencesUtil.getString(this, "person_sex", "M");
		String born = SharedPreferencesUtil.getString(this, "person_born",
				"1985-01-05");
		String height = SharedPreferencesUtil.getString(this, "person_height",
				"175");
		String weight = SharedPreferencesUtil.getString(this, "person_weight",
				"80");
		String email = SharedPreferencesUtil.getString(this,
				"person_binder_email", getString(R.string.no_bind_eamil));
		updateView(nickname, sex, born, height, weight, email);
	}

	/**
	 * 更新控件显示
	 * 
	 * @param nickname
	 * @param sex
	 * @param born
	 * @param height
	 * @param weight
	 * @param email
	 */
	private void updateView(String nickname, String sex, String born,
			String height, String weight, String email) {
		mNickName.setText(nickname);
		datas.clear();
		// BMI is computed from the raw stored strings, before the units are appended below.
		bmi = VeeUtil.getBMI(VeeUtil.getFloatValue(height),
				VeeUtil.getFloatValue(weight));
		// Any stored value other than "M", including an empty one, is shown with the woman label.
		if (sex.equals("M")) {
			valueStr[0] = man;
		} else {
			valueStr[0] = woman;
		}
		valueStr[1] = born;
		// Slots follow the typeStr order; index 5, the password row, keeps its existing empty
		// value.
		valueStr[4] = bmi + "";
		// For example, a stored height "175" and weight "80" are shown as "175cm" and "80kg".
		valueStr[2] = height + "cm";
		valueStr[3] = weight + "kg";
		valueStr[6] = email;
		for (int i = 0; i < typeStr.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("type", typeStr[i]);
			item.put("value", valueStr[i]);// 初始化ListView
			datas.add(item);
		}
		mAapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_back:
			this.finish();
			break;
		// Swaps the label for the editor, prefilled with the current name, and raises the
		// keyboard; saveName later swaps them back.
		case R.id.person_nickname_tv:
			mNickName.setVisibility(View.GONE);
			mNickET.setVisibility(View.VISIBLE);
			mNickET.setText(mNickName.getText());
			mNickET.setSelection(0);
			mNickET.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Commits any open nickname edit before leaving for another screen.
		saveName();
		switch (position) {
		// Rows 0 to 3 share one edit screen; request code 0 makes onActivityResult reload the list
		// when it returns RESULT_OK.
		case 0:
		case 1:
		case 2:
		case 3:
			Intent mIntent = new Intent(PersonInfoActivity.this,
					ChangePerInfoActivity.class);
			mIntent.putExtra("changeinfo", true);
			startActivityForResult(mIntent, 0);
			break;

		case 4:
			Intent bmiIntent = new Intent(PersonInfoActivity.this,
					BMIActivity.class);
			bmiIntent.putExtra("bmivaule", bmi);
			startActivity(bmiIntent);
			break;
		case 5:
			Intent mIntent5 = new Intent(PersonInfoActivity.this,
					ModifyPwd.class);
			startActivity(mIntent5);
			break;
		case 6:
			Intent mIntent6 = new Intent(PersonInfoActivity.this,
					BinderEmail.class);
			// Request code 1 makes the email row reload on return.
			startActivityForResult(mIntent6, 1);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch redraws every row by re-reading SharedPreferences through getSPInfo; a
		// cancelled result leaves the list unchanged.
		if (resultCode == RESULT_OK && requestCode == 0) {
			data.getStringExtra("sex");
			data.getStringExtra("born");
			data.getStringExtra("height");
			data.getStringExtra("weight");
			getSPInfo();
		}
		if (resultCode == RESULT_OK && requestCode == 1) {
			data.getStringExtra("email");
			getSPInfo();
		}

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the Send action commits the edit; returning false lets the default editor handling
		// run as well.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			saveName();
		}
		return false;
	}

	/** 昵称保存，界面设置及SP文件save */
	private void saveName() {
		// Does nothing unless the editor is showing, so a row tap made without an open edit
		// changes nothing.
		if (mNickET.getVisibility() != View.GONE) {
			String pNickName = mNickET.getText().toString().trim();
			// A blank or whitespace-only entry is discarded and the previous nickname is restored
			// in the label.
			if (!StringUtils.isEmpty(pNickName)) {
				mNickName.setVisibility(View.VISIBLE);
				mNickET.setVisibility(View.GONE);
				// An unchanged name sends no request; a changed one leaves the label showing the
				// old name until the server confirms.
				if (!nickname.equals(pNickName)) {
					updateUserInfo(pNickName);
				}
			} else {
				mNickName.setText(nickname);
				mNickName.setVisibility(View.VISIBLE);
				mNickET.setVisibility(View.GONE);
			}
		}
	}

	/** 同步at服务器(昵称) */
	private void updateUserInfo(final String pNickName) {
		RequestParams requestParams = new RequestParams();
		// Authenticated POST whose body carries only the new nickname.
		requestParams.addHeader("Authorization", mApplication.getAuthorization());
		requestParams.addBodyParameter("Nickname", pNickName);
		mHttpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.UPDATE_PERSON_INFO,
				requestParams, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException err, String data) {
						err.getExceptionCode();
						ToastUtil.toastShort(PersonInfoActivity.this,
								R.string.login_activity_net_err);
					}

					@Override
					public void onSuccess(ResponseInfo<String> data) {
						// Only a 204 reply counts; any other status leaves the prefs, the cached
						// user and the label unchanged.
						if (data.statusCode == 204) {
							LoggerUtil.i("PIA-个人信息更新成功- 昵称 ");
							SharedPreferencesUtil.saveString(PersonInfoActivity.this,
									"person_nickname", pNickName);
							// Keeps the application's cached user in step when one is loaded.
							if (mApplication.getUser_2() != null)
								mApplication.getUser_2().setNickname(pNickName);
							nickname = pNickName;
							mNickName.setText(pNickName);
						}
					}
				});
	}
}
