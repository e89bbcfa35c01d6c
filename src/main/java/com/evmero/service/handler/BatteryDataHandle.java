/*
 * Reads battery level and firmware version from the band as a two-step chain. A "batery_info"
 * reply stores the level, broadcasts a low-battery intent at 30 or below, and then requests the
 * firmware version. A "frammeware_dfu" reply builds the version strings and the language code from
 * the hex bytes and calls finishServer. finishServer saves all four values to shared preferences
 * and notifies the listener with 4. The fields keep the last parsed values between the two
 * replies.
 */
package com.evmero.service.handler;

import android.content.Context;
import android.content.Intent;

import com.evmero.util.ConvertHelper;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;

/**
 * @Description: 电池数据处理
 */
public class BatteryDataHandle extends BaseDataHandle {
    private final static String TAG = BatteryDataHandle.class.getSimpleName();

    /**
     * 低电量阈值
     */
    private static final int LOW_BATTERY = 30;

    private int battery_info = 0;

    private String dfu_info;

    private String dfu_info_contain_testversion;

    /**
     * This default is kept when a firmware reply has fewer than six bytes.
     */
    private String dfu_language = "02";

    private static int count = 0;

    public BatteryDataHandle(Context context) {
        super(context);

    }

    /**
     * @Description: 查询电池
     * @return void
     */
    public void readBattery() {
        // 读取电池电量
        sendCmdBroadCastToServer("batter_server", BLEPROTOCAL_READ_BATTERY, "读电池电量");
    }

    /**
     * @Description: 查询固件版本
     * @return void
     */
    public void readFrameVersion() {
        // 读取OAD_version
        sendCmdBroadCastToServer("batter_server", BLEPROTOACL_FIRMWARM_READ_VERSION, "读取固件版本");
    }

    /**
     * @Description: 进入ota模式
     * @return void
     */
    public void EnterOADModel() {
        // 进入固件升级模式
        sendCmdBroadCastToServer("batter_server", BLEPROTOACL_FIRMWARM_INSERT, "进入固件升级模式");
    }

    /**
     * @Description: 解析电池数据
     * @param value
     * @param option
     * @param keyWhereAnaly
     * @fun 见内部注释
     * @return 1
     */
    @Override
    public int anaylseDate(byte[] value, String option, String keyWhereAnaly) {

        String[] hexCmd = ConvertHelper.byte2HexToStrArr(value);
        String valueInt = ConvertHelper.byte2HexToIntForShow(value);

        // 1.电池
        if (option == "batery_info") {
            LoggerUtil.i( "show handler当前电量=" + valueInt);

            battery_info = 0;
            // A reply with fewer than three bytes leaves the level at 0, which then triggers the
            // low-battery broadcast. The third byte is read as hex, so "5A" becomes 90.
            if (hexCmd.length >= 3)
                battery_info = Integer.valueOf(hexCmd[2], 16);
            LoggerUtil.i( "show handler当前电量" + battery_info + ",wasteTime=" + keyWhereAnaly);

            // The low-battery alert uses a global broadcast, unlike the commands, which go through
            // LocalBroadcastManager.
            if (battery_info <= LOW_BATTERY) {

                // 低电量提醒
                context.sendBroadcast(new Intent("battery_low_energy"));
            }

            SharedPreferencesUtil.saveInt(context, "battry_info", battery_info);
            // 查询当前手环的固件版本号:
            this.readFrameVersion();

        }

        // 2.固件
        if (option == "frammeware_dfu") {

            String fifthByte = hexCmd.length >= 5 ? hexCmd[4] : null;

            LoggerUtil.i( "show固件版本=" + valueInt);
            // The version is reset on every firmware reply, so a reply shorter than four bytes
            // saves an empty string. The test-version field keeps its earlier value in that case.
            dfu_info = "";
            if (hexCmd.length >= 4) {
                // Bytes 1 to 3 are joined as hex text, so 01 02 03 gives "01.02.03".
                dfu_info = hexCmd[1] + "." + hexCmd[2] + "." + hexCmd[3];

                dfu_info_contain_testversion = dfu_info;
            }
            if (hexCmd.length >= 15)
                dfu_info_contain_testversion = dfu_info_contain_testversion + "." + hexCmd[14];

            // 语言版本
            if (hexCmd.length >= 6)
                dfu_language = hexCmd[5];

            LoggerUtil.i( "show固件版本号" + dfu_info + ",dfu_language=" + dfu_language + ",wasteTime=" + keyWhereAnaly);
            finishServer();
        }

        return 1;
    }

    /**
     * @Description: 电池服务结束
     */
    @Override
    public void finishServer() {
        // Saving happens before the listener runs, so the listener always finds current values in
        // shared preferences.
        saveData();
        if (onAfterDownload != null) {
            LoggerUtil.i(TAG, "电池服务结束");
            onAfterDownload.afterDownload(4);
        }
    }

    /**
     * @Description: 保存电池数据至SP文件
     * @fun 见内部注释
     * @return void
     */
    public void saveData() {
        // The firmware fields are still null here if no firmware reply has arrived yet.
        SharedPreferencesUtil.saveInt(context, "battry_info", battery_info);
        // 固件
        SharedPreferencesUtil.saveString(context, "wear_oad_version_local", dfu_info);

        SharedPreferencesUtil.saveString(context, "wear_oad_version_local_forupload", dfu_info_contain_testversion);
        // 固件语言版本
        SharedPreferencesUtil.saveString(context, "wear_oad_version_local_language", dfu_language);
    }

}
