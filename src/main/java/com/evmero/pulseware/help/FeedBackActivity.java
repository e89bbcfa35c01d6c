/*
 * Lets the user pick a question category and send free-text feedback to a server. On create, the
 * picker is filled with three built-in categories. The screen then requests the server's category
 * list and, on success, replaces them with names chosen by the device language. Submitting trims
 * the text, shows a progress dialog and posts it with account, device, firmware and app version
 * data; a 204 reply closes the screen. Tapping either the type row or the text field opens and
 * closes the picker panel.
 */
package com.evmero.pulseware.help;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrivia.config.HttpUrl;
import com.evmero.application.MyApplication;
import com.evmero.fragment.customview.PickerView;
import com.evmero.pulseware.customview.CustomDialog;
import com.evmero.pulsewave.R;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.StringUtils;
import com.evmero.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends Activity implements View.OnClickListener {

	private EditText mEdit;

	private TextView mSubmit;

	private boolean isShowRela = true;

	private RelativeLayout typeOutRe,typeRe;

	private ImageView img,mBack;

	private PickerView typePick;

	private TextView typeTv;

	/**
	 * Holds the category sent as QuestionType; it starts as the first list entry and follows each
	 * picker selection.
	 */
	private String typeStr = "";

	private String dfuVersion;

	private String appVer;

	private MyApplication mApplication;

	private CustomDialog mDialog;

	private HttpUtils mHttpUtil;

	private int color;
	private String type;
	
	private String mLocale;

	private List<String> typeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_feedback);
		initView();
		initConstant();
		mLocale = getResources().getConfiguration().locale.getLanguage();

	}

	private void initConstant() {
		mDialog = new CustomDialog(this);
		mHttpUtil = new HttpUtils(5000);
		// Firmware version stored locally, falling back to "0.0" when none was saved.
		dfuVersion = SharedPreferencesUtil.getString(this,
				"wear_oad_version_local", "0.0");
		appVer = getAppVersion();
		// The request runs asynchronously, so the built-in categories stay visible until a
		// successful reply replaces them.
		getQuestionType();
	}

	private void initView() {
		typeRe = (RelativeLayout) this
				.findViewById(R.id.help_type_relative);
		typeOutRe = (RelativeLayout) this.findViewById(R.id.info_type);
		typePick = (PickerView) this.findViewById(R.id.help_type_pick);
		typeTv = (TextView) this.findViewById(R.id.help_tv_type);
		img = (ImageView) this.findViewById(R.id.help_img);
		mBack = (ImageView) this.findViewById(R.id.title_back);
		mApplication = (MyApplication) this.getApplication();
		mEdit = (EditText) this.findViewById(R.id.feedback_edit);
		mSubmit = (TextView) this.findViewById(R.id.feedback_submit);

		typeList = new ArrayList<String>();
		typeList.add(getString(R.string.feed_back_activity_watch_problem));
		typeList.add(getString(R.string.feed_back_activity_app_problem));
		typeList.add(getString(R.string.feed_back_activity_shuang_tui));

		setPickView(typeList);

		onClickEvent();
	}

	private void onClickEvent() {
		mSubmit.setOnClickListener(this);
		typeOutRe.setOnClickListener(this);
		mEdit.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	private void setPickView(List<String> typeList) {
		color = getResources().getColor(R.color.black);
		// Each call resets the selection to the first entry, so reloading the list discards an
		// earlier choice.
		typeStr = typeList.get(0);
		typeTv.setText(typeStr);
		typePick.setData(typeList);
		typePick.setTextColor(color);

		typePick.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				typeStr = text;
				typeTv.setText(typeStr);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_back:
			finish();
			break;
		case R.id.feedback_submit:
			String suggestContent = mEdit.getText().toString().trim();
			// The dialog is shown before validation; submitSuggest dismisses it again for empty
			// input.
			mDialog.show(getString(R.string.feed_back_activity_uploading));
			submitSuggest(suggestContent);
			break;
		case R.id.feedback_edit:
			changeView();
			break;
		case R.id.info_type:
			changeView();
			break;
		}

	}

	private void changeView() {
		// When the panel is hidden, it opens with the down arrow; otherwise it collapses to GONE,
		// freeing its space, and shows the right arrow.
		if (typeRe.getVisibility() != View.VISIBLE) {
			typeRe.setVisibility(View.VISIBLE);
			img.setImageDrawable(getResources().getDrawable(
					R.drawable.help_down));
		} else {
			typeRe.setVisibility(View.GONE);
			img.setImageDrawable(getResources().getDrawable(
					R.drawable.help_right));
		}
	}

	public String getAppVersion() {
		// An empty string is returned if the package lookup fails.
		String appVersion = "";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			appVersion = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appVersion;
	}

	private void handlerQuestionType(String result) throws JSONException {
		JSONArray mTypeList = new JSONArray(result);
		// The built-in entries are removed before the server entries are added, so the picker then
		// shows only server categories.
		typeList.clear();
		for (int i = 0; i < mTypeList.length(); i++) {
			JSONObject mJson = (JSONObject) mTypeList.get(i);
			// For language "zh" the QuestionType field is used; any other language, such as "en"
			// or "de", reads QuestionType_en.
			if(mLocale.equals("zh")){
				type = mJson.getString("QuestionType");
			}else{
				type = mJson.getString("QuestionType_en");
			}
			typeList.add(type);
		}
		setPickView(typeList);
	}

	/**
	 * 方法功能: 获取问题类型
	 */
	private void getQuestionType() {
		String url = HttpUrl.GET_QUESTION_TYPE;

		mHttpUtil.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException err, String msg) {
						int i = err.getExceptionCode();
						LoggerUtil.i("FBA-获取分类失败：  " + i);
						// On failure the same dialog is reused to show a network error instead of
						// a progress message.
						mDialog.show(getString(R.string.feed_back_activity_network_err));
					}

					@Override
					public void onSuccess(ResponseInfo<String> data) {

						int code = data.statusCode;
						// Other status codes are ignored and the built-in categories remain.
						if (code == 200) {
							LoggerUtil.i("FBA-获取分类成功：  " + data.result);
							try {
								handlerQuestionType(data.result);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}
				});

	}

	/**
	 * 方法功能: 提交建议
	 */
	private void submitSuggest(String suggest) {
		// The input was trimmed by the caller, so whitespace-only text also counts as empty here.
		if (StringUtils.isEmpty(suggest)) {
			mDialog.dismiss();
			ToastUtil.toastShort(this, R.string.feedback_suggest);
		} else {
			RequestParams requestParams = new RequestParams();
			// The Authorization header carries the application's stored credential, and the user
			// name is sent as Mobile.
			requestParams.addHeader("Authorization",
					mApplication.getAuthorization());
			requestParams.addBodyParameter("Content", suggest);
			requestParams.addBodyParameter("Mobile",
					mApplication.getUserName());
			requestParams.addBodyParameter("Product", "HW2");
			requestParams.addBodyParameter("ProductVer", dfuVersion);
			requestParams.addBodyParameter("AppVer", appVer);
			requestParams.addBodyParameter("MobilePhoneType", Build.MODEL);
			requestParams.addBodyParameter("SysVersion", Build.VERSION.RELEASE);
			requestParams.addBodyParameter("QuestionType", typeStr);
			String giveadviceurl = HttpUrl.SUBMIT_SUGGEST;
			mHttpUtil.send(HttpRequest.HttpMethod.POST, giveadviceurl,
					requestParams, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException err, String msg) {
							int i = err.getExceptionCode();
							LoggerUtil.i("PIA-意见反馈失败：  " + i);
							// The failure message replaces the uploading text in the same dialog
							// and leaves the screen open for another try.
							mDialog.show(getString(R.string.feed_back_activity_net_err_try_again));
						}

						@Override
						public void onSuccess(ResponseInfo<String> data) {
							int code = data.statusCode;
							mDialog.dismiss();
							// Only 204 counts as success; any other status just closes the dialog
							// and keeps the entered text.
							if (code == 204) {
								ToastUtil.toastShort(FeedBackActivity.this,getString(R.string.feed_back_activity_yijian_ok));
								mEdit.setText("");
								finish();
							}

						}
					});
		}
	}

}
