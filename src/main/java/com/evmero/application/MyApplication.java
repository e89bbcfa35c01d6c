/*
 * Sets up the app process and holds the signed-in session. onCreate initializes the ActiveAndroid
 * database layer first, then the log collector, a stored default flag and the chat SDK and its UI
 * kit. The user, authorization, user name, binder MAC and login flag live only in fields, read and
 * written through plain getters and setters. savePersonInfo copies a UserInfo, plus the in-memory
 * user name, into SharedPreferences under fixed keys.
 */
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

public class MyApplication extends Application implements SharePre {
    /**
     * Stays null until onCreate assigns it, just before the chat UI kit is initialized.
     */
    protected Context appContext = null;
    private UserInfo User;
    private String Authorization;
    private String UserName;
    private String BinderMac;
    private boolean isLogin;

    public void onCreate() {
        super.onCreate();
        // Runs before anything else in onCreate, so the database layer is ready before the other
        // SDKs and preference writes.
        ActiveAndroid.initialize(this);
        LogCollector.init(getApplicationContext(), null, null);
        initSPU();
        EMChat.getInstance().setAutoLogin(false);
        // Must be assigned before the next line, which passes it to EaseUI; moving the two apart
        // would hand init a null context.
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
        // Runs on every launch, so any value stored earlier under is_device_pass_word is reset to
        // false each time the process starts.
        SharedPreferencesUtil
                .saveBoolean(this, "is_device_pass_word", false);
    }

    /**
     * Returns the same field that setUser writes; null until setUser is called.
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

    /**
     * Holds false until setLogin is called, and is not read back from storage after a restart.
     */
    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * 保存个人信息，登录和首次设置个人信息（SettingPerInfoActivity）共用
     */
    public void savePersonInfo(UserInfo userInfo) {
        // 以下数据保存到本地
        SharedPreferencesUtil.saveString(this, "info_person_account", getUserName());
        // The account saved just above comes from the UserName field, not from userInfo, so
        // setUserName should run before this method or the stored account is whatever that field
        // holds, possibly null.
        SharedPreferencesUtil.saveString(this, "person_sex", userInfo.getSex());
        // Keeps only the first ten characters of the birth date string. A null value throws
        // NullPointerException and a shorter one throws StringIndexOutOfBoundsException, which
        // stops the keys after this one from being saved.
        SharedPreferencesUtil.saveString(this, "person_born", userInfo.getBirthDate().substring(0, 10));
        SharedPreferencesUtil.saveInt(this, "person_age", userInfo.getAge());
        SharedPreferencesUtil.saveString(this, "person_height", userInfo.getStature());
        // The UUID is stored under the bluetooth binder key.
        SharedPreferencesUtil.saveString(this, "person_binder_bluetooth", userInfo.getUUID());
        SharedPreferencesUtil.saveString(this, "person_weight", userInfo.getWeight());
        SharedPreferencesUtil.saveString(this, "person_nickname", userInfo.getNickname());
        SharedPreferencesUtil.saveString(this, "person_binder_email", userInfo.getEmail());
        // 头像地址
        SharedPreferencesUtil.saveString(this, "person_avatar", userInfo.getIcon());
        // 环信
        SharedPreferencesUtil.saveString(this, "person_hxusername", userInfo.getHXUserName());
        SharedPreferencesUtil.saveString(this, "person_hxuserpwd", userInfo.getHXUserPassword());
        // 服务器的帐号ID
        SharedPreferencesUtil.saveString(this, "person_userid", userInfo.getUserId());
        // 从服务器拿到目标运动数据，保存到本地
        SharedPreferencesUtil.saveInt(this, "aim_sport_count", userInfo.getIntTarStep());
        // The step, kcal and distance targets are read through typed getters and saved with the
        // matching int or float writer.
        SharedPreferencesUtil.saveInt(this, "aim_kcal_count", userInfo.getIntTarkCal());
        SharedPreferencesUtil.saveFloat(this, "aim_distance_count", userInfo.getFloatTarDis());
    }
}
