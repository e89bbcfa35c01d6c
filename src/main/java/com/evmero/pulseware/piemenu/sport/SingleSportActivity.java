/*
 * Records one sport session and keeps a per-account history of saved sessions. The start button
 * requires the stored connection flag, then starts a 24-hour CountDownTimer that shows elapsed
 * time, registers a local broadcast receiver, and polls mReal.readToDay() every two seconds on a
 * background executor. Step replies come back as broadcasts, and changeSingleSprotView measures
 * the session as the device total minus the first total received. Long-pressing the start button
 * opens the end dialog, which can save a SingleSportBean with distance and kcal computed from the
 * user's height. Broadcasts marking a health-data read set isReadData, which pauses polling until
 * the read-finish broadcast arrives.
 */
package com.evmero.pulseware.piemenu.sport;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.util.Log;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evmero.pulseware.GPS.utils.DialogUtils;
import com.evmero.pulseware.MainActivity;
import com.evmero.pulseware.piemenu.BaseSecActivity;
import com.evmero.pulsewave.R;
import com.evmero.service.bean.SingleSportBean;
import com.evmero.service.bean.TimeBean;
import com.evmero.service.handler.Real;
import com.evmero.util.ConvertHelper;
import com.evmero.util.DateUtil;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.ToastUtil;
import com.evmero.util.VeeUtil;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Long-click on the start button ends a session, and long-click on a history row deletes that
 * record.
 */
