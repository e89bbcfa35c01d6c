/*
 * Runs the sign-in screen: it fills the account fields from the latest stored LoginBean, can sign
 * in on its own, and takes a login through local checks and then three server calls. A login
 * starts at loginCounter, from the login button or from autoLogin, which checks Bluetooth, empty
 * fields, the mobile-or-email format and the network before a pool thread calls isHaveRegister.
 * Only a "true" reply from the user-exists URL leads to login, whose 200 reply is parsed into a
 * TokenInfo and stored by handlerResult. getPersonInfo then fetches the profile with the stored
 * Authorization header, and handlerPersonInfo picks the next screen. The fields mUserNameStr and
 * mPassWordStr carry the credentials across these asynchronous steps.
 */
package com.evmero.pulseware.account;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.gson.Gson;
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
import com.velrivia.config.SharePre;
import com.evmero.application.MyApplication;
import com.evmero.http.bean.TokenInfo;
import com.evmero.http.bean.UserInfo;
import com.evmero.pulseware.MainActivity;
import com.evmero.pulseware.customview.CustomDialog;
import com.evmero.pulseware.customview.CustomProgressDialog;
import com.evmero.pulsewave.R;
import com.evmero.service.bean.LoginBean;
import com.evmero.sql.SqlHelper;
import com.evmero.util.Base64Coder;
import com.evmero.util.LoggerUtil;
import com.evmero.util.NetworkUtil;
import com.evmero.util.RegexUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.StringUtils;
import com.evmero.util.ThreadManag;
import com.evmero.util.ToastUtil;

import java.util.List;

public class LoginActivity extends Activity implements SharePre {

    /**
     * Request code for the forgot-password screen; OnClick passes it to startActivityForResult and
     * onActivityResult matches it to refill the username and clear the password.
     */
    private static final int FORGET_PWD = 1;
    /**
     * Request code for the registration screen; onActivityResult matches it to refill both the
     * username and the password.
     */
    private static final int REGISTER = 2;
    private static final String TAG = "LoginActivity";
    @ViewInject(R.id.login_username)
    private EditText mUsername;   //用户名
    @ViewInject(R.id.login_userpwd)
    private EditText mUserPwd;    //用户密码
    @ViewInject(R.id.login_forgetpwd)
    private TextView mForgetPwd;  //忘记密码
    @ViewInject(R.id.login_checkbox)
    private CheckBox mAutoLogin;  // 自动登陆
    private HttpUtils mHttpUtils;

    /**
     * Read from the "autologin" intent extra in every onResume, defaulting to true when the extra
     * is absent.
     */
    private boolean isAuto;       // 是否自动登陆判断
    private boolean isBluetoohAviable;  //蓝牙是否开启判断
    private String mUserNameStr;   //用户名
    private String mPassWordStr;   //用户密码

