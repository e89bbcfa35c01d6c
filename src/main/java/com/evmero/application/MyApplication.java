package com.evmero.application;

import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.easemob.chat.EMChat;
import com.easemob.easeui.controller.EaseUI;
import com.qihoo.linker.logcollector.LogCollector;
import com.velrivia.config.SharePre;
import com.evmero.http.bean.UserInfo;
import com.evmero.util.SharedPreferencesUtil;

/**
 * Application-wide holder for session state: user, authorization string, user name, binder MAC and
 * login flag. These are plain fields, so they start null or false on every process start and are
 * filled only through the setters.
 */
public class MyApplication extends Application implements SharePre {
    protected Context appContext = null;
    private UserInfo User;
    private String Authorization;
    private String UserName;
    private String BinderMac;
    private boolean isLogin;

    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
        LogCollector.init(getApplicationContext(), null, null);
        // Runs on every launch, so "is_device_pass_word" starts each process as false, whatever
        // was stored before.
        initSPU();
        // Chat auto-login is off, so chat login has to be started explicitly elsewhere.
        EMChat.getInstance().setAutoLogin(false);
        // appContext must be set before EaseUI init, which receives it.
        appContext = this;
        EaseUI.getInstance().init(appContext);
    }

    public void onTerminate() {
        super.onTerminate();
        ActiveAndroid.dispose();
    }

    /**
     * 先写默认值。
     */
    private void initSPU() {
        SharedPreferencesUtil
                .saveBoolean(this, "is_device_pass_word", false);
    }

    /**
     * Returns null until setUser has been called.
     */
    public UserInfo getUser_2() {
        return User;
    }

    public void setUser(UserInfo user) {
        User = user;
    }

    public String getAuthorization() {
        return Authorization;
    }

    public void setAuthorization(String authorization) {
        this.Authorization = authorization;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getBinderMac() {
        return BinderMac;
    }

    public void setBinderMac(String binderMac) {
        this.BinderMac = binderMac;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
