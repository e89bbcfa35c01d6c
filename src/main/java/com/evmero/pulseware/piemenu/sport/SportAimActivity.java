/*
 * Screen for choosing a step target. It reads the profile and the current target from shared
 * preferences, suggests a target from sex, weight and height, and shows the chosen count with
 * derived figures. The count can be stepped by 100, typed into an EditText, or reset to the
 * suggestion. Save posts it to the server; on success it is stored locally and, when a device flag
 * is set, passed to SportDataHandle. Separately, a GET request fetches intake and output calorie
 * records, which fill a grouped bar chart of up to seven entries.
 */
package com.evmero.pulseware.piemenu.sport;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Legend.LegendPosition;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.YAxisLabelPosition;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.evmero.http.bean.UserInfo;
import com.evmero.pulseware.history.bean.TargetCalBean;
import com.evmero.pulseware.secaci.customview.BarMarkerView;
import com.evmero.pulsewave.R;
import com.evmero.service.handler.SportDataHandle;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.ToastUtil;
import com.evmero.util.VeeUtil;

import java.util.ArrayList;

/**
 * 运动目标设置
 *
 */
public class SportAimActivity extends Activity implements SharePre,
        OnTouchListener, OnEditorActionListener, OnChartGestureListener {

    /**
     * Marker shown on the chart when a bar is selected; it is created in init because
     * setChartProperty attaches it.
     */
    BarMarkerView mMarkView;
    @ViewInject(R.id.sport_aim_chart)
    private BarChart mSportAimChart;
    @ViewInject(R.id.sport_aim_sportcount)
    private TextView mSportCountTv;
    @ViewInject(R.id.sport_aim_samecount)
    private TextView mSportSameCount;
    @ViewInject(R.id.sport_aim_tip)
    private TextView mSportAimTip;
    @ViewInject(R.id.sport_aim_sportcount_edit)
    private EditText mSportAimEdit;
    @ViewInject(R.id.scrollview)
    private ScrollView mScrollView;

    /**
     * Shared client for both requests; created in init, so getAimTargetCal must run after init.
     */
    private HttpUtils mHttpUtils;

    // 颜色
    private int white = 0;
    private int incolor;
    private int outcolor;

    // 数据
    private int aimSportCount_setting = 0;
    /**
     * Working target that every button and edit changes, and the value uploaded and saved.
     */
    private int aimSportCount = 0;
    /**
     * Suggested target from VeeUtil.getAimSportCount; the redefault button copies it into
     * aimSportCount.
     */
    private int aimSport = 0;
    /**
     * Upper limit applied by the right button and both edit-commit paths.
     */
    private static final int MAX_SPORT_AIM = 65535;
    private String mSex;
    private float mHeight = 0;
    private float mWeight = 0;
    private String mBirthday;
    /**
     * Authorization header value sent with both requests; empty if the preference was never
     * stored.
     */
    private String mAuthroized;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_sport_aim);
        ViewUtils.inject(this);
        init();
        getAimTargetCal();
        setChartProperty();
        mSportAimEdit.setOnEditorActionListener(this);
        mScrollView.setOnTouchListener(this);
    }

    /**
     * 初始化
     */
    private void init() {
        white = this.getResources().getColor(R.color.white);
        incolor = this.getResources().getColor(R.color.incolor);
        outcolor = this.getResources().getColor(R.color.outcolor);
        mMarkView = new BarMarkerView(this, R.layout.custom_marker_view);

        // The 3000 passed here is the client's timeout setting.
        mHttpUtils = new HttpUtils(3000);

        // Profile values must be loaded before showCountInfo, which needs mHeight for the
        // distance.
        getPersonInfo();

        showCountInfo(aimSportCount_setting);
    }


    /**
     * 读取个人信息
     */
    private void getPersonInfo() {
        // Height and weight are stored as strings and converted with VeeUtil.getFloatValue below.
        String height = SharedPreferencesUtil.getString(this,
                "person_height", "165");
        String weight = SharedPreferencesUtil.getString(this,
                "person_weight", "165");

        mSex = SharedPreferencesUtil.getString(this, "person_sex",
                "M");
        mHeight = VeeUtil.getFloatValue(height);
        mWeight = VeeUtil.getFloatValue(weight);

        mAuthroized = SharedPreferencesUtil.getString(this,
                "http_authorzation", "");
        mBirthday = SharedPreferencesUtil.getString(this, "person_born",
                "1985-10-01");

        // The stored preference wins over the intent extra: an extra of 3000 with a saved 8000
        // gives 8000, and with nothing saved gives 3000. With neither, the target is 1000.
        aimSportCount_setting = this.getIntent().getIntExtra("aimSprotCount",
                1000);
        aimSportCount_setting = SharedPreferencesUtil.getInt(this,
                "aim_sport_count", aimSportCount_setting);
        aimSportCount = aimSportCount_setting;

        // The suggestion is computed once here and shown in the tip text; later edits do not
        // change it.
        aimSport = VeeUtil.getAimSportCount(mSex, mWeight, mHeight);
        mSportAimTip.setText(getString(R.string.sport_aim_activity_msg)
                + aimSport
                + getString(R.string.sport_aim_activity_step));
    }

    @OnClick({R.id.title_back, R.id.sport_aim_save, R.id.sport_aim_but_left,
            R.id.sport_aim_sportcount, R.id.sport_aim_but_right,
            R.id.sport_aim_redefault})
    public void OnClick(View view) {
        // Every branch, title_back included, falls through to showCountInfo at the end, so the
        // count text and derived figures always match aimSportCount.
        int id = view.getId();
        switch (id) {
            case R.id.title_back:
                finish();
                break;
            case R.id.sport_aim_save:
                // Committing the EditText first makes sure a typed value that was never confirmed
                // is the one uploaded.
                setEidtGoneView();
                uploadAimSportCount(aimSportCount);
                break;
            case R.id.sport_aim_but_left:
                // Only steps down when at least 100 remain, so the count never goes negative: 50
                // stays 50, while 150 becomes 50.
                if (aimSportCount >= 100) {
                    aimSportCount -= 100;
                }
                break;
            case R.id.sport_aim_sportcount:
                // Swaps the label for an EditText prefilled with the current count, then opens the
                // soft keyboard so the user can type.
                mSportAimEdit.setText(aimSportCount + "");
                mSportCountTv.setVisibility(View.GONE);
                mSportAimEdit.setVisibility(View.VISIBLE);
                mSportAimEdit.requestFocus();
                mSportAimEdit.setFocusable(true);
                InputMethodManager inputManager = (InputMethodManager) SportAimActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.sport_aim_but_right:
                // Adds first, then clamps: 65500 becomes 65600, is cut to 65535, and a toast
                // reports the limit.
                aimSportCount += 100;
                if (aimSportCount >= MAX_SPORT_AIM) {
                    aimSportCount = MAX_SPORT_AIM;
                    ToastUtil.toastShort(this,
                            R.string.sport_aim_activity_max_step);
                }
                break;
            case R.id.sport_aim_redefault:
                // Resetting also closes any open edit so that the label showing the suggested
                // count is visible.
                aimSportCount = aimSport;
                mSportAimEdit.setVisibility(View.GONE);
                mSportCountTv.setVisibility(View.VISIBLE);
                break;
        }
        showCountInfo(aimSportCount);
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        // Hiding needs a window token from the focused view, so nothing happens when no view has
        // focus or the window's soft input mode is already hidden.
        if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (this.getCurrentFocus() != null)
                // 隐藏软键盘
                inputMethodManager.hideSoftInputFromWindow(this
                        .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示步数信息
     *
     * @param count
     */
    private void showCountInfo(int count) {
        // Distance comes from the step count and height. The bicycle time is distance / 15 rounded
        // to two decimals: a distance of 10 gives 0.6667, then round(66.67) = 67, then 0.67. The
        // last figure is distance * 65.4 truncated, so 10 gives 654.
        double distance = VeeUtil.getDistance(count, mHeight);
        double bicycleTime = distance / 15.0;
        bicycleTime = Math.round(bicycleTime * 100) / 100.0;
        mSportCountTv.setText(count
                + getString(R.string.sport_aim_activity_step));
        mSportSameCount.setText(getString(R.string.sport_aim_activity_msg1)
                + " " + distance
                + getString(R.string.sport_aim_activity_msg2)
                + " " + bicycleTime
                + getString(R.string.sport_aim_activity_msg3)
                + " " + (int) (distance * 65.4)
                + getString(R.string.sport_aim_activity_msg4));

    }

    private void setChartProperty() {
        // 全透明的白色
        int alphaWhite = 0x00FFFFFF;
        mSportAimChart.setDrawBarShadow(false);
        mSportAimChart.setMarkerView(mMarkView);
        mSportAimChart.setGridBackgroundColor(alphaWhite);
        mSportAimChart.setDescription("");
        mSportAimChart.setDrawBorders(false);
        mSportAimChart.setPinchZoom(false);
        mSportAimChart.setScaleXEnabled(true);
        // The Y-axis animation runs on whatever data the chart holds later; until data arrives,
        // the no-data text is shown.
        mSportAimChart.animateY(700);
        mSportAimChart.setScaleYEnabled(false); // 禁止y轴缩放
        mSportAimChart.setDoubleTapToZoomEnabled(true);
        mSportAimChart.setOnChartGestureListener(this);
        mSportAimChart.setScrollContainer(true);
        mSportAimChart.setNoDataText(getString(R.string.sleep_history_sure_connect_net));// 没有数据时显示的文字

        XAxis xAxis = mSportAimChart.getXAxis();
        xAxis.setPosition(XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false); // 不显示网格
        xAxis.setSpaceBetweenLabels(4); // 设置间距,默认循环跳过的间距为4
        xAxis.setAxisLineColor(white);
        xAxis.setTextColor(white);
        // A skip of 0 draws a label under every bar; onChartScale switches back to automatic
        // skipping.
        xAxis.setLabelsToSkip(0); // 间距

        YAxis leftAxis = mSportAimChart.getAxisLeft();
        leftAxis.setLabelCount(4, false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setPosition(YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawTopYLabelEntry(true);
        // The left axis is fixed from 0 to 1600, so larger calorie values do not change the scale.
        leftAxis.setStartAtZero(true);
        leftAxis.setTextColor(white);
        leftAxis.setAxisMaxValue(1600f);

        /**
         * 不用
         */
        YAxis axisRight = mSportAimChart.getAxisRight();
        axisRight.setDrawGridLines(false);
        axisRight.setDrawAxisLine(false);
        axisRight.setDrawLabels(false);
        axisRight.setDrawTopYLabelEntry(false);

        Legend l = mSportAimChart.getLegend();
        l.setPosition(LegendPosition.BELOW_CHART_RIGHT);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextColor(white);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);

    }

    /**
     * Called only from the GET success callback with a non-empty list.
     */
    private void setChartData(ArrayList<TargetCalBean> targetList) {
        XAxis xAxis = mSportAimChart.getXAxis();
        // Labels are set back to skip 0 because a pinch may have reset them to automatic.
        xAxis.setLabelsToSkip(0); // 间距
        // Zooming by 1 / current scaleX around the origin returns the chart to scale 1 before new
        // data is shown.
        mSportAimChart.zoom(1f / mSportAimChart.getScaleX(), 1, 0, 0);

        float x = 1f;
        if (x < 1) {
            x = 1;
        }
        mSportAimChart.zoom(x, 1, 0, 0);

        ArrayList<String> xDates = new ArrayList<String>();
        // Each of the three loops takes entries from the start of the list and stops at 7, so a
        // list of 10 records shows the first 7 and a list of 3 shows 3.
        for (int i = 0; i < 7 && i < targetList.size(); i++) {
            String date = targetList.get(i).getDate();
            xDates.add(date);
        }

        ArrayList<BarEntry> ySportData1 = new ArrayList<>();
        for (int i = 0; i < 7 && i < targetList.size(); i++) {
            String valuestr = targetList.get(i).getInCal();
            Float value = VeeUtil.getFloatValue(valuestr);
            // The index i is the bar's x position, and it lines up with the label at the same
            // index in xDates.
            ySportData1.add(new BarEntry(value, i));
        }

        // Output values use the same x indexes as intake values, so the two sets form one group
        // per date.
        ArrayList<BarEntry> ySportData2 = new ArrayList<>();
        for (int i = 0; i < 7 && i < targetList.size(); i++) {
            Float value = VeeUtil.getFloatValue(targetList.get(i).getOutCal());
            ySportData2.add(new BarEntry(value, i));
        }

        BarDataSet barSet = new BarDataSet(ySportData1, getString(R.string.sport_aim_activity_input));
        barSet.setColor(incolor);
        barSet.setDrawValues(false);
        BarDataSet barSet2 = new BarDataSet(ySportData2, getString(R.string.sport_aim_activity_output));
        barSet2.setColor(outcolor);
        barSet2.setDrawValues(false);

        ArrayList<BarDataSet> mBarList = new ArrayList<>();
        mBarList.add(barSet);
        mBarList.add(barSet2);

        // With two data sets, BarData draws the bars as groups, and setGroupSpace sets the gap
        // between the groups.
        BarData barData = new BarData(xDates, mBarList);

        barData.setValueTextSize(10f);
        barData.setValueTextColor(white);
        barData.setGroupSpace(80f);
        mSportAimChart.setData(barData);
        mSportAimChart.invalidate();
    }

    /**
     * 上传目标信息
     * 目标步数
     * 卡路里
     * 距离
     */
    private void uploadAimSportCount(final int sportCount) {
        // 请求参数
        RequestParams mRequestParams = new RequestParams();
        // The target calories and distance sent with the step count are both derived from
        // sportCount and the stored height.
        mRequestParams.addHeader("Authorization", mAuthroized);
        mRequestParams.addBodyParameter("TargetStep", sportCount + "");
        mRequestParams.addBodyParameter("TargetCal", VeeUtil.getKcal(sportCount, mHeight) + "");
        mRequestParams.addBodyParameter("TargetDis", VeeUtil.getDistance(sportCount, mHeight) + "");
        // On failure the screen stays open with the count unchanged, so Save can be pressed again.
        mHttpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.UPDATE_PERSON_INFO,
                mRequestParams, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException err, String str) {
                        LoggerUtil.i("SHAc-失败返回:HttpException "
                                + err.getExceptionCode() + "-str:" + str);
                        ToastUtil.toastShort(SportAimActivity.this, SportAimActivity.this.getResources().getString(R.string.sport_aim_save_fail));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> data) {
                        // Stores the aimSportCount field as it is when the response arrives, which
                        // then becomes the starting value next time the screen opens.
                        SharedPreferencesUtil.saveInt(SportAimActivity.this,"aim_sport_count", aimSportCount);
                        // The target is pushed through SportDataHandle only when the
                        // is_device_pass_word preference is true; otherwise it is only saved
                        // locally and on the server.
                        boolean isPassWord = SharedPreferencesUtil.getBoolean(
                                SportAimActivity.this, "is_device_pass_word",
                                false);
                        if (isPassWord) {
                            SportDataHandle sport = new SportDataHandle(
                                    SportAimActivity.this);
                            // The device update carries the whole profile as loaded in
                            // getPersonInfo, with the new target step added.
                            UserInfo mUserInfo = new UserInfo();
                            mUserInfo.setSex(mSex);
                            mUserInfo.setStature(mHeight + "");
                            mUserInfo.setWeight(mWeight + "");

                            mUserInfo.setBirthDate(mBirthday);
                            mUserInfo.setTargetStep(sportCount + "");
                            sport.setPersonInfo(mUserInfo);
                        }
                        ToastUtil.toastShort(SportAimActivity.this, getString(R.string.give_right_activity_save_success));
                        // Leaving the screen after success means a second save cannot be sent from
                        // the same instance.
                        SportAimActivity.this.finish();
                    }

                });
    }

    /**
     * 查询目标卡路里和
     */
    private void getAimTargetCal() {
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.addHeader("Authorization", mAuthroized);
        // The response must be a JSON array of TargetCalBean; the same Authorization header as the
        // upload is sent.
        mHttpUtils.send(HttpRequest.HttpMethod.GET, HttpUrl.TARGET_CAL_DATA,mRequestParams, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException err, String str) {
                LoggerUtil.i("SHAc-失败返回:HttpException "
                        + err.getExceptionCode() + "-str:" + str);
            }

            @Override
            public void onSuccess(ResponseInfo<String> data) {
                LoggerUtil.i("SHAc-成功返回：" + data.result.toString());
                ArrayList<TargetCalBean> targetList;
                try{
                    Gson mTargetCal = new Gson();
                    // A body that is not a matching JSON array throws here, which shows a
                    // server-error toast and leaves the chart empty.
                    targetList = mTargetCal.fromJson(data.result,
                            new TypeToken<ArrayList<TargetCalBean>>() {
                            }.getType());
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtil.toastShort(SportAimActivity.this,getString(R.string.sever_err));
                    return;
                }


                // An empty or null result leaves the chart on its no-data text rather than drawing
                // empty axes.
                if (targetList == null || targetList.isEmpty()) {
                    return;
                }
                setChartData(targetList);
            }
        });
    }

    //触碰EditText以外区域，自动隐藏软键盘
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is checked, so each touch on the scroll view tests its position once.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int[] location = new int[2];
                mSportAimEdit.getLocationOnScreen(location);
                // Compares raw screen coordinates with the EditText bounds. For an edit at x 100
                // with width 200, a touch at raw x 350 is past 300 and commits the edit.
                if (event.getRawX() < location[0] || event.getRawX() > location[0] + mSportAimEdit.getWidth()
                        || event.getRawY() < location[1] || event.getRawY() > location[1] + mSportAimEdit.getHeight()) {
                    setEidtGoneView();
                }
                break;
        }
        // Returning false lets the ScrollView still scroll from the same touch.
        return false;
    }

    private void setEidtGoneView() {
        // When the EditText is not visible, no value is read and only the keyboard is hidden.
        if (mSportAimEdit.getVisibility() == View.VISIBLE) {
            String aim = mSportAimEdit.getText().toString();
            aimSportCount = VeeUtil.getInterValue(aim);
            // Any value of 65535 or more becomes 65535 with a toast; the label is updated
            // directly, and the derived figures are not recalculated here.
            if (aimSportCount >= MAX_SPORT_AIM) {
                aimSportCount = MAX_SPORT_AIM;
                ToastUtil.toastShort(this,
                        R.string.sport_aim_activity_max_step);
            }
            mSportCountTv.setVisibility(View.VISIBLE);
            mSportAimEdit.setVisibility(View.GONE);
            mSportCountTv.setText(aimSportCount + getString(R.string.step));
        }
        hideKeyboard();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL covers the enter key from hardware keyboards, so either path commits the typed
        // value.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
            mSportCountTv.setVisibility(View.VISIBLE);
            mSportAimEdit.setVisibility(View.GONE);
            String str = mSportAimEdit.getText().toString().toString();
            aimSportCount = VeeUtil.getInterValue(str);
            // Uses a strict comparison, so exactly 65535 is accepted without a toast; the result
            // is still capped at 65535.
            if (aimSportCount > MAX_SPORT_AIM) {
                aimSportCount = MAX_SPORT_AIM;
                ToastUtil.toastShort(this,
                        R.string.sport_aim_activity_max_step);
            }
            showCountInfo(aimSportCount);

        }
        // Returns true for every editor action, including ones not handled above.
        return true;
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        XAxis xAxis = mSportAimChart.getXAxis();
        xAxis.resetLabelsToSkip();
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

}
