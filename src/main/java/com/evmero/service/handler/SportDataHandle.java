/*
 * Syncs the user's profile and step goal to the band and then records today's step count.
 * setPersonInfo sends the profile. The "sync_person_info_aim" reply opens the isReadSportBroadcast
 * gate and requests today's steps. Step replies are ignored until the gate is open. When a step
 * reply has "00" at index 5, the count is saved as a SportBean for today if an account is bound,
 * the gate is closed and the listener is notified with 5. getDeviceType writes default flags
 * before it asks the band for its type.
 */
package com.evmero.service.handler;

import android.content.Context;

import com.evmero.http.bean.UserInfo;
import com.evmero.service.bean.SportBean;
import com.evmero.service.bean.TimeBean;
import com.evmero.util.ConvertHelper;
import com.evmero.util.DateUtil;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.VeeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动数据处理
 * @ClassName: SportDataHandle
 */
public class SportDataHandle extends BaseDataHandle {

    private final static String TAG = SportDataHandle.class.getSimpleName();

    private final static String CAN_NOT_GET_DEVICE_TYPE = "00";

    /**
     * This holds the last parsed step count and is updated by every step reply that passes the
     * length check.
     */
    public int step = 0;

    public List<SportBean> mSportData = new ArrayList<>();

    public String account;

    public String bluetoothAddress;

    SportBean msb;

    /**
     * This gate makes step replies count only after a profile sync reply, and only once per sync.
     */
    private boolean isReadSportBroadcast = false;

    public SportDataHandle(Context context) {
        super(context);
    }

    @Override
    public int anaylseDate(byte[] value, String option, String keyWhereAnaly) {

        String[] hexCmd = ConvertHelper.byte2HexToStrArr(value);

        //获取当前设备的地址
        bluetoothAddress = SharedPreferencesUtil.getString(context, "device_address", "-1");
        // The address and account are read again on every reply, so the saved SportBean uses
        // whatever is current at that moment.
        account = SharedPreferencesUtil.getString(context, "info_person_account", "unBinder");
        // 1.运动步数
        if (option == "read_or_close_step_counts") {

            //个人信息尚未同步时不处理
            if (!isReadSportBroadcast) {
                return 0;
            }

            // Replies of six bytes or fewer are dropped silently. Longer replies whose index 5 is
            // not "00" update step without saving it.
            if (hexCmd.length > 6) {
                step = VeeUtil.getSportByValue(value);

                String countEnd = hexCmd[5];
                if (countEnd.equals("00")) {
                    LoggerUtil.w( "show今天步数：" + step + ",wasteTime=" + keyWhereAnaly);

                    saveData();
                    // 读取数据结束标志
                    isReadSportBroadcast = false;
                    finishServer();
                }
            }
        }

        if (option == "sync_person_info_aim") {

            // The gate opens even when the band reports that the sync failed, and today's steps
            // are requested in both cases.
            isReadSportBroadcast = true;
            // A sync reply needs at least two bytes for this index to exist.
            String orderType = hexCmd[1];
            if (orderType.equals("00"))
                LoggerUtil.i( "show同步个人信息失败");
            if (orderType.equals("01"))
                LoggerUtil.i( "show同步个人信息成功");

            this.readToDay();
        }

        return 0;
    }

    /**
     * @Description: 运动数据服务结束
     * @fun 内部有回调
     * @return void
     */
    @Override
    public void finishServer() {
        if (onAfterDownload != null) {
            onAfterDownload.afterDownload(5);
        }
    }

    /**
     * @Description: 同步个人信息及运动目标
     * @param user
     * @return void
     */
    public void setPersonInfo(UserInfo user) {
        if (user != null) {

            byte[] perCmd;
            byte sex = 1;
            // Any sex value other than "F" is sent as 1.
            if (user.getSex().equals("F"))
                sex = 0;

            //如果手环中存在你所设置的运动目标
            int stepAim = SharedPreferencesUtil.getInt(context, "aim_sport_count", 0);
            // A goal already stored in preferences wins. 0 means no goal has been stored, so the
            // user's own target is used instead.
            if (stepAim == 0) {
                stepAim = user.getIntTarStep();
            }

            //同步运动目标
            perCmd = new byte[]{BLEPROTOACL_SYNC_PERSON_INFO_AIM[0], VeeUtil.getByte(user.getIntStature()),
                    VeeUtil.getByte(user.getIntWeight()), VeeUtil.getByte(user.getAge()), sex,
                    ConvertHelper.hiUint16((short) stepAim), ConvertHelper.loUint16((short) stepAim)};

            // The goal is cast to short and sent as two bytes, the hiUint16 byte first and the
            // loUint16 byte second, after height, weight, age and sex.
            sendCmdBroadCastToServer("batter_server", perCmd, "同步个人信息及目标值");
        }

    }

    /**
     * @Description: 获取当前设备的类型
     * @return void
     */
    public void getDeviceType() {
        // These defaults are written first, so if the band never answers the type stays "00",
        // time-format support stays false and an update stays requested.
        SharedPreferencesUtil.saveString(context, "watch_device_type", CAN_NOT_GET_DEVICE_TYPE);
        //是否支持时间
        SharedPreferencesUtil.saveBoolean(context, "is_support_time_format_setting", false);
        //是否需要更新
        SharedPreferencesUtil.saveBoolean(context, "is_need_update_ui", true);
        sendCmdBroadCastToServer("batter_server", BLEPROTOACL_GET_DEVICE_TYPE, "获取当前设备类型");
    }

    /**
     * @Description: 读当天步数
     * @return void
     */
    public void readToDay() {
        sendCmdBroadCastToServer("batter_server", BLEPROTOACL_APPTOHAND_READSTEP_NORMAL, "读当天的步数");
    }

    /**
     * @Description: 运动数据保存
     * @fun 目前此方法中做了【步数】的保存
     * @return void
     */
    public void saveData() {
        // An account counts as bound unless the flag was explicitly stored as false.
        boolean isBinderAccount = SharedPreferencesUtil.getBoolean(context, "binder_account", true);

        if (isBinderAccount) {
            SportBean sport = new SportBean(account, getTime(DateUtil.getToday()), step, bluetoothAddress);

            sport.save();
        }

    }

    /**
     * @Description: 设置时间
     * @param date
     * @return 时间bean
     */
    public TimeBean getTime(String date) {
        TimeBean time = new TimeBean();
        // The date is read by fixed position: characters 0 to 3 are the year, 5 to 6 the month and
        // 8 to 9 the day. A string shorter than ten characters yields a TimeBean with no fields
        // set, and non-digits at those positions make Integer.valueOf throw.
        if (date.length() >= 10) {
            int y = Integer.valueOf(date.substring(0, 4));
            int m = Integer.valueOf(date.substring(5, 7));
            int d = Integer.valueOf(date.substring(8, 10));
            time.setYear(y);
            time.setMonth(m);
            time.setDay(d);
        }
        return time;
    }

}
