/*
 * Shows one day's step count, distance and kcal, with a donut progress ring toward a step aim kept
 * in shared preferences. On resume it reads the person's height and aim, loads the last stored
 * SportBean for the shown date, registers a local broadcast receiver and starts a single-thread
 * executor; onPause stops both. Every few seconds the executor calls Real.readToDay() unless a
 * bulk health-data read is flagged in isReadData. The receiver decodes live step packets into the
 * view, but only while today is shown. Health tips are fetched once over HTTP, parsed with Gson
 * into healthTiplist and written into the tip line, with a local text used when no list is
 * available.
 */
package com.evmero.pulseware.piemenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velrivia.config.HttpUrl;
import com.evmero.pulseware.GPS.GpsSportActivity;
import com.evmero.pulseware.history.SportHistory;
import com.evmero.pulseware.piemenu.sport.SingleSportActivity;
import com.evmero.pulseware.piemenu.sport.SportAimActivity;
import com.evmero.pulseware.secaci.customview.DonutProgress;
import com.evmero.pulsewave.R;
import com.evmero.service.bean.SportBean;
import com.evmero.service.handler.Real;
import com.evmero.service.json.bean.HealthTipBean;
import com.evmero.sql.SqlHelper;
import com.evmero.util.ConvertHelper;
import com.evmero.util.DateUtil;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.StringUtils;
import com.evmero.util.ToastUtil;
import com.evmero.util.VeeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SportActivity extends BaseSecActivity implements
        View.OnClickListener {

    /**
     * Set by setProgressView as an integer percentage from 0 to 100 of AimSportCount.
     */
    @ViewInject(R.id.sprot_progress)
    private DonutProgress mSportprogress;

    // 点击了Kcal，点击了distance,点击了步数
    public static final int TYPE_KCAL = 0;
    /**
     * These values are also positions in healthTiplist: setTipContent uses the tip at index type,
     * so the server list is read in kcal, step, distance order.
     */
    public static final int TYPE_STEP = 1;
    public static final int TYPE_DISTANCE = 2;

    @ViewInject(R.id.sport_view_distance)
    private LinearLayout mDistanceView;

    @ViewInject(R.id.sport_view_step)
    private LinearLayout mStepView;

    @ViewInject(R.id.sport_view_kcal)
    private LinearLayout mKcalView;

    @ViewInject(R.id.sport_top_left)
    private ImageView mDateLeft;

    @ViewInject(R.id.sport_top_right)
    private ImageView mDateRight;

    @ViewInject(R.id.sport_date)
    private TextView mSportDate;

    @ViewInject(R.id.sport_center_type_txt)
    private TextView mCenterType;

    @ViewInject(R.id.sport_center_count_txt)
    private TextView mCenterCount;

    @ViewInject(R.id.sport_step_txt)
    private TextView mStep;

    @ViewInject(R.id.sport_distance_txt)
    private TextView mDistance;

    @ViewInject(R.id.sport_kcal_txt)
    private TextView mKcal;

    @ViewInject(R.id.sport_single_sport)
    private LinearLayout mSingleSport;

    @ViewInject(R.id.sport_sport_gps)
    private LinearLayout mGPSSport;

    @ViewInject(R.id.sport_weixin_sport)
    private LinearLayout mWXSport;

    @ViewInject(R.id.sport_aim)
    private TextView mAim;

    @ViewInject(R.id.sport_aim_but)
    private RelativeLayout mAimBut;
    @ViewInject(R.id.sport_tip)
    private TextView mSportTip;

    /**
     * Last step count decoded from a device packet by changeRelaView; it is shown only when Dates
     * is today.
     */
    private int currentStep = 0;
    private int AimKcal = 0;
    /**
     * Step aim read from the "aim_sport_count" preference in getPersonInfo; AimDistance and
     * AimKcal are derived from it and mHeight.
     */
    private int AimSportCount = 0;
    private double AimDistance = 0;
    private float mHeight;
    private float mWeight;
    private SportBrocast mSportBrocast;
    private static final String TAG = "SportActivity";
    /**
     * Metric currently shown in the centre; click handlers change it, and every refresh path
     * passes it on so the selection survives data updates.
     */
    private int type_but = TYPE_STEP;

    /**
     * Date currently shown, as produced by DateUtil; it is the key for the database query and is
     * compared with today to gate live updates and the right arrow.
     */
    private String Dates = "";

    private HttpUtils httpUtils;
    private String tipResult;
    /**
     * Stays null until a server response parses; read on the UI path by setCenterCountView and
     * setTipContent.
     */
    private List<HealthTipBean> healthTiplist;
    private String mLocale;
    private int mStepCount;
    private double tipDistance;
    private double tipKcal;
    /**
     * Divisor for the fallback tip: kcal / 115, rounded to one decimal.
     */
    private static final int riceKcal = 115;
    private static final int trainLength = 25;
    private Real mReal;
    /**
     * Written by the broadcast receiver and read by the executor thread, hence volatile; while
     * true the scheduled read is skipped.
     */
    volatile boolean isReadData = false;
    /**
     * Period in seconds between scheduled step reads.
     */
    private static volatile int loopTime = 3;//定时取请求步数的时间间隔
    /**
     * Created in scheduledRead and shut down and nulled in onPause, so each resume starts with a
     * fresh executor.
     */
    ScheduledExecutorService scheduledThreadPool;

    /**
     * Injects the annotated views; every other method depends on those fields being set first.
     * mLocale keeps only the language code, which setTipContent compares with "zh".
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_sec_sport);
        ViewUtils.inject(this);
        httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(1000);
        mLocale = getResources().getConfiguration().locale.getLanguage();
    }

    @Override
    public void setHeadText() {
        titleText.setText(getString(R.string.sport));
    }

    /**
     * Uses the injected views, so it relies on initView having run. The date starts at today, and
     * the right arrow starts disabled because the view never moves past today.
     */
    @Override
    public void initData() {
        Dates = DateUtil.getSystemDay();
        setOnClickEvent();
        mDateRight.setEnabled(false);
        mReal = new Real(SportActivity.this);
        // The tip request is started only here, so tips are fetched once per activity instance,
        // not on each resume.
        getTipContentRunnable();
    }


    /**
     * getPersonInfo must come before the view updates, because setView needs mHeight and
     * setProgressView needs AimSportCount; getSportView then replaces the zero placeholder drawn
     * by initTextView with stored data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getPersonInfo();
        initTextView();
        getSportView(Dates);
        setBroadCast();
        scheduledRead();//开启定时读取计步功能
    }


    /**
     * 定时读取当天计步
     */
    private void scheduledRead() {
        // First read after 2 seconds, then every loopTime seconds at a fixed rate, until onPause
        // shuts the executor down.
        LoggerUtil.i("SPROT--scheduledRead");
        if (scheduledThreadPool == null) {
            scheduledThreadPool = Executors.newSingleThreadScheduledExecutor();
        }
        scheduledThreadPool.scheduleAtFixedRate(new schedReadSport(), 2, SportActivity.loopTime, TimeUnit.SECONDS);

    }

    /**
     * 在新线程内获取健康提示信息，请求成功后覆盖默认内容
     */
    private void getTipContentRunnable() {
        // getTipContent only queues an asynchronous request, and its return value is not used
        // here.
        new Thread(new Runnable() {

            @Override
            public void run() {
                getTipContent();
            }
        }).start();
    }

    @Override
    protected void onPause() {
        LoggerUtil.i("SPROT--onPause");
        super.onPause();
        //停止定时任务
        if (scheduledThreadPool != null) {
            scheduledThreadPool.shutdown();
            scheduledThreadPool = null;
        }
        unRegisterBroadCast();
    }

    /**
     * When no value is stored, height defaults to 165 and weight to 80. The aim falls back to the
     * current field value, 0 the first time, which leaves the progress ring at 0.
     */
    private void getPersonInfo() {
        String height = SharedPreferencesUtil.getString(this,
                "person_height", "165");
        String weight = SharedPreferencesUtil.getString(this,
                "person_weight", "80");
        SharedPreferencesUtil.getString(this, "person_sex",
                "F");

        mHeight = VeeUtil.getFloatValue(height);
        mWeight = VeeUtil.getFloatValue(weight);

        // 默认的目标计步值
        AimSportCount = SharedPreferencesUtil.getInt(this,"aim_sport_count",AimSportCount);
        AimDistance = VeeUtil.getDistance(AimSportCount, mHeight);
        AimKcal = VeeUtil.getKcal(AimSportCount, mHeight);
    }

    private void initTextView() {
        mSportDate.setText(Dates);
        setView(mStepCount, mHeight, TYPE_KCAL);
    }

    private void setOnClickEvent() {
        mKcalView.setOnClickListener(this);
        mDistanceView.setOnClickListener(this);
        mStepView.setOnClickListener(this);
        mHistoryImg.setOnClickListener(this);
        mDateLeft.setOnClickListener(this);
        mDateRight.setOnClickListener(this);
        mSingleSport.setOnClickListener(this);
        mGPSSport.setOnClickListener(this);
        mWXSport.setOnClickListener(this);
        mAimBut.setOnClickListener(this);
    }

    /**
     * A new receiver is built and registered on each resume and removed in onPause, so only one is
     * active at a time.
     */
    public void setBroadCast() {
        this.mSportBrocast = new SportBrocast();
        IntentFilter pFilter = new IntentFilter();
        pFilter.addAction("read_or_close_step_counts");
        pFilter.addAction("read_wear_data_finish");
        pFilter.addAction("start_watch_reading_date");
        pFilter.addAction("read_device_storage");
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mSportBrocast, pFilter);
    }

    public void unRegisterBroadCast() {
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mSportBrocast);
    }

    /**
     * @param count  步数
     * @param height 身高
     * @param type   哪个参数修改textview的内容：{@link #TYPE_KCAL}、{@link #TYPE_STEP}、{@link #TYPE_DISTANCE}
     */
    private void setView(int count, float height, int type) {
        // The three text views are written before setCenterCountView runs because it and
        // setTipContent read their values back from mKcal and mDistance. kcal is shown truncated
        // to an int.
        double distance = VeeUtil.getDistance(count, height);
        double kcal = VeeUtil.getKcal(count, height);

        mStep.setText(count + "");
        mDistance.setText(distance + "");
        mKcal.setText((int) kcal + "");
        setCenterCountView(type);
        setProgressView(count);
        tipDistance = distance;
        tipKcal = kcal;
    }

    /**
     * 计算目标完成百分比：超过100取100，在0与1之间取1
     *
     * @param count 步数
     */

    private void setProgressView(int count) {
        // Examples with an aim of 10000: 3000 steps give 30; 50 steps give 0.5, raised to 1 so any
        // activity shows; 12000 give 120, capped at 100. With an aim of 0 the ring stays at 0.
        float progresValue = 0;
        if (AimSportCount != 0) {
            progresValue = ((float) count / (float) AimSportCount) * 100;
        }
        if (progresValue > 100) {
            progresValue = 100;
        }
        if (progresValue > 0 && progresValue < 1) {
            progresValue = 1;
        }
        mSportprogress.setProgress((int) progresValue);
    }

    /**
     * 更新中间的数值与目标文字
     *
     * @param type {@link #TYPE_KCAL}、{@link #TYPE_STEP} 或 {@link #TYPE_DISTANCE}
     */

    private void setCenterCountView(int type) {
        String kcal = mKcal.getText().toString();
        double akal = VeeUtil.getInterValue(kcal);
        double pKcal = VeeUtil.getInterValue(kcal) / riceKcal;
        double aKcal = Math.round(pKcal * 10) / 10.0;
        String dis = mDistance.getText().toString();
        mCenterCount.setText(dis);
        double aDis = VeeUtil.getInterValue(dis);
        double step = VeeUtil.getDoubleValue(dis) * 1000;
        double item = step / trainLength;

        // Every case labels the aim with the same target_steps string, followed by the aim value
        // for the chosen metric.
        switch (type) {
            case TYPE_KCAL:
                mCenterCount.setText(VeeUtil.getInterValue(kcal) + "");
                mAim.setText(getString(R.string.target_steps) + AimKcal);
                break;
            case TYPE_STEP:
                mCenterCount.setText(mStep.getText());
                mAim.setText(getString(R.string.target_steps) + AimSportCount);
                break;
            case TYPE_DISTANCE:
                mCenterCount.setText(dis);
                mAim.setText(getString(R.string.target_steps) + AimDistance);

                break;

            default:
                mCenterCount.setText(mStep.getText());
                mAim.setText(getString(R.string.target_steps) + AimSportCount);
                break;
        }

        // The tip is refreshed on every centre update, using whatever list has arrived by then.
        setTipContent(type, healthTiplist);
    }

    /**
     * set Tip content
     *
     * @param type          textview
     *                      {@link #TYPE_KCAL},{@link #TYPE_STEP} or {@link
     *                      #TYPE_DISTANCE}
     * @param healthTiplist Tip
     *                      bean,给出实际数值的比例来替换服务器内容中的NNN
     */
    public void setTipContent(int type, List<HealthTipBean> healthTiplist) {
        // dis comes from mDistance, which setView fills with a double's string form, so
        // Double.valueOf can parse it.
        String kcal = mKcal.getText().toString();
        double akal = VeeUtil.getInterValue(kcal);
        double pKcal = VeeUtil.getInterValue(kcal) / riceKcal;
        String dis = mDistance.getText().toString();
        double aDis = VeeUtil.getDoublePosition(Double.valueOf(dis), 2);
        double aKcal = Math.round(pKcal * 10) / 10.0;// 保留一位小数

        // get(type) needs at least type + 1 entries; a non-empty list shorter than three fails for
        // the step or distance tips.
        if (healthTiplist != null && healthTiplist.size() > 0) {

            HealthTipBean healthTipBean = healthTiplist.get(type);
            double param1 = Double.valueOf(healthTipBean.getParam1());
            double nnn = 0;
            // The kcal tip divides kcal by the server's param1; the step and distance tips both
            // divide distance by it. The result replaces "NNN" in the template, for example 230
            // kcal with param1 115 gives 2.0.
            if (type == TYPE_KCAL) {
                nnn = VeeUtil.getDoublePosition(akal / param1, 2);
            } else {
                nnn = VeeUtil.getDoublePosition(aDis / param1, 2);
            }
            LoggerUtil.i(TAG, mLocale);
            if (mLocale.equals("zh")) {
                LoggerUtil.i(TAG, "mLocale:" + mLocale);
                mSportTip.setText(healthTipBean.getValue_ch().replace("NNN", nnn + ""));
            } else {
                LoggerUtil.i(TAG, "mLocale:" + mLocale);
                mSportTip.setText(healthTipBean.getValue_en().replace("NNN", nnn + ""));
            }
        } else {//服务器数据为空的情况
            String tipAfter = getString(R.string.step_out) + aKcal
                    + getString(R.string.step_out1);
            mSportTip.setText(tipAfter);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clears the highlight on all six selectable views first, so only the one tapped below
        // keeps drink_press.
        if (id == R.id.sport_view_kcal || id == R.id.sport_view_distance
                || id == R.id.sport_view_step
                || id == R.id.sport_single_sport || id == R.id.sport_sport_gps
                || id == R.id.sport_weixin_sport) {
            mKcalView.setBackgroundResource(0);
            mDistanceView.setBackgroundResource(0);
            mStepView.setBackgroundResource(0);
            mSingleSport.setBackgroundResource(0);
            mGPSSport.setBackgroundResource(0);
            mWXSport.setBackgroundResource(0);
        }
        switch (id) {
            // mHistoryImg is wired in setOnClickEvent to this handler; the history screen receives
            // the current aim.
            case R.id.sec_head_img_right:
                Intent pIntent = new Intent(SportActivity.this,
                        SportHistory.class);
                pIntent.putExtra("aim_sportcount",AimSportCount);
                startActivity(pIntent);
                break;
            case R.id.sport_top_left:
                // Moving back always leaves a day before today, so the right arrow is enabled
                // again.
                Dates = DateUtil.getOffsetDate(Dates, -1);
                getSportView(Dates);
                mSportDate.setText(Dates);

                if (!mDateRight.isEnabled()) {
                    mDateRight
                            .setImageDrawable(getResources().getDrawable(
                                    R.drawable.healthrepo_see_right));
                    mDateRight.setEnabled(true);
                }
                break;
            case R.id.sport_top_right:
                Dates = DateUtil.getOffsetDate(Dates, +1);

                getSportView(Dates);
                mSportDate.setText(Dates);
                // Once the view reaches today, the arrow is disabled and greyed, which keeps Dates
                // from passing the current day.
                if (Dates.equals(DateUtil.getSystemDay())) {
                    mDateRight.setEnabled(false);
                    mDateRight.setImageDrawable(getResources().getDrawable(
                            R.drawable.healthrepo_see_right_gray));
                }
                break;
            case R.id.sport_aim_but:
                // The current aim is passed along; when the user returns, onResume rereads the aim
                // from preferences.
                Intent intent = new Intent(this, SportAimActivity.class);
                intent.putExtra("aimSprotCount", AimSportCount);
                startActivity(intent);
                break;
            case R.id.sport_view_step:
                type_but = TYPE_STEP;// 步数
                mCenterType.setText(getString(R.string.sport_aim_activity_step));
                mStepView.setBackgroundResource(R.drawable.drink_press);
                setCenterCountView(type_but);
                break;

            case R.id.sport_view_distance:
                type_but = TYPE_DISTANCE;// 距离
                mCenterType.setText(getString(R.string.gongli));
                mDistanceView.setBackgroundResource(R.drawable.drink_press);
                setCenterCountView(type_but);
                break;

            case R.id.sport_view_kcal:
                type_but = TYPE_KCAL;// 卡路里
                mCenterType.setText(getString(R.string.sport_aim_activity_msg4));
                mKcalView.setBackgroundResource(R.drawable.drink_press);
                setCenterCountView(type_but);
                break;
            case R.id.sport_sport_gps:
                mGPSSport.setBackgroundResource(R.drawable.drink_press);
                Intent gpsIntent = new Intent(this, GpsSportActivity.class);
                startActivity(gpsIntent);
                break;
            case R.id.sport_single_sport:
                mSingleSport.setBackgroundResource(R.drawable.drink_press);
                Intent singleIntent =
                        new Intent(this, SingleSportActivity.class);
                startActivity(singleIntent);
                break;
            case R.id.sport_weixin_sport:
                mWXSport.setBackgroundResource(R.drawable.drink_press);
                ToastUtil.toastShort(SportActivity.this,
                        getString(R.string.working));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    class SportBrocast extends BroadcastReceiver {
        /**
         * LocalBroadcastManager delivers on the main thread, so the views can be updated directly
         * here.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("read_or_close_step_counts")) {
                byte[] value = intent.getByteArrayExtra("value");
                String[] hexStrArr = ConvertHelper
                        .byte2HexToStrArr(value);
                // A packet needs more than six hex fields; field 5 equal to "00" marks a
                // step-count packet.
                if (hexStrArr.length > 6) {
                    String type = hexStrArr[5];
                    if (type.equals("00")) {
                        changeRelaView(hexStrArr);
                    }
                    if (type.equals("04")) {
                    }
                }
            }

            // The start of a watch or storage read pauses scheduled step polling until
            // "read_wear_data_finish" clears the flag.
            if (action.equals("start_watch_reading_date")
                    || action.equals("read_device_storage")) {
                LoggerUtil.d(TAG, "读取开始");
                isReadData = true;
                LoggerUtil.e(TAG, "正在读取健康数据，计步停一下" + "+isReadData=" + isReadData);
            }
            if (action.equals("read_wear_data_finish")) {
                LoggerUtil.d(TAG, "读取结束");
                LoggerUtil.e(TAG, "读取健康数据结束，计步可以去了");
                isReadData = false;

            }
        }

    }

    /**
     * Fields 1 to 4 are joined into one big-endian hex number, for example "00","00","0B","B8"
     * gives 0x0BB8 = 3000. "FFFFFFFF" is treated as 0, and 0 never replaces the shown value.
     */
    private void changeRelaView(String[] hexStrArr) {
        String stepCountStr = "0";
        stepCountStr = hexStrArr[1] + hexStrArr[2] + hexStrArr[3] + hexStrArr[4];
        if (stepCountStr.equals("FFFFFFFF")) {
            stepCountStr = "0";
        }
        currentStep = VeeUtil.getInterValueHex(stepCountStr, 16);
        // Live counts are shown only while today is displayed, so browsing an earlier day is not
        // overwritten; nothing is written to the database.
        if (currentStep != 0 && Dates.equals(DateUtil.getSystemDay())) {
            setView(currentStep, mHeight, type_but);
        }
    }

    /**
     * 获取显示的数据
     *
     * @param day 以某天为Key
     */
    private void getSportView(String day) {
        // When a day has several rows, the last one returned is used; with no rows the view shows
        // 0 steps.
        SportBean sport = null;
        List<SportBean> sportList = SqlHelper.getInstance(this).getSport(day);
        if (sportList != null && !sportList.isEmpty()) {
            int size = sportList.size();
            sport = sportList.get(size - 1);
        }
        int step = 0;
        if (sport != null) {
            step = sport.getStepCount();
        }
        setView(step, mHeight, type_but);
    }

    /**
     * 获取服务器上的健康提示
     *
     * @return
     */
    public String getTipContent() {

        // send returns before either callback runs, so the returned value is the tipResult from
        // before this request, null on the first call.
        httpUtils.send(HttpRequest.HttpMethod.GET,
                HttpUrl.GET_HEALTH_TIP_LIST,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // With no parsed list, the refresh below shows the local fallback tip; the
                        // error text itself is not displayed here.
                        tipResult = getString(R.string.person_health_info_activity_net_err);
                        setCenterCountView(type_but);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        tipResult = resultInfo.result;
                        gsonToBean(tipResult);
                        LoggerUtil.i(TAG, "tipResult :" + tipResult);
                    }
                });
        return tipResult;
    }

    /**
     * Expects a JSON array of HealthTipBean. If parsing throws, the assignment is skipped and
     * healthTiplist keeps its earlier value, so the view is refreshed only when some list exists.
     */
    private void gsonToBean(String tipResult) {
        if (!StringUtils.isEmpty(tipResult)) {
            HealthTipBean bean = new HealthTipBean();
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<HealthTipBean>>() {
                }.getType();
                healthTiplist = gson.fromJson(tipResult, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (healthTiplist != null) {
                setCenterCountView(type_but);
            }
        }
    }

    private class schedReadSport implements Runnable {

        /**
         * Runs on the executor thread. It reads only when the "is_device_pass_word" preference is
         * true and no bulk read is in progress; otherwise this tick is skipped and the next one
         * tries again.
         */
        @Override
        public void run() {
            boolean readStepSafe = SharedPreferencesUtil.getBoolean(getApplicationContext(), "is_device_pass_word", false);
            LoggerUtil.e(TAG, "---是否在读取数据--" + isReadData);
            if (readStepSafe && !isReadData) {
                LoggerUtil.e(TAG, "---读取计步中--");
                mReal.readToDay();
            } else {
                LoggerUtil.d(TAG, "未连接");
            }

        }

    }

}
