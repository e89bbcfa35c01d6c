/*
 * Lets the logged-in user change their password. On confirm, onClick trims the three fields and
 * validates them in a fixed order, then checks the old password against the Base64-encoded copy
 * stored in the local LoginBean row for the current user name. If every check passes, modifyPwd
 * posts the old and new passwords with the app's Authorization header. Only an HTTP 204 response
 * updates the stored password and closes the screen. isOriginRight must run before modifyPwd
 * because it sets mLogin, the row the success callback updates.
 */
package com.evmero.pulseware.personcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.activeandroid.query.Select;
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
import com.evmero.service.bean.LoginBean;
import com.evmero.util.Base64Coder;
import com.evmero.util.LoggerUtil;
import com.evmero.util.NetworkUtil;
import com.evmero.util.RegexUtil;
import com.evmero.util.StringUtils;
import com.evmero.util.ToastUtil;

/*
    修改密码页面
 */
public class ModifyPwd extends Activity implements View.OnClickListener {

    private EditText mOriginPwd, mNewPwd, mAgainPwd;
    private RelativeLayout mConfirm;
    private MyApplication mApplication;
    private ImageView mBack;
    private CustomDialog mDialog;
    private HttpUtils mHttpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sec_activity_modify);
        mApplication = (MyApplication) getApplication();
        // Request timeout of 5000 ms.
        mHttpUtils = new HttpUtils(5000);
        mOriginPwd = (EditText) findViewById(R.id.modify_pwd_origin);
        mNewPwd = (EditText) findViewById(R.id.modify_pwd_new);
        mAgainPwd = (EditText) findViewById(R.id.modify_pwd_again);
        mConfirm = (RelativeLayout) findViewById(R.id.modify_comfirm);
        mBack = (ImageView) findViewById(R.id.title_back);
        mDialog = new CustomDialog(this);
        mConfirm.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_back) {
            finish();
        } else {
            // Values are trimmed, so surrounding spaces are neither checked nor sent.
            String originStr = mOriginPwd.getText().toString().trim();
            String newStr = mNewPwd.getText().toString().trim();
            String againStr = mAgainPwd.getText().toString().trim();
            // Only the first failing check shows a toast, in this order: network, old password
            // empty, old password format, new password empty, new password format, old password
            // matching the stored one, and new password matching its confirmation.
            if (!NetworkUtil.isNetworkConnected(this)) {
                ToastUtil.toastShort(this, getString(R.string.login_activity_net_err));
            } else if (StringUtils.isEmpty(originStr)) {
                ToastUtil.toastShort(this, getString(R.string.old_pwd_not_null));
            } else if (!RegexUtil.isPwdVailt(originStr)) {
                ToastUtil.toastShort(this, getString(R.string.old_pwd_geshi_err));
            } else if (StringUtils.isEmpty(newStr)) {
                ToastUtil.toastShort(this, getString(R.string.new_pwd_not_null));
            } else if (!RegexUtil.isPwdVailt(newStr)) {
                ToastUtil.toastShort(this, getString(R.string.new_pwd_geshi_err));
            } else if (isOriginRight(originStr)) {
                if (isNewConfrim(newStr, againStr)) {
                    modifyPwd(originStr, newStr);
                } else {
                    ToastUtil.toastShort(this, getString(R.string.modify_pwd_bu_yizhi));
                }
            } else {
                ToastUtil.toastShort(this, getString(R.string.modify_pwd_old_pwd_err));
            }
        }
    }


    /*
       判断原密码是否正确
     */
    LoginBean mLogin;

    private boolean isOriginRight(String str) {
        // Finds the local login row by the application's current user name and decodes its stored
        // password for a plain string comparison.
        mLogin = new Select().from(LoginBean.class).where("UserNames=?", mApplication.getUserName()).executeSingle();
        String mPassWordStr = Base64Coder.decode(mLogin.getPassWord());
        return str.equals(mPassWordStr);
    }

    /*
        判断新密码是否一致
     */
    private boolean isNewConfrim(String newstr, String againstr) {
        return newstr.equals(againstr);
    }

    /*
    通过网络提交新密码
     */
    private void modifyPwd(final String origin, final String newStr) {
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("Authorization", mApplication.getAuthorization());
        requestParams.addBodyParameter("CurrentPassword", origin);
        requestParams.addBodyParameter("NewPassword", newStr);
        // The old and new passwords go as form body fields, authorized with the header value held
        // by MyApplication.
        mHttpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.MODIFY_PASSWORD, requestParams, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException err, String data) {
                int errCode = err.getExceptionCode();
                LoggerUtil.i("PIA-个人信息更新失败：  " + errCode);
                // Any network or HTTP error shows a dialog and keeps the screen open so the user
                // can retry.
                mDialog.show(getString(R.string.modify_pwd_updata_err));
            }

            @Override
            public void onSuccess(ResponseInfo<String> data) {
                // Other success status codes do nothing, and the screen stays open.
                if (data.statusCode == 204) {
                    LoggerUtil.i("MPA-密码修改成功 ");
                    if (mLogin != null) {
                        // The new password is stored Base64-encoded in the same form isOriginRight
                        // decodes, so the next change is checked against it.
                        mLogin.setPassWord(Base64Coder.encode(newStr));
                        mLogin.save();
                        ToastUtil.toastShort(ModifyPwd.this, getString(R.string.modify_watch_pwd_chang_ok));
                    }
                    finish();
                }
            }
        });
    }

}
