/*
 * Shared base for the band data handlers. It holds the context, a list of the last three days and
 * an optional completion listener. Subclasses parse replies in anaylseDate and report completion
 * through finishServer. Commands go out as local broadcasts whose action is the target server
 * name, carrying the command bytes under "cmd" and a description under "option".
 */
package com.evmero.service.handler;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.velrivia.config.ConstantHandler;
import com.evmero.util.DateUtil;

/**
 * 处理BLE返回的数据，并封装数据
 * @ClassName: BaseDataHandle
 */
public abstract class BaseDataHandle  implements ConstantHandler{

    protected Context context;

    protected String[] threeDay;

    protected OnAfterDownload onAfterDownload;

    public void setOnAfterDownload(OnAfterDownload onAfterDownload) {
        this.onAfterDownload = onAfterDownload;
    }

    public BaseDataHandle(Context context) {
        super();
        this.context = context;

        // This is computed once per handler, so the three days stay fixed for the handler's whole
        // life.
        threeDay = DateUtil.getLastThreeDay();

    }


    /**
     * 处理数据
     * @param value Byte[]类型的数据
     */
    public abstract int anaylseDate(byte[] value, String option, String keyWhereAnaly);

    /**
     * @Description: 结束服务
     * @fun 回调通知当前类的任务已经完成
     * @return void
     */
    public abstract void finishServer();

    /**
     * 作为回调方法的接口
     */
    public interface OnAfterDownload {
        void afterDownload(int option);
    }

    /**
     * 发送广播至server
     * @param msg
     * @return void
     */
    protected void sendCmdBroadCastToServer(String useWhatServer, byte[] cmd, String msg) {

        Intent pIntent = new Intent(useWhatServer);
        pIntent.putExtra("cmd", cmd);
        pIntent.putExtra("option", msg);

        // Only receivers registered with LocalBroadcastManager in this process get this intent.
        LocalBroadcastManager.getInstance(context).sendBroadcast(pIntent);
    }

    /**
     * 启动Activity
     * @param intent
     */
    public void startActivity(Intent intent) {
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 通知关闭
     * @param action
     * @return void
     */
    public void closeNotify(String action) {
        // This sends a bare local broadcast with no extras. The action string alone carries the
        // meaning.
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
