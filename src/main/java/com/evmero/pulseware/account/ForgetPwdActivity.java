/*
 * Reuses the register flow to reset a password: the instance initializer swaps in the reset URL,
 * password parameter name, refusal status and messages, and onCreate relabels the password hint
 * and the submit button.
 */
package com.evmero.pulseware.account;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.velrivia.config.HttpUrl;
import com.evmero.pulsewave.R;

/**
 * 找回密码：先发验证码到账号邮箱，再凭验证码设新密码；成功后把账号(accton)带回登录页
 */
public class ForgetPwdActivity extends RegisterActivity {

    {
        // Runs after RegisterActivity's field initializers, so these values replace the register
        // defaults before onCreate.
        mSubmitUrl = HttpUrl.FORGET_PWD_NEED_FIND;
        mPwdKey = "NewPassword";
        mRefuseCode = 403;    //账号未注册
        mRefuseMsg = R.string.forgrt_pwd_activity_user_unregter;
        mPwdEmptyMsg = R.string.new_pwd_not_null;
        mSuccessMsg = R.string.forget_pwd_activity_success;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((EditText) findViewById(R.id.register_pwd)).setHint(R.string.new_pwd_hint);
        ((Button) findViewById(R.id.register_but_register)).setText(R.string.sure_button);
    }
}
