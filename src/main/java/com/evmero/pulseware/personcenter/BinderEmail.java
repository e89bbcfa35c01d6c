/*
 * Lets the user enter an email address, checks it with RegexUtil, and on success stores it in four
 * places: the result Intent for the caller, a local preference, the user object held by the
 * application, and the server through a POST. A bad address only shows a toast. The screen closes
 * by itself only when the server answers 204; after a network failure it shows a toast and stays
 * open.
 */
package com.evmero.pulseware.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrivia.config.HttpUrl;
import com.evmero.application.MyApplication;
import com.evmero.pulseware.customview.CustomDialog;
import com.evmero.pulsewave.R;
import com.evmero.util.LoggerUtil;
import com.evmero.util.RegexUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.ToastUtil;

/**
 * 绑定邮箱，并对输入文本进行判断，是否符合邮箱规则
 *
 */
public class BinderEmail extends Activity implements OnClickListener {

	private EditText mEmailText;
	private TextView mSave;
	private ImageView mBack;
    private CustomDialog mDialog;
    HttpUtils mHttpUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sec_activity_binderemail);
		mEmailText=(EditText) findViewById(R.id.bindereamil_email);
		mSave= (TextView) findViewById(R.id.bindemail_save);
		mBack=(ImageView) findViewById(R.id.title_back);
		mDialog = new CustomDialog(this);
		// Creates the xUtils HTTP client with a 5000 ms timeout, reused for every submit from this
		// screen.
		mHttpUtils = new HttpUtils(5000);
		mSave.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}
	
	/**
	 * Activity间值传递 返回有写值的Intent
	 */
    private void setResultActivity(String eamil){
    	// The result is set before the server replies, so the caller receives RESULT_OK with the
    	// email even if the upload later fails and the user leaves with the back button.
    	Intent intent=new Intent();
    	intent.putExtra("email", eamil);
    	setResult(RESULT_OK, intent);
    }

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.title_back){
			finish();
		}else {
			// Trimming keeps leading or trailing spaces from failing the check or being stored.
			String emailStr=mEmailText.getText().toString().trim();
			Boolean isEmail= RegexUtil.isEmail(emailStr);
			if(isEmail){
				setResultActivity(emailStr);
				//保存到本地SharedPreferences
				SharedPreferencesUtil.saveString(this, "person_binder_email", emailStr);
				//应用程序单例提供
				((MyApplication)getApplication()).getUser_2().setEmail(emailStr);
				//通过网络提交
				updateUserInfo(emailStr);
			}else{
				ToastUtil.toastShort(this, getString(R.string.binder_email_eamil_geshi_err));
			}
		}
	}
	/**
	 * 用户自定义信息提交
	 */
	private void updateUserInfo(String pEmail) {

		RequestParams requestParams = new RequestParams();
		// The Authorization header comes from the stored "http_authorzation" value, and is an
		// empty string when nothing has been stored.
		String mAuthorization = SharedPreferencesUtil.getString(this,
				"http_authorzation", "");
		requestParams.addHeader("Authorization", mAuthorization);
        requestParams.addBodyParameter("Email",pEmail);
		mHttpUtils.send(HttpRequest.HttpMethod.POST,
				HttpUrl.UPDATE_PERSON_INFO, requestParams,
				new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException err, String data) {
						// Only the error code is logged; the user sees the same network toast for
						// every failure.
						int errCode = err.getExceptionCode();
						LoggerUtil.i("PIA-个人信息更新失败：  " + errCode);
						
						ToastUtil.toastShort(BinderEmail.this, getString(R.string.binder_email_net_is_not_good));
						
					}
					@Override
					public void onSuccess(ResponseInfo<String> data) {

						// Only status 204 counts as success; any other reply leaves the screen
						// open, even though the email has already been saved locally.
						if (data.statusCode == 204) {
							LoggerUtil.i("PIA-个人信息更新成功- 邮箱 ");
							finish();
						}
					}
				});
	}
}