    MyApplication mApplication;     //应用实例
    private CustomDialog mDialog;   //对话框
    private CustomProgressDialog mProgressDialog;  //加载进度条
    private TelephonyManager mTelManager;
    private String ImeiCode;     //手机IMEI码
    private String SysVersion;   //Android 版本
    private String PhoneBand;    //手机品牌
    private BluetoothManager mBManager;  //蓝牙 Manager
    private BluetoothAdapter mBAdapter;     //蓝牙适配器
    /**
     * Set to true once a forgot-password or registration screen returns an account, so the stored
     * account written in onResume and autoLogin does not overwrite the returned one.
     */
    private boolean flagUser = false;     //用户名是否修改
    /**
     * Only the failure callback of getPersonInfo posts here; msg.obj must be non-null because
     * toString is called on it, and the progress dialog is dismissed after the toast.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            final String info = msg.obj.toString();
            ToastUtil.toastShort(LoginActivity.this, info);
            mProgressDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The @ViewInject fields are null until this runs, and initConstant must run here because
        // autoLogin in onResume uses mProgressDialog.
        ViewUtils.inject(this);
        initConstant();
        mApplication = (MyApplication) getApplication();
        SqlHelper.getInstance(getApplicationContext()).clearNullAccountDate(SqlHelper.CLEAR_ALL_UNBINDER);
         /*检查蓝牙是否开启*/
        isBluetoohAviable = checkBLE();
        // The enable request uses request code 0, which matches neither FORGET_PWD nor REGISTER,
        // so its result passes through both branches of onActivityResult.
        if(!isBluetoohAviable){
            //  请求打开蓝牙功能
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With the default of true, any start without the extra tries autoLogin.
        isAuto = getIntent().getBooleanExtra("autologin", true);
        if (isAuto) {
            autoLogin();
        } else {
            // The last row of the select is taken as the most recent account, the same rule
            // autoLogin uses.
            List<LoginBean> ls = new Select().from(LoginBean.class).execute();
            if (!ls.isEmpty()) {
                LoginBean LoginObj = ls.get(ls.size() - 1);
                // After a returned account has set flagUser, the stored username is not written
                // back into the field.
                if (!flagUser) {
                    mUserNameStr = LoginObj.getUserName();
                    mUsername.setText(mUserNameStr);
                }
            }
        }
        /** 给输入框增加添加监听 **/
        mUsername.addTextChangedListener(new TextWatcher() {

            // Any edit to the username empties the password field, which is why callers set the
            // username before the password.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mUserPwd.setText("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 自动登陆获取上次登录过的用户的信息
     */

    private void autoLogin() {
        //取出上次登录过的用户的信息
        List<LoginBean> ls = new Select().from(LoginBean.class).execute();
        LoggerUtil.i("登录过的用户--" + ls.size());
        if (!ls.isEmpty()) {
            // Example: with three saved logins, ls.get(2) is used, the row saved by the latest
            // handlerResult.
            LoginBean LoginObj = ls.get(ls.size() - 1);
            mUserNameStr = LoginObj.getUserName();
            // handlerResult stores the password through Base64Coder.encode, so it is decoded here
            // before loginCounter and login receive it.
            mPassWordStr = Base64Coder.decode(LoginObj.getPassWord());
            if (!flagUser) {
                // The username is set first because the watcher on mUsername clears the password
                // on every change.
                mUsername.setText(mUserNameStr);
                mUserPwd.setText(mPassWordStr);
            }
            LoggerUtil.i("最近一次登录过的用户--" + mUserNameStr);
            LoggerUtil.i("是否自动登录--" + LoginObj.isAutoLogin());
            // mBAdapter comes from checkBLE in onCreate; with Bluetooth off no login is attempted,
            // and the user is only shown the open-Bluetooth toast.
            if (mBAdapter != null && mBAdapter.isEnabled()) {
                if (LoginObj.isAutoLogin()) {  //假如上次选择为：自动登录
                    mAutoLogin.setChecked(true);
                    mProgressDialog.show(getString(R.string.login_activity_auto_logining));
                    // loginCounter repeats all checks, so a stored account that fails one of them
                    // just dismisses the dialog with a toast.
                    loginCounter(mUserNameStr, mPassWordStr);
                } else {
                    LoggerUtil.i("不自动登录--");
                }
            } else {
                ToastUtil.toastShort(LoginActivity.this, getString(R.string.open_ble));
            }
        }
    }


    /**
     * 初始化数据
     */
    private void initConstant() {
        mHttpUtils = new HttpUtils();//创建HttpUtils实例
        mHttpUtils.configCurrentHttpCacheExpiry(1000);//设置缓存时间
        mDialog = new CustomDialog(this);//自定义Dialog
        mProgressDialog = new CustomProgressDialog(this);
        //获取手机IMEI码、安卓系统版本和品牌
        mTelManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The device ID is kept only so login can send it as the ImeiCode parameter.
        ImeiCode = mTelManager.getDeviceId();
        SysVersion = Build.VERSION.RELEASE;
        PhoneBand = Build.MODEL;
        LoggerUtil.i("LAAc-ImeiCode：  " + ImeiCode);
        LoggerUtil.i("LAAc-SysType：  " + PhoneBand + ":" + SysVersion);
    }

    /**
     * 检查蓝牙是否开启
     */
    private boolean checkBLE() {
        mBManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        mBAdapter = mBManager.getAdapter();
        // False both when the device has no adapter (null) and when the adapter is off.
        return mBAdapter != null && mBAdapter.isEnabled();
    }
    /**
     * 登陆刷计数器
     * 1.蓝牙打开
     * 2.检查账号
     * 3.检查密码
     * 4.检查账号格式
     * 5.检查网络
     */
    private void loginCounter(final String username, final String userpwd) {
        // Checked again because Bluetooth may have been turned on or off since onCreate.
        isBluetoohAviable = checkBLE();
        if(!isBluetoohAviable){
            mProgressDialog.dismiss();
            ToastUtil.toastShort(LoginActivity.this, getString(R.string.open_ble));
        }else if (StringUtils.isEmpty(username)) { // 账号 必须填
            mProgressDialog.dismiss();
            ToastUtil.toastShort(LoginActivity.this, getString(R.string.forgrt_pwd_activity_username_not_null));
        } else if (StringUtils.isEmpty(userpwd)) { // 密码必须填
            mProgressDialog.dismiss();
            ToastUtil.toastShort(LoginActivity.this, getString(R.string.forgrt_pwd_activity_password_not_null));
        } else if (!RegexUtil.isMobile(username) && !RegexUtil.isEmail(username)) { //账号格式是邮箱或者手机号码
            mProgressDialog.dismiss();
            ToastUtil.toastShort(LoginActivity.this, getString(R.string.forgrt_pwd_activity_username_geshi_err));
        } else if (NetworkUtil.isNetworkConnected(this)) { // 检查网络是否可用
            // The check runs on a pool thread; isHaveRegister itself sends an asynchronous request
            // and returns at once.
            ThreadManag.getLongPool().execute(new Runnable() {
                @Override
                public void run() {
                    isHaveRegister(username, userpwd);
                }
            });
        } else {
            mProgressDialog.dismiss();
            ToastUtil.toastShort(LoginActivity.this, getString(R.string.login_activity_net_err));
        }
    }

    /**
     * 先判断该用户名是否被注册
     *
     * @param username
     * @param userpwd
     */
    private void isHaveRegister(final String username, final String userpwd) {
        // The username is appended directly to the URL, and a reply body of exactly "true" means
        // the account exists.
        mHttpUtils.send(HttpRequest.HttpMethod.POST,
                HttpUrl.IS_USER_EXIST + username,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException err, String str) {
                        LoggerUtil.i("ReAc-失败返回:HttpException " + err.getExceptionCode() + "-str:" + str);
                        mProgressDialog.dismiss();
                        ToastUtil.toastShort(LoginActivity.this, getString(R.string.forgrt_pwd_activity_net_err));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> data) {
                        // true:用户名已注册
                        LoggerUtil.i("ReAc-成功返回：" + data.result.toString());
                        // Any other body, including "false", is treated as an unregistered
                        // account.
                        if (data.result.toString().equals("true")) {
                            ThreadManag.getLongPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    login(username, userpwd);
                                }
                            });
                        } else {
                            mProgressDialog.dismiss();
                            // Clearing the username also clears the password through the text
                            // watcher.
                            mUsername.setText("");
                            ToastUtil.toastShort(LoginActivity.this, getString(R.string.forgrt_pwd_activity_user_unregter));
                        }
                    }
                });
    }

    /**
     * 账户登陆
     * 参数username，password，ImeiCode，SysType，phoneband，SysVersion
     * @param username
     * @param userpwd
     */
    private void login(final String username, final String userpwd) {
        LoggerUtil.i("LAAc-requestParams：  " + PhoneBand + ":" + SysVersion);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("username", username);
        requestParams.addBodyParameter("password", userpwd);
        requestParams.addBodyParameter("ImeiCode", ImeiCode);
        // Fixed value sent for every Android login.
        requestParams.addBodyParameter("SysType", "android_2");
        // Model and release strings are sent in lower case.
        requestParams.addBodyParameter("phoneband", PhoneBand.toLowerCase());
        requestParams.addBodyParameter("SysVersion", SysVersion.toLowerCase());
        mHttpUtils.send(HttpRequest.HttpMethod.POST,
                HttpUrl.LOGIN,
                requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException err, String data) {
                        int errCode = err.getExceptionCode();
                        LoggerUtil.i("LAAc-登录失败：  " + errCode);
                        LoginActivity.this.mProgressDialog.dismiss();
                        // An HTTP 401 is reported as a wrong username or password; every other
                        // failure gets the general login error.
                        if (errCode == 401) {
                            ToastUtil.toastShort(LoginActivity.this, getString(R.string.login_activity_username_or_pw_err));
                        } else {
                            ToastUtil.toastShort(LoginActivity.this, getString(R.string.login_activity_login_err));
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> data) {
                        int suceessCode = data.statusCode;
                        String result = data.result.toString();
                        // Only a 200 reply is parsed; a token parse failure shows the server-error
                        // toast instead.
                        if (suceessCode == 200) {
                            LoggerUtil.i("LAAc-登录成功");
                            try {
                                TokenInfo tokenBean = new TokenInfo();
                                Gson gson = new Gson();
                                tokenBean = gson.fromJson(result, TokenInfo.class);
                                LoggerUtil.i("LAAc-登录成功 bean=" + tokenBean.toString());
                                // handlerResult must run before getPersonInfo starts, because
                                // getPersonInfo reads the Authorization value that handlerResult
                                // puts into mApplication.
                                handlerResult(tokenBean);
                                //获取用户信息
                                ThreadManag.getLongPool().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        getPersonInfo();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.toastShort(LoginActivity.this, getString(R.string.sever_err));
                            }
                        }
                    }
                });
    }

    /**
     * 获取自己的个人信息内容
     */
    private void getPersonInfo() {
        // The value set by handlerResult, of the form "token " plus the encoded access token.
        String Authorization = mApplication.getAuthorization();
        RequestParams requestParams1 = new RequestParams();
        requestParams1.addHeader("Authorization", Authorization);
        mHttpUtils.send(HttpRequest.HttpMethod.GET,
                HttpUrl.GET_PERSON_INFO,
                requestParams1,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException err, String str) {
                        // Posted through mHandler so the toast and the dialog dismissal happen in
                        // its handleMessage.
                        Message msg = Message.obtain();
                        LoggerUtil.i("LAAc-获取用户信息失败");
                        msg.obj = getString(R.string.login_activity_get_user_info);
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> data) {
                        LoggerUtil.i("LAAc-获取用户信息成功");
                        String result = data.result;
                        UserInfo userInfo = new UserInfo();
                        Gson gson = new Gson();
                        userInfo = gson.fromJson(result, UserInfo.class);
                        LoggerUtil.i("LAAc-获取用户信息成功 bean=" + userInfo.toString());
                        // The profile's UUID becomes the bound MAC, and the application is marked
                        // as logged in before the next screen opens.
                        mApplication.setBinderMac(userInfo.getUUID());
                        mApplication.setUser(userInfo);
                        mApplication.setUserName(mUserNameStr);
                        mApplication.setLogin(true);
                        handlerPersonInfo(userInfo);
                    }
                });
    }

    /**
     * 处理个人信息
     *
     * @param userInfo
     */
    private void handlerPersonInfo(UserInfo userInfo) {
        // An empty birth date sends the user to SettingPerInfoActivity without calling
        // savePersonInfo; otherwise the profile is saved and MainActivity opens, and both paths
        // finish this screen.
        if (StringUtils.isEmpty(userInfo.getBirthDate())) {
            startActivity(new Intent(LoginActivity.this, SettingPerInfoActivity.class));
            finish();
        } else {
            mApplication.savePersonInfo(userInfo);
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 处理账号信息，保存
     *
     * @param tokenBean
     */
    private void handlerResult(TokenInfo tokenBean) {
        // Example: an access token T becomes "token " + Base64Coder.encode(T), saved both in
        // preferences under "http_authorzation" and in the application.
        String Authorization = "token " + Base64Coder.encode(tokenBean.AccessToken);
        // Uses mPassWordStr, which holds the typed password after a button login and the decoded
        // stored one after autoLogin.
        String pass = Base64Coder.encode(mPassWordStr);
        SharedPreferencesUtil.saveString(this, "http_authorzation", Authorization);
        mApplication.setAuthorization(Authorization);
        boolean autoLogin = mAutoLogin.isChecked();// 是否自动登录的标识
        // Each successful login saves a new LoginBean with the checkbox state, and onResume and
        // autoLogin read the last row, so the newest account and its auto-login choice win.
        LoginBean lb = new LoginBean(mUserNameStr, pass, tokenBean.UserId, tokenBean.ExpiresIn, tokenBean.AccessToken, Authorization, autoLogin);
        /* 保存*/
        lb.save();
        // The login time is stored in epoch milliseconds under "login_day".
        SharedPreferencesUtil.saveLong(getApplicationContext(), "login_day", System.currentTimeMillis());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing open dialogs here stops them from outliving the destroyed activity.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

    }

    @OnClick({R.id.title_back, R.id.login_forgetpwd, R.id.login_but_login, R.id.login_but_register, R.id.login_check_text})
    public void OnClick(View view) {
        int ID = view.getId();
        switch (ID) {
            case R.id.title_back:  //返回
                finish();
                break;
            case R.id.login_check_text:  // 自动登录选项
                // Tapping the label toggles the checkbox, whose state handlerResult saves with the
                // account.
                mAutoLogin.setChecked(!mAutoLogin.isChecked());
                break;
            case R.id.login_forgetpwd:  //忘记密码
                Intent intent1 = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                startActivityForResult(intent1, FORGET_PWD);
                break;
            case R.id.login_but_login: //用户登录
                // The username is trimmed and lower-cased, while the password is used exactly as
                // typed, spaces included.
                mUserNameStr = ((mUsername.getText().toString().trim()).toLowerCase());
                mPassWordStr = mUserPwd.getText().toString();
                loginCounter(mUserNameStr, mPassWordStr);
                break;
            case R.id.login_but_register:  //用户注册
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivityForResult(intent, REGISTER);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is null when the started screen returns no intent, for example when the Bluetooth
        // request or a cancelled screen returns without a result.
        if(data!=null){
            if (requestCode == FORGET_PWD) {
                flagUser = true;
                // The returned "accton" extra replaces the username; the password is then cleared
                // because the user has to enter it again.
                mUsername.setText(data.getStringExtra("accton"));
                mUserPwd.setText("");
            } else if (requestCode == REGISTER) {
                flagUser = true;
                mUsername.setText(data.getStringExtra("accton"));
                // Registration returns both values, and the username is set first so the watcher
                // does not wipe the password that follows.
                mUserPwd.setText(data.getStringExtra("pwd"));
            }
        }else{
            LoggerUtil.i("requestCode");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
