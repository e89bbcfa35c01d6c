/*
 * Sends commands that start and stop live step and heart-rate reporting and that request today's
 * steps. It does not parse any reply: anaylseDate returns 0 and finishServer does nothing, so no
 * listener is ever notified. Reading today's steps and reading live steps go to "batter_server",
 * while both heart-rate commands and the stop-steps command go to "battery_server_original".
 */
package com.evmero.service.handler;

import android.content.Context;

import com.evmero.util.LoggerUtil;

/**
 * 实时步数和实时心率 以及 当日步数(特殊字眼,怕弄混淆)
 *
 */
public class Real extends BaseDataHandle {

    public Real(Context context) {
        super(context);
    }


    @Override
    public int anaylseDate(byte[] value, String option, String keyWhereAnaly) {
        return 0;
    }

    @Override
    public void finishServer() {

    }

    /**
     * @Description:读取实时计步
     * @return void
     */
    public void readCurrentStep() {
        sendCmdBroadCastToServer("batter_server", BLEPROTOACL_APPTOHAND_READSTEP_CURRENT, "读实时的步数");
    }

    /**
     * @Description: 关闭实时步数
     * @return void
     */
    public void closeCurrentStep() {
        // This stop command targets a different server action from the one used by
        // readCurrentStep.
        sendCmdBroadCastToServer("battery_server_original", BLEPROTOACL_APPTOHAND_CLOSE_STEP, "关闭实时的步数");
    }

    /**
     * @Description: 读实时心率
     * @return void
     */
    public void readCurrentHeart() {
        LoggerUtil.w("读取实时心率!!!!");
        // Both heart-rate commands carry English tags in "option" rather than descriptions.
        sendCmdBroadCastToServer("battery_server_original", BLEPROTOACL_APPTOHAND_READ_RATE_CURRENT, "read_rate_desc");
    }

    /**
     * @Description: 关闭实时心率
     * @return void
     */
    public void closeCurrentHeart() {
        LoggerUtil.w("关闭实时心率!!!!");
        sendCmdBroadCastToServer("battery_server_original", BLEPROTOACL_APPTOHAND_CLOSE_RATE_CURRENT, "stop_read_rate_desc");
    }

    /**
     * @Description: 读当天步数
     * @return void
     */
    public void readToDay() {

        sendCmdBroadCastToServer("batter_server", BLEPROTOACL_APPTOHAND_READSTEP_NORMAL, "读当天的步数");
    }


}
