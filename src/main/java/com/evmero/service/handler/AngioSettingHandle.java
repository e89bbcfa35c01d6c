/*
 * Handles the band's replies about its pressure-threshold settings and sends the commands that
 * read or change those settings. readAngioSetting first stores the support flag as false and
 * thresholds of 140/90, then broadcasts the read command. Each reply reaching anaylseDate sets the
 * support flag back to true, converts the bytes to ints and branches on index 5. A read reply with
 * status 1 stores the high and low thresholds and the auto flag, then calls finishServer, which
 * notifies the listener with 1. Open and close replies are only logged.
 */
package com.evmero.service.handler;

import android.content.Context;

import com.evmero.util.ConvertHelper;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;

public class AngioSettingHandle extends BaseDataHandle {

    private static final int OPEN_ANGIO_AUTO_PRESONAL = 1;

    private static final int CLOSE_ANGIO_AUTO_PERSONAL = 0;

    /**
     * 继续读取自动测试模式的结果
     */
    private static final int READ_ANGIO_AUTO_PERSONAL = 2;

    private final static int FAIL=0; // 失败

    private final static int SUCCESS=1; // 成功
    /**
     * Index of the status value in the converted reply. A status of 1 means success.
     */
    private static final int backState=1;

    /**
     * Index of the reply-kind value that anaylseDate switches on, so every reply needs at least
     * six bytes.
     */
    private static final int option=5;

    public AngioSettingHandle(Context context) {
        super(context);
    }


    @Override
    public int anaylseDate(byte[] value, String action, String background) {

        LoggerUtil.i("是否支持=true");
        // Any reply counts as proof of support. This overrides the false that readAngioSetting
        // writes before sending its request.
        SharedPreferencesUtil.saveBoolean(context, "is_support_angio_personal_setting", true);

        int[] angio = ConvertHelper.byte2HexToIntArr(value);
        // A reply-kind value other than 0, 1 or 2 matches no case and is ignored. The method still
        // returns 0 and the listener is not notified.
        switch (angio[option]) {
            case READ_ANGIO_AUTO_PERSONAL:
                handleAngioSetting(angio);
                break;
            case CLOSE_ANGIO_AUTO_PERSONAL:
                getSuccessOrFail(angio);
                break;
            case OPEN_ANGIO_AUTO_PRESONAL:
                getSuccessOrFail(angio);
                break;
        }
        return 0;
    }



    /**
     * @Description: 判断成功与否
     * @param angio
     * @return void
     */
    private void getSuccessOrFail(int[] angio) {
        if (angio[backState]==SUCCESS) {
            LoggerUtil.i("getSuccessOrFail=success");
        }else if (angio[backState]==FAIL) {
            LoggerUtil.i("getSuccessOrFail=fail");
        }
    }

    /**
     * @Description: 处理当前状态信息
     * @param settingValue
     * @return void
     */
    private void handleAngioSetting(int[] settingValue) {
        // With any status other than 1 nothing is stored and finishServer is not called, so the
        // 140/90 defaults stay.
        if (settingValue[backState] == 1) {
            int highPress = settingValue[2];
            int lowPress = settingValue[3];

            SharedPreferencesUtil.saveString(context, "setting_angio_highpress", highPress + "");
            SharedPreferencesUtil.saveString(context, "setting_angio_lowpress", lowPress + "");


            int autoState = settingValue[4];
            // An auto value other than 0 or 1 leaves the stored flag as it was.
            if (autoState == 1) {
                SharedPreferencesUtil.saveBoolean(context, "is_angoi_auto_personal", true);
            }else if (autoState == 0){
                SharedPreferencesUtil.saveBoolean(context, "is_angoi_auto_personal", false);
            }

            finishServer();
        }
    }


    @Override
    public void finishServer() {
        if (onAfterDownload != null) {
            LoggerUtil.i("", "电池服务结束");
            onAfterDownload.afterDownload(1);
        }
    }


    /**
     * @Description:读取血压设置状态
     * @return void
     */
    public void readAngioSetting() {
        LoggerUtil.i("是否支持=false");
        SharedPreferencesUtil.saveBoolean(context, "is_support_angio_personal_setting", false);

        // The defaults are written before the request, so a band that never answers leaves 140/90
        // stored and support marked false.
        SharedPreferencesUtil.saveString(context, "setting_angio_highpress", 140 + "");

        SharedPreferencesUtil.saveString(context, "setting_angio_lowpress", 90 + "");

        sendCmdBroadCastToServer("batter_server", BLEPROTOACL_APPTOHAND_READ_ANGIO_SETTING, "读取血压模块设置");
    }

    /**
     * @Description: 设置血压自动测试模式
     * @param highPressure
     * @param lowPressure
     * @return void
     */
    public void settingAngioModel(int highPressure, int lowPressure ,boolean isPersonalOpen) {

        // The command byte is reused from the first byte of the read command. The band tells the
        // two apart by the extra bytes that follow.
        byte high = BLEPROTOACL_APPTOHAND_READ_ANGIO_SETTING[0];
        byte flagO = ConvertHelper.loUint16((short)highPressure);
        byte flagT = ConvertHelper.loUint16((short)lowPressure);

        String msg = "关闭";
        byte flagS=0;
        if (isPersonalOpen) {
            msg = "打开";
            flagS=1;
        }
        // The byte order is command, open flag, high, low. Each pressure is cast to short and
        // reduced to one byte by loUint16.
        byte[] openPersonalSetting = new byte[]{high,flagS,flagO,flagT};


        sendCmdBroadCastToServer("batter_server", openPersonalSetting, "设置血压自动测试的模式-"+msg);
    }


}
