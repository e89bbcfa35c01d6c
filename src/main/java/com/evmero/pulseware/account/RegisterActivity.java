/*
 * Registers an account by email in two steps: the send-code button posts the email so the server
 * mails a code, then the submit button posts email, code and password to mSubmitUrl. Each click
 * validates first and shows one toast for the first failing check, sending nothing. The protected
 * fields choose the URL, password parameter name, refusal status and messages, which lets
 * ForgetPwdActivity run the same flow for a password reset. On success the activity returns
 * RESULT_OK with the email and password as extras and closes.
 */
package com.evmero.pulseware.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velrivia.config.HttpUrl;
import com.evmero.pulsewave.R;
import com.evmero.util.LoggerUtil;
import com.evmero.util.NetworkUtil;
import com.evmero.util.RegexUtil;
import com.evmero.util.StringUtils;
import com.evmero.util.ToastUtil;

/**
 * 用邮箱注册：先发验证码到邮箱，再凭验证码和密码注册；成功后把账号(accton)和密码(pwd)带回登录页。
 * 找回密码页(ForgetPwdActivity)同样的流程，改下面几个受保护的字段
 */
public class RegisterActivity extends Activity {

    @ViewInject(R.id.register_email)
    private EditText mEmail;      //邮箱（即账号）
    @ViewInject(R.id.register_code)
    private EditText mCode;       //邮箱验证码
    @ViewInject(R.id.register_pwd)
    private EditText mPwd;        //密码
    private HttpUtils mHttpUtils;
    protected String mSubmitUrl = HttpUrl.REGISTER;    //提交地址
    protected String mPwdKey = "Password";              //密码参数名
    /**
     * Failure status that means the server refused the account; register matches it before the
     * generic 400 check.
     */
    protected int mRefuseCode = 406;                    //邮箱已注册
    protected int mRefuseMsg = R.string.register_activity_user_exist;
    protected int mPwdEmptyMsg = R.string.forgrt_pwd_activity_password_not_null;
    protected int mSuccessMsg = R.string.register_activity_success;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ViewUtils.inject(this);
        mHttpUtils = new HttpUtils();
    }

    @OnClick({R.id.title_back, R.id.register_send_code, R.id.register_but_register})
    public void OnClick(View view) {
        // Email is trimmed and lower-cased before it is checked and sent, while the password keeps
        // any spaces exactly as typed.
        String email = mEmail.getText().toString().trim().toLowerCase();
        String code = mCode.getText().toString().trim();
        String pwd = mPwd.getText().toString();
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.register_send_code:  //发送验证码
                if (checkEmail(email)) {
                    sendCode(email);
                }
                break;
            case R.id.register_but_register:  //注册
                // The && stops after a failed email check, so at most one toast appears, and code
                // and password are checked only for a valid email with a network.
                if (checkEmail(email) && checkCodeAndPwd(code, pwd)) {
                    register(email, code, pwd);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 邮箱非空、格式正确且有网络
     */
    private boolean checkEmail(String email) {
        // Checks run in the order empty, format, network; the first failure shows its toast and
        // falls through to false.
        if (StringUtils.isEmpty(email)) {
            ToastUtil.toastShort(this, getString(R.string.forgrt_pwd_activity_username_not_null));
        } else if (!RegexUtil.isEmail(email)) {
            ToastUtil.toastShort(this, getString(R.string.binder_email_eamil_geshi_err));
        } else if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtil.toastShort(this, getString(R.string.login_activity_net_err));
        } else {
            return true;
        }
        return false;
    }

    /**
     * 验证码非空，密码非空且格式正确
     */
    private boolean checkCodeAndPwd(String code, String pwd) {
        // The empty-password message comes from mPwdEmptyMsg so the reset page can call it the new
        // password; the format test is RegexUtil.isPwdVailt.
        if (StringUtils.isEmpty(code)) {
            ToastUtil.toastShort(this, getString(R.string.email_code_not_null));
        } else if (StringUtils.isEmpty(pwd)) {
            ToastUtil.toastShort(this, getString(mPwdEmptyMsg));
        } else if (!RegexUtil.isPwdVailt(pwd)) {
            ToastUtil.toastShort(this, getString(R.string.new_pwd_geshi_err));
        } else {
            return true;
        }
        return false;
    }

    private void sendCode(String email) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("Email", email);
        // Posts only the email; success just shows a toast, and the user types the mailed code
        // into mCode by hand.
        mHttpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.SEND_EMAIL_CODE, requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException err, String str) {
                // Logs the failure's exception code and shows a network error toast, whatever the
                // cause.
                LoggerUtil.i("RAc-验证码发送失败：" + err.getExceptionCode());
                ToastUtil.toastShort(RegisterActivity.this, getString(R.string.forgrt_pwd_activity_net_err));
            }

            @Override
            public void onSuccess(ResponseInfo<String> data) {
                ToastUtil.toastShort(RegisterActivity.this, getString(R.string.email_code_sent));
            }
        });
    }

    /**
     * 注册 参数Email，Code，Password（找回密码：NewPassword）
     */
    private void register(final String email, String code, final String pwd) {
        // email and pwd are final so the success callback can put them in the result; the password
        // parameter name comes from mPwdKey.
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("Email", email);
        requestParams.addBodyParameter("Code", code);
        requestParams.addBodyParameter(mPwdKey, pwd);
        mHttpUtils.send(HttpRequest.HttpMethod.POST, mSubmitUrl, requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException err, String str) {
                int errCode = err.getExceptionCode();
                LoggerUtil.i("RAc-注册失败：" + errCode);
                // mRefuseCode is checked first, so if it were 400 the refusal message would win
                // over the wrong-code one; any other status gets the network error toast.
                if (errCode == mRefuseCode) {
                    ToastUtil.toastShort(RegisterActivity.this, getString(mRefuseMsg));
                } else if (errCode == 400) {  //验证码不对
                    ToastUtil.toastShort(RegisterActivity.this, getString(R.string.email_code_err));
                } else {
                    ToastUtil.toastShort(RegisterActivity.this, getString(R.string.forgrt_pwd_activity_net_err));
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> data) {
                LoggerUtil.i("RAc-注册成功");
                ToastUtil.toastShort(RegisterActivity.this, getString(mSuccessMsg));
                // The login page receives the lower-cased email as accton and the untrimmed
                // password as pwd, then this page closes.
                Intent intent = new Intent();
                intent.putExtra("accton", email);
                intent.putExtra("pwd", pwd);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