public class SingleSportActivity extends BaseSecActivity implements View.OnClickListener,
        View.OnLongClickListener, AdapterView.OnItemLongClickListener {
    private static final String TAG = "SingleSportActivity";

    @ViewInject(R.id.single_sprot_runtime)
    private TextView singleRunTimeTv;
    @ViewInject(R.id.single_sport_start)
    private Button singleStartBut;
    @ViewInject(R.id.single_sport_step)
    private TextView singleSportCount;
    /**
     * 运动历史条目
     */
    @ViewInject(R.id.single_sport_list)
    private ListView listview;

    /**
     * True from startSingleSport until stopSingleSport. It blocks a second start, decides what
     * back does, and gates scheduledRead.
     */
    private boolean isStartSport = false;
    private TimeTaskTimer mTaskTimer;
    // 读取命令类
    private Real mReal;
    private SingleSportBrocast mSingleSportBro;
    private SingleSportBean mSingleSprot;
    private ScheduledExecutorService scheduledThreadPool;
    private AlertDialog alertDialog;
    private View dialog;
    private AlertDialog dialoga;
    private Button mBtnCancal;
    private Button mBtnOk;
    private EditText mETGpsDesc;
    /**
     * Written by the receiver on the main thread and read by schedReadSport on the executor
     * thread, so it is volatile to make the write visible there.
     */
    private volatile boolean isReadData = false;
    /**
     * The device's step total at the first reply of the session, used as the baseline.
     */
    private int startSportCount = 0;
    /**
     * Steps in this session: current device total minus startSportCount.
     */
    private int runSportCount = 0;
    /**
     * Zero until the first step reply of a session arrives, which marks the moment to capture the
     * baseline.
     */
    private int returnSportItemCount = 0;
    /**
     * Set when a session starts and stored as the record's start time, which deletion later uses
     * as its key.
     */
    private String startTime = "";
    private String runTime = "";
    private String tip = "";

    /**
     * The adapter and the delete handler both read this field, and initListView replaces it on
     * each reload.
     */
    private List<SingleSportBean> list;
    private SingleSportAdapter adapter;

    private static final int INTERVAL = 1000;
    /**
     * 86,400,000 ms, which still fits in an int.
     */
    private static final int MAX_RUNTIME = 24 * 60 * 60 * 1000;// 最大运行时间24h
    /**
     * Seconds between step polls.
     */
    private static final int loopTime = 2;

    private float mHeight = 165.0f;

    private String username = "";

    @ViewInject(R.id.title_back_base)
    private ImageView mBack;
    @ViewInject(R.id.sec_head_img_right)
    private ImageView rightImg;

    @Override
    public void initView() {
        setContentView(R.layout.activity_single_sport);
        ViewUtils.inject(this);
        // Account key for both the history query and saved records. It is "unBinder" when no
        // account is stored.
        username = SharedPreferencesUtil.getString(this, "info_person_account",
                "unBinder");

    }

    @Override
    public void setHeadText() {
        titleText.setText(getString(R.string.single_sport));
    }

    /**
     * 功能概述：初始化数据
     */
    @Override
    public void initData() {
        mReal = new Real(this);
        // Created once and restarted for each session after a cancel.
        mTaskTimer = new TimeTaskTimer(MAX_RUNTIME, INTERVAL);
        rightImg.setVisibility(View.GONE);
        String height = SharedPreferencesUtil.getString(this,
                "person_height", "165");
        // 获得身高，用户计算公里吧数
        mHeight = VeeUtil.getFloatValue(height);
        singleStartBut.setOnClickListener(this);
        mBack.setOnClickListener(this);
        singleStartBut.setOnLongClickListener(this);
        listview.setOnItemLongClickListener(this);
        initListView();
    }

    /**
     * A new adapter is attached only when the loaded list is non-empty. Otherwise any existing
     * adapter stays attached and reads the reassigned field.
     */
    private void initListView() {
        list = getAllSingleSport();
        if (list != null && list.size() > 0) {
            // Orders the rows by SingleSportBean's natural ordering.
            Collections.sort(list);
            adapter = new SingleSportAdapter();
            listview.setDivider(null);
            listview.setAdapter(adapter);
        }
    }

    /**
     * 功能概述：查询当前账户的全部单次运动记录
     */
    public List<SingleSportBean> getAllSingleSport() {

        // Selects only the rows whose accounts column matches the current username.
        List<SingleSportBean> list = new Select()
                .from(SingleSportBean.class)
                .where("accounts=?", username)
                .execute();
        return list;
    }

    /**
     * 功能概述：注册一个广播 单次启动和接受数据的广播
     */
    private void registerBroadCast() {
        // A new receiver is made on every start, and unRegisterBroadCast removes the most recent
        // one.
        this.mSingleSportBro = new SingleSportBrocast();
        IntentFilter pFilter = new IntentFilter();
        pFilter.addAction("read_or_close_step_counts");
        pFilter.addAction("read_wear_data_finish");
        pFilter.addAction("start_watch_reading_date");
        pFilter.addAction("read_device_storage");
        // 广播
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mSingleSportBro, pFilter);
    }

    /**
     * 功能概述：注销广播
     */
    private void unRegisterBroadCast() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mSingleSportBro);
    }

    /**
     * 功能概述：开始按钮事件
     */
    private void startButEvent() {

        // The "is_device_pass_word" preference serves as the connected-device flag here. When it
        // is false, the user gets a toast instead.
        boolean passPwd = SharedPreferencesUtil.getBoolean(this,
                "is_device_pass_word", false);
        if (passPwd) {
            // A press while a session is running does nothing; ending a session needs the long
            // press.
            if (!isStartSport) {
                startSingleSport();
            }
        } else {
            ToastUtil.toastShort(this, getString(R.string.Rate_activity_connect_watch));

        }

    }

    /**
     * 功能概述：开始单次运动
     */
    private void startSingleSport() {
        // 开始测试
        isStartSport = true;
        // Setting this counter back to zero makes the next step reply become the new baseline, so
        // startSportCount needs no reset of its own.
        returnSportItemCount = 0;
        runSportCount = 0;
        startTime = DateUtil.getCurrentTime();
        // 开启定时器，计从户运动时间
        mTaskTimer.start();
        singleStartBut.setText(R.string.over_string);
        // 注册广播
        registerBroadCast();
        // 读取数据
        scheduledRead();

    }

    /**
     * 功能概述：停止运动，不保存数据
     */
    private void stopSingleSport() {
        // 停止测试
        isStartSport = false;
        singleStartBut.setText(R.string.start_string);
        // 停止定时器
        mTaskTimer.cancel();
        // 销毁广播
        unRegisterBroadCast();
        // Resets the label to 00:00:00. Any save must therefore read the label before this runs.
        singleRunTimeTv.setText(getRuntime(0));
        // A shut-down executor rejects new tasks, so it is nulled to make the next session create
        // a fresh one.
        if (scheduledThreadPool != null) {
            // 关闭定时
            scheduledThreadPool.shutdown();
            scheduledThreadPool = null;
        }
    }

    /**
     * The save comes first because it reads runTime from singleRunTimeTv, which stopSingleSport
     * resets to 00:00:00.
     */
    private void stopSingleSportWithSaveSport() {
        // 保存运动数据
        saveSingleSport();
        // 停止运动
        stopSingleSport();
    }

    /**
     * 功能概述：读取手环步数，发送读取命令
     */
    private void scheduledRead() {
        // Polling is always scheduled; each read is skipped while a health data read is running.
        if (isStartSport) {
            LoggerUtil.i("SPROT--scheduledRead");
            if (scheduledThreadPool == null) {
                scheduledThreadPool = Executors
                        .newSingleThreadScheduledExecutor();
            }
            // Starts with no delay and repeats every loopTime seconds. readToDay is therefore
            // called from the executor thread, not the main thread.
            scheduledThreadPool.scheduleAtFixedRate(new schedReadSport(), 0,
                    loopTime, TimeUnit.SECONDS);
        }
    }

    /**
     * 功能概述：保存单次运动数据
     */
    private void saveSingleSport() {
        // The device address may be null if none is stored.
        String bluetoothAddress = SharedPreferencesUtil.getString(this, "device_address",
                null);
        // The run time is taken from the displayed label, so it keeps the hh:mm:ss form produced
        // by getRuntime.
        runTime = singleRunTimeTv.getText().toString();
        LoggerUtil.i("mHeight=" + mHeight);
        // Distance and kcal both come from the session's step count and the user's height.
        double dis = VeeUtil.getDistance(runSportCount, mHeight);
        int kcal = VeeUtil.getKcal(runSportCount, mHeight);
        mSingleSprot = new SingleSportBean(username, bluetoothAddress,
                startTime, runSportCount, dis, kcal, runTime,
                tip);
        mSingleSprot.save();
        // Reloads the list so the new record shows up.
        initListView();
    }

    /**
     * 功能概述：显示对话框
     */
    private void ShowDescriptionDialog() {
        // With no steps counted, a warning appears. Its positive button ends the session without
        // saving, and its negative button keeps it running.
        if (runSportCount == 0) {
            DialogUtils.showDialogSingleSport(this,
                    getString(R.string.launch_activity_warring),
                    getString(R.string.single_soprt_no_data), false,
                    new DialogUtils.CallBack() {

                        @Override
                        public void doPositiveButtonthing() {
                            stopSingleSport();
                        }

                        @Override
                        public void doNegativeButtonthing() {
                        }
                    });

        } else {
            // Otherwise a custom dialog asks for a description. The cancel button, labelled as
            // continue, only dismisses it and the session goes on. OK stores the text as tip and
            // saves.
            final Dialog dialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(
                    R.layout.dialog_single_sport, null);
            Button pCancle = (Button) view.findViewById(R.id.btn_cancle);
            TextView pContent = (TextView) view.findViewById(R.id.tv_content);
            TextView pTitle = (TextView) view.findViewById(R.id.tv_title);
            final EditText pDesc = (EditText) view.findViewById(R.id.et_descriptiom);
            Button pOk = (Button) view.findViewById(R.id.btn_ok);
            pContent.setVisibility(View.GONE);
            pDesc.setVisibility(View.VISIBLE);

            pCancle.setText(getString(R.string.continue_string));
            pOk.setText(getString(R.string.jie_su));
            pTitle.setText(getString(R.string.single_sport_is_over));
            pContent.setText("");
            // Not cancelable, so back cannot close it and the user must pick one of the two
            // buttons.
            dialog.setCancelable(false);
            dialog.setContentView(view);
            dialog.show();
            pCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            pOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    tip = pDesc.getText().toString();
                    stopSingleSportWithSaveSport();
                }
            });

        }
    }

    /**
     * 功能概述：计步数据
     */
    private void changeSingleSprotView(String[] sprotCount) {
        // Hex strings at indexes 1 to 4 are joined into one 32-bit value, read as hexadecimal. For
        // example, "00","00","03","E8" gives "000003E8", which is 1000. An all-FF value is treated
        // as zero.
        String s = sprotCount[1] + sprotCount[2] + sprotCount[3] + sprotCount[4];
        if (s.equals("FFFFFFFF")) {
            s = "0";
        }
        int currentStep = VeeUtil.getInterValueHex(s, 16);
        // The first reply of a session sets the baseline, so the displayed count starts at 0.
        if (returnSportItemCount == 0) {
            returnSportItemCount++;
            startSportCount = currentStep;
        }
        // If the device total falls below the baseline, the baseline moves down to it. For
        // example, with baseline 500 and a reply of 20, the baseline becomes 20 and the count
        // becomes 0.
        if (currentStep < startSportCount) {
            runSportCount = 0;
            startSportCount = currentStep;
        }
        // For example, baseline 1000 and reply 1250 give 250.
        runSportCount = currentStep - startSportCount;
        singleSportCount.setText("" + runSportCount);
    }

    /**
     * 功能概述：把秒数格式化为 时:分:秒
     */
    private String getRuntime(int count) {
        // For example, 3725 seconds gives hour 1, min 2 and sec 5. Each part goes through
        // TimeBean.getTwoStr before the parts are joined with colons.
        int hour = count / 3600;
        int min = (count - hour * 3600) / 60;
        int sec = (count - hour * 3600 - min * 60);
        return TimeBean.getTwoStr(hour) + ":" + TimeBean.getTwoStr(min) + ":"
                + TimeBean.getTwoStr(sec);
    }

    @Override
    public void onDestroy() {
        // A running session is stopped without saving, which unregisters the receiver and shuts
        // down the executor.
        if (isStartSport) {
            stopSingleSport();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed and handed to callBackEvent, so a running session cannot be left
        // without confirming.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            callBackEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void callBackEvent() {
        // While a session runs, confirming stops it without saving and leaves the screen open.
        // Only when no session is running does this finish the activity.
        if (isStartSport) {
            DialogUtils.showDialogSingleSport(this,
                    getString(R.string.launch_activity_warring),
                    getString(R.string.runing_single_sport), false,
                    new DialogUtils.CallBack() {

                        @Override
                        public void doPositiveButtonthing() {
                            stopSingleSport();
                        }

                        @Override
                        public void doNegativeButtonthing() {
                        }
                    });
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.title_back_base:
                callBackEvent();
                break;
            case R.id.single_sport_start:
                startButEvent();
                break;
            default:
                break;
        }

    }

    /**
     * 定时器
     */
    class TimeTaskTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call to
         *                          {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public TimeTaskTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Nothing happens when the 24 hours run out: the label stops updating while the session
         * stays active.
         */
        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long currentTime) {
            long tick = currentTime;
            // onTick gives the time remaining, so elapsed seconds are MAX_RUNTIME minus remaining.
            // For example, with 86,395,000 ms remaining: 5000 / 1000 = 5, shown as 00:00:05.
            int count = (int) (MAX_RUNTIME - tick) / 1000;
            String runtime = getRuntime(count);
            singleRunTimeTv.setText(runtime);
        }

    }

    @Override
    public boolean onLongClick(View view) {
        // 长按事件
        boolean passWord = SharedPreferencesUtil.getBoolean(
                getApplicationContext(), "is_device_pass_word", false);
        if (!passWord) {
            ToastUtil.toastShort(this,
                    R.string.my_evmero_activity_not_connected);
        } else {
            if (isStartSport) {
                ShowDescriptionDialog();
            }
        }
        // Returning false leaves the long click unconsumed, so a click can follow it.
        // startButEvent ignores that click while a session is running.
        return false;
    }

    /**
     * Runs on the scheduled executor thread. A read is skipped while this screen or MainActivity
     * has a health-data read in progress, or when the device flag is false.
     */
    private class schedReadSport implements Runnable {

        @Override
        public void run() {
            boolean passWord = SharedPreferencesUtil.getBoolean(
                    getApplicationContext(), "is_device_pass_word", false);
            LoggerUtil.e(TAG, "---是否在读取数据--" + isReadData);
            if (passWord && !isReadData && !MainActivity.isReadData) {
                LoggerUtil.e(TAG, "---读取计步中--");
                mReal.readToDay();
            } else {
                // Logged both for a missing device flag and for a skip caused by a read in
                // progress.
                LoggerUtil.d(TAG, "未连接");
            }

        }
    }

    /**
     * 功能概述：接收广播的类
     *
     */
    class SingleSportBrocast extends BroadcastReceiver {
        @Override
        public void onReceive(Context content, Intent intent) {
            String action = intent.getAction();
            // A step reply is used only when it has more than six hex strings and the one at index
            // 5 is "00".
            if (action.equals("read_or_close_step_counts")) {
                // 计步数据返回处理
                byte[] value = intent.getByteArrayExtra("value");
                String[] str = ConvertHelper.byte2HexToStrArr(value);
                if (str.length > 6) {
                    if (str[5].equals("00")) {
                        changeSingleSprotView(str);
                    }
                }
            }
            // Marks the start of a health-data read, which pauses step polling until
            // "read_wear_data_finish" clears the flag.
            if (action.equals("start_watch_reading_date")
                    || action.equals("read_device_storage")) {
                LoggerUtil.d("读取开始");
                isReadData = true;
                LoggerUtil.e("正在读取健康数据，计步停一下"
                        + "+isReadData=" + isReadData);
            }
            if (action.equals("read_wear_data_finish")) {
                LoggerUtil.d("读取结束");
                LoggerUtil.e( "读取健康数据结束，计步可以去了");
                isReadData = false;
            }

        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // 长按删除对应的运动历史
        DialogUtils.showDialogSingleSport(this,
                getString(R.string.launch_activity_warring),
                getString(R.string.delete_record), false,
                new DialogUtils.CallBack() {

                    @Override
                    public void doPositiveButtonthing() {
                        // position indexes the same list field the adapter displays, so it selects
                        // the row that was pressed.
                        if (list != null && list.size() > 0) {
                            SingleSportBean singleSportBean = list
                                    .get(position);
                            String startTime = singleSportBean.getStartTime();
                            // Deletes the stored records with the same start time for the current
                            // account.
                            new Delete().from(SingleSportBean.class)
                                    .where("startTimes = ? and accounts = ?", startTime, username)
                                    .execute();
                            // Reloads the field from the database, then tells the adapter its data
                            // changed.
                            initListView();
                            adapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void doNegativeButtonthing() {
                    }
                });
        return false;
    }

    /**
     * 功能概述：列表适配器
     *
     */
    class SingleSportAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the field on every call, so a reload that reassigns list is picked up.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates the row and caches its views in a ViewHolder only when there is no recycled
            // view. A recycled view reuses the holder stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(SingleSportActivity.this, R.layout.item_single_sport, null);
                holder.startTime = (TextView) convertView
                        .findViewById(R.id.tv_gps_start_time);
                holder.tips = (TextView) convertView
                        .findViewById(R.id.tv_gps_description);
                holder.steps = (TextView) convertView
                        .findViewById(R.id.tv_steps);
                holder.runTimes = (TextView) convertView
                        .findViewById(R.id.tv_runtimes);
                holder.dis = (TextView) convertView.findViewById(R.id.tv_dis);

                holder.kcal = (TextView) convertView
                        .findViewById(R.id.tv_kcal);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SingleSportBean singleSportBean = list.get(position);
            holder.startTime.setText(singleSportBean.getStartTime());
            holder.tips.setText(singleSportBean.getTip());
            holder.steps.setText(singleSportBean.getStep() + getString(R.string.step));
            holder.runTimes.setText(singleSportBean.getRunTime());
            holder.dis.setText(singleSportBean.getDis() + getString(R.string.gongli));
            holder.kcal.setText(singleSportBean.getKcal() + getString(R.string.sport_aim_activity_msg4));
            Log.i(TAG,singleSportBean.getStartTime());
            Log.i(TAG, singleSportBean.getTip());
            Log.i(TAG,singleSportBean.getStep()+"");
            Log.i(TAG,singleSportBean.getRunTime());
            Log.i(TAG, singleSportBean.getDis()+"");
            Log.i(TAG, singleSportBean.getKcal()+"");
            return convertView;
        }

    }

    /**
     * 功能概述：ViewHolder
     *
     */
    static class ViewHolder {
        /**
         * Cached row views, so findViewById runs only once per inflated row.
         */
        TextView startTime, tips, steps, dis, runTimes,
                kcal;

    }

}
