/*
 * Drives a blood-pressure screen that shows one day's stored readings from the local database, as
 * a two-line chart or as a list, and lets the user step between days. It also runs a live
 * measurement with the watch. Starting a measurement sends a read command as a local broadcast and
 * switches the chart into a raw-waveform mode, which is fed by "orginal_angiocarpy" broadcasts.
 * Progress comes from "read_close_angio" broadcasts and runs until it reaches 10 or a timeout flag
 * arrives. The result is checked against pressure ranges, can be saved to the database, and is
 * posted with the collected raw signal to a server on a background thread. The static isRunning
 * flag, the detect mode and the raw-signal buffer are shared by the click handler, the receiver
 * and the lifecycle callbacks, so a measurement is ended through stopReadAngiocapy, which also
 * restores the day chart and the button.
 */
package com.evmero.pulseware.piemenu;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velrivia.config.Cmd;
import com.velrivia.config.HttpUrl;
import com.evmero.pulseware.MainActivity;
import com.evmero.pulseware.history.AngiocarpyHistory;
import com.evmero.pulseware.secaci.customview.LineMarkerView;
import com.evmero.pulsewave.R;
import com.evmero.service.bean.AngiocarpyBean;
import com.evmero.service.bean.AngiocarpyBeanForCheck;
import com.evmero.service.bean.TimeBean;
import com.evmero.sql.SqlHelper;
import com.evmero.util.ConvertHelper;
import com.evmero.util.DateUtil;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.ToastUtil;
import com.evmero.util.VeeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * Module:血压界面
 **/
public class AngiocarpyActivity extends BaseSecActivity implements AngioDialogUtils.DialogCallBack {

    //0表示公模，1表示私模
    public static final int MODEL_PUBLIC = 0;
    /**
     * These two mode values choose which read and close command is sent and which label the mode
     * text view shows. The chosen value is persisted under "handler_model".
     */
    public static final int MODEL_PRIVATE = 1;

    /**
     * These values travel as the "option" extra of the "battery_server_original" broadcast, so its
     * receiver can tell a start command from a stop command.
     */
    public static final String READ_ANGIO = "read_anigo_current";
    public static final String STOP_READ_ANGIO = "stop_anigo_current";

    /**
     * Holds the current detect mode. It is static, so it is a single value for the class.
     * setModelView sets it from preferences on every resume and from the mode dialog. An aborted
     * measurement also uploads it as TestMode.
     */
    public static int mDetectModle = MODEL_PUBLIC;
    /**
     * Each end-reason text is sent in the "Oxygen" body field of the upload and tells the server
     * how a measurement finished: normal save, user abort, timeout or out-of-range result.
     */
    private static final String END_BY_NORMAL = "Android,正常结束";
    private static final String END_BY_ABORT = "Android,中止结束";
    private static final String END_BY_OUTTIME = "Android,超时结束";
    private static final String END_BY_INVAILT = "Android,无效结束";
    /**
     * Set to true at the end of startReadAngiocapy and back to false in stopReadAngiocapy. While
     * it is true, day navigation and the mode dialog are refused, and incoming packets update the
     * view.
     */
    public static boolean isRunning = false;
    /**
     * Compared with getOverTime() of each parsed status packet. When the two are equal, changeView
     * treats the measurement as timed out.
     */
    private static final int TEST_OUTTIME_INVAILT = 0x00000001;
    private HttpUtils mHttpUtils;
    private String mAccounts;//保存的账号
    private AngioBrocast mAngioBro = null;
    private RotateAnimation mAnimation = null;
    private LineMarkerView mLineMarkView;

    /**
     * The day currently shown. It is the key passed to SqlHelper.getAngio and is moved one day at
     * a time by the arrow buttons.
     */
    private String Dates = "";//记录当前显示的日期
    /**
     * Starts at 10, so a first packet that already reports 10 does not count as a finish. Only a
     * change from a lower value to 10 does. It is not reset when a new measurement starts.
     */
    private int lastProgress = 10;
    private String mAuthorhozied;//保存的authorhozied

    /**
     * Raw watch-setting strings, defaulting to "0". They are converted with VeeUtil.getInterValue
     * and are uploaded as TempOne and TempTwo when the user aborts. highValue is handed to the
     * mode dialog.
     */
    private String mWatchSettingHighPress;
    private String mWatchSettingLowPress;

    /**
     * Y-axis range of the day chart, in the same units as the stored readings.
     */
    private static final int MAX_VALUE = 180;
    private static final int MIN_VALUE = 30;
    private int highValue;

    /**
     * Y-axis range of waveform mode. Each raw sample is divided by 10 and then clamped into this
     * range.
     */
    private static final int MAX_VALUE_ADC = 250;
    private static final int MIN_VALUE_ADC = 80;
    /**
     * 血压模式选择uil
     */
    private AngioDialogUtils mAgioDialog;

    @ViewInject(R.id.angio_top_right)
    private ImageView mTopRight;

    @ViewInject(R.id.angio_date)
    private TextView mDayText;
    @ViewInject(R.id.angio_chart)
    private LineChart mAngioChart;
    @ViewInject(R.id.angio_but)
    private RelativeLayout mAngBut;
    @ViewInject(R.id.angio_dete_tip)
    private TextView mAngioTip;
    @ViewInject(R.id.angio_model)
    private TextView mAngioModelTv;

    @ViewInject(R.id.angio_press_high)
    private TextView mHighPressText;
    @ViewInject(R.id.angio_press_low)
    private TextView mLittlePressText;
    @ViewInject(R.id.angio_press_show)
    private LinearLayout mPressShow;
    @ViewInject(R.id.angio_progress)
    private TextView mProgresstext;

    /**
     * The most recent status packet parsed by the receiver.
     */
    private AngiocarpyBeanForCheck mAngioBean;

    @ViewInject(R.id.angio_but_text)
    private TextView mAngButText;
    @ViewInject(R.id.angio_detect_imgcircle)
    private ImageView mRotateCircle;
    /**
     * Hex text of every raw packet, kept in arrival order. It is cleared only when a measurement
     * starts, and getOrgiStr joins it into the OrigSignal upload field.
     */
    private Vector<String> mAngiOrginListStr;

    /**
     * list数据呈现
     */
    @ViewInject(R.id.angio_chart_list)
    private ListView mAngioListView;

    @ViewInject(R.id.angio_layout_data)
    private LinearLayout mAngioDataView;

    @ViewInject(R.id.angio_show_txt)
    private TextView mShowText;
    @ViewInject(R.id.angio_show_chart)
    private TextView mShowChartv;

    @ViewInject(R.id.angio_show_data)
    private TextView mShowDatatv;

    @ViewInject(R.id.toggle_chartandlist)
    private LinearLayout mToggleView;

    /**
     * Resolved once in initData. The selected view-toggle label is drawn purple and the other one
     * white.
     */
    private int white;
    private int purple;

    @Override
    public void setHeadText() {
        // Always resets the shown day to today. The right arrow is disabled because there is no
        // later day to step to.
        titleText.setText(getString(R.string.radial_menu_widget_boold1));
        Dates = DateUtil.getToday();
        mDayText.setText(Dates);
        mTopRight.setEnabled(false);
    }

    @Override
    public void initView() {
        // inject binds the @ViewInject fields and the @OnClick handler, so it must run after
        // setContentView has inflated the layout.
        setContentView(R.layout.activity_sec_angiocargy);
        ViewUtils.inject(this);
    }

    @Override
    public void initData() {
        // The receiver is registered here and unregistered in onDestroy. This pairing keeps it
        // alive for the whole activity, not only while it is visible.
        registerBroadCast();
        mHttpUtils = new HttpUtils();
        // When no account is stored, "unBinder" is used. The value is written into every reading
        // that saveToSql stores.
        mAccounts = SharedPreferencesUtil.getString(this, "info_person_account", "unBinder");
        mAuthorhozied = SharedPreferencesUtil.getString(this, "http_authorzation", "");
        mAngiOrginListStr = new Vector<String>();
        white = getResources().getColor(R.color.white);
        purple = getResources().getColor(R.color.deep_purple);
        // The marker view is created before setChartProperty, which attaches it to the chart. The
        // chart is set up before getAngioView fills it.
        mLineMarkView = new LineMarkerView(this, R.layout.custom_marker_view_line);
        mAgioDialog = new AngioDialogUtils();
        setChartProperty();
        getAngioView(Dates);


        // 首次进入
        boolean fist = SharedPreferencesUtil.getBoolean(this, "first_user_angio", true);
        // The hint dialog appears on each creation until the user taps OK in showFirstTime, which
        // writes false to this flag.
        if (fist) {
            showFirstTime(getString(R.string.angio_personal_first_user));
        }

    }

    /**
     * 获取sharepre里面血压的设置
     */
    void getSharePre() {
        mWatchSettingHighPress = SharedPreferencesUtil.getString(this, "setting_angio_highpress", "0");
        mWatchSettingLowPress = SharedPreferencesUtil.getString(this, "setting_angio_lowpress", "0");
        // Only the high setting is kept as an int here; the low setting stays a string until an
        // abort converts it.
        highValue = VeeUtil.getInterValue(mWatchSettingHighPress);

    }

    @Override
    protected void onResume() {
        // Refreshes the latest-reading tip and the watch settings on every return to the screen.
        // It then restores the mode saved in preferences, falling back to the current static
        // value.
        super.onResume();
        // 取得今天的数据
        getTodayAngio();
        getSharePre();
        // "handler_model" is written both by startReadAngiocapy and by the mode dialog, so the
        // label shows the last mode that was chosen or measured with.
        int model = SharedPreferencesUtil.getInt(this, "handler_model", mDetectModle);
        setModelView(model);

        // 保持屏幕长亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


    }


    @Override
    protected void onPause() {
        // Leaving the screen stops a running measurement and sends the close command. Unlike a
        // manual stop, this path uploads nothing.
        super.onPause();
        if (isRunning)
            stopReadAngiocapy();
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed before the stop, so no later broadcast reaches this activity
        // once it is destroyed.
        super.onDestroy();
        unRegisterBroadCast();
        if (isRunning)
            stopReadAngiocapy();
    }

    /**
     * 设置list
     */
    private void setListView(List<AngiocarpyBean> mAngiodataList) {
        // Builds one row map per reading, using keys that match the "from" array given to the
        // adapter. diff is high minus low, so 120/80 shows 40. An empty list yields an empty
        // ListView.
        ArrayList<Map<String, Object>> mdata = new ArrayList<Map<String, Object>>();
        for (AngiocarpyBean angioBean : mAngiodataList) {
            Map<String, Object> mItemdata = new WeakHashMap<String, Object>();
            mItemdata.put("time", angioBean.getTime().getColck());
            mItemdata.put("high", angioBean.getHighPressure());
            mItemdata.put("low", angioBean.getLowPressure());
            mItemdata.put("diff", angioBean.getHighPressure() - angioBean.getLowPressure());
            mdata.add(mItemdata);
        }
        //初始化一个适配器
        SimpleAdapter sa = new SimpleAdapter(getApplicationContext(), mdata,
                R.layout.item_angiocarypy, //每一行的布局文件
                new String[]{"time", "high", "low", "diff"}, //mapKey
                new int[]{R.id.item_angio_time, R.id.item_angio_high, R.id.item_angio_low, R.id.item_angio_diff});
        //设置适配器
        mAngioListView.setAdapter(sa);
        sa.notifyDataSetChanged();
    }

    /**
     * 图表稍微的设置,标签/背景色
     */
    private void setChartProperty() {

        // Applies the day-chart look. It runs once from initData and again from setChartData after
        // a clear, which resets any waveform-mode axis change. Y labels are floored to integers,
        // so 119.7 shows as "119".
        mAngioChart.setDrawGridBackground(false);
        mAngioChart.setDescription(" ");
        mAngioChart.setDescriptionColor(white);
        mAngioChart.setDescriptionTextSize(12);
        mAngioChart.setHighlightEnabled(true);
        mAngioChart.setMarkerView(mLineMarkView);


        // 触摸
        mAngioChart.setTouchEnabled(true);
        // 拖拽
        mAngioChart.setDragEnabled(true);
        mAngioChart.setScaleEnabled(true);
        mAngioChart.setScaleYEnabled(false);
        // 缩放
        mAngioChart.setPinchZoom(true);
        // 双击缩放
        mAngioChart.setDoubleTapToZoomEnabled(false);
        // 没有数据
        mAngioChart.setNoDataText(getString(R.string.angiocarpy_history_have_no_blood_data_local));

        // X Y轴

        XAxis xAxis = mAngioChart.getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(white);
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setDrawLabels(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setAvoidFirstLastClipping(true);

        YAxis axisRight = mAngioChart.getAxisRight();
        axisRight.setDrawGridLines(false);
        axisRight.setDrawAxisLine(false);
        axisRight.setDrawLabels(false);
        axisRight.setDrawTopYLabelEntry(false);


        YAxis axisLeft = mAngioChart.getAxisLeft();
        axisLeft.setDrawAxisLine(false);
        axisLeft.setTextColor(white);
        axisLeft.setAxisMaxValue(MAX_VALUE);
        axisLeft.setStartAtZero(false);
        axisLeft.setAxisMinValue(MIN_VALUE);
        axisLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {

                return String.valueOf((int) Math.floor(value));
            }
        });

        // 标签属性设置
        Legend legend = mAngioChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setFormSize(12f);
        legend.setTextColor(white);
        legend.setTextSize(10f);
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
    }


    /**
     * 创建adc数据的线
     *
     * @return
     */
    private LineDataSet createSet() {

        // Builds the waveform line on the left axis, with no circles and no value labels.
        // AddADCEntry creates it only when the chart data has no data set at index 0.
        LineDataSet set = new LineDataSet(null, "");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(getResources().getColor(R.color.deep_purple));
        set.setLineWidth(2f);
        set.setValueTextColor(getResources().getColor(R.color.deep_purple));
        set.setValueTextSize(9f);
        set.setDrawCircles(false);
        set.setDrawValues(false);
        return set;
    }

    /**
     * 添加设置Adc数据
     */
    private void AddADCEntry(int[] xValue) {

        // Needs chart data to exist already; when getData() is null, the samples are dropped. A
        // sample of 1234 becomes 123, 3000 becomes 300 and is clamped to 250, and 500 becomes 50
        // and is clamped to 80.
        LineData data = mAngioChart.getData();

        if (data != null) {

            // 索引为0的也是第一个线性圖
            LineDataSet set = data.getDataSetByIndex(0);

            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }

            for (int i = 0; i < xValue.length; i++) {
                // The x label is one-based (the current label count plus 1), while the entry's x
                // index is the zero-based entry count of the set.
                data.addXValue(String.valueOf(data.getXValCount() + 1));
                int value = xValue[i] / 10;
                if (value > MAX_VALUE_ADC) {
                    value = MAX_VALUE_ADC;
                }
                if (value < MIN_VALUE_ADC) {
                    value = MIN_VALUE_ADC;
                }
                data.addEntry(new Entry(value, set.getEntryCount()), 0);
            }


            mAngioChart.setHighlightEnabled(false);
            set.setHighlightEnabled(false);
            mAngioChart.notifyDataSetChanged();
            // Shows at most 1024 points and scrolls so that the left edge sits 256 points before
            // the end. With 2000 points, the view starts at 1744, which keeps the newest samples
            // in sight.
            mAngioChart.setVisibleXRangeMaximum(1024);
            mAngioChart.moveViewToX(data.getXValCount() - 256);
            // Switches the left axis to the waveform range. setChartData puts the 30 to 180 range
            // back.
            mAngioChart.getAxisLeft().setAxisMaxValue(MAX_VALUE_ADC);
            mAngioChart.getAxisLeft().setAxisMinValue(MIN_VALUE_ADC);
            mAngioChart.invalidate();

        }

    }

    /**
     * 添加取得的list数据
     */
    List<AngiocarpyBean> result;


    /**
     * Rebuilds the day chart from scratch, so the old data and any waveform range are cleared
     * first. A null list gives a chart with 9 blank x slots and two empty lines.
     */
    private void setChartData(List<AngiocarpyBean> mAngioList) {

        if (mAngioChart.getData() != null) {
            mAngioChart.clear();
            mAngioChart.getAxisLeft().setAxisMaxValue(MAX_VALUE);
            mAngioChart.getAxisLeft().setAxisMinValue(MIN_VALUE);
            mAngioChart.invalidate();
            setChartProperty();
        }


        if (mAngioList != null && !mAngioList.isEmpty()) {
            // Reverses a copy, so the caller's list (also held in the field result) keeps its
            // order. The list's first item ends up at the right end of the chart.
            mAngioList = new ArrayList<AngiocarpyBean>(mAngioList);
            Collections.reverse(mAngioList);
        }

        int onePagesize = 9;
        int size = (mAngioList == null || mAngioList.isEmpty()) ? 0 : mAngioList.size();

        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < size; i++) {

            xVals.add(mAngioList.get(i).getTime().getColck());
        }
        // Pads the x labels to 9 slots so a few readings do not stretch across the whole width.
        // For example, 3 readings give 3 clock labels and 6 blanks.
        if (size < onePagesize) {
            for (int i = 0; i < onePagesize - size; i++) {
                xVals.add("");
            }
        }

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();

        // Pass 0 builds the yellow low-pressure line and pass 1 builds the green high-pressure
        // line. Each entry uses the reading's list index as x.
        for (int z = 0; z < 2; z++) {
            ArrayList<Entry> values = new ArrayList<Entry>();

            LineDataSet dateSet = null;
            int colorValue;
            if (z == 0) {
                dateSet = new LineDataSet(values, getString(R.string.angiocarpy_history_low_blood));

                colorValue = 0xffffff00;// 黄色

                for (int i = 0; i < size; i++) {
                    int val = mAngioList.get(i).getLowPressure();
                    // A zero value is skipped but its index is still used, so that reading leaves
                    // a gap in the line instead of shifting later points left.
                    if (val != 0) {
                        values.add(new Entry(val, i));
                    }
                }

            } else {

                for (int i = 0; i < size; i++) {
                    int val = mAngioList.get(i).getHighPressure();
                    if (val != 0) {
                        values.add(new Entry(val, i));
                    }
                }
                dateSet = new LineDataSet(values, getString(R.string.angiocarpy_history_hight_blood));
                colorValue = 0xff00ff00;// 绿色
            }
            dateSet.setLineWidth(2f);
            dateSet.setCircleSize(3f);
            dateSet.setDrawValues(false);
            dateSet.setValueTextSize(10f);
            dateSet.setHighlightEnabled(true);
            // Colour 0 is fully transparent, so touching a point shows the marker view without a
            // visible highlight line.
            dateSet.setHighLightColor(0);
            dateSet.setColor(colorValue);
            dateSet.setCircleColor(colorValue);

            dataSets.add(dateSet);
        }
        LineData data = new LineData(xVals, dataSets);

        mAngioChart.setData(data);
        mAngioChart.notifyDataSetChanged();

        // 重置为可视范围9
        mAngioChart.setVisibleXRangeMaximum(9);

        mAngioChart.moveViewToX(0);
        // Multiplying by 1/scaleX undoes any horizontal zoom left over from before. A scale of 3
        // gets a factor of 1/3, which returns it to 1.
        mAngioChart.zoom(1 / mAngioChart.getScaleX(), 1f, 0, 0);
        mAngioChart.invalidate();
    }

    /**
     * A single handler serves all seven views bound by xUtils. Day stepping is refused while
     * measuring. The left arrow always goes back one day and enables the right arrow, and the
     * right arrow disables itself on reaching today, so these buttons never move past today.
     */
    @com.lidroid.xutils.view.annotation.event.OnClick({R.id.angio_top_left, R.id.angio_top_right, R.id.angio_model, R.id.angio_but, R.id.angio_show_data,
            R.id.angio_show_chart, R.id.sec_head_img_right})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.angio_top_left:
                if (isRunning) {
                    ToastUtil.toastShort(this, getString(R.string.angio_is_detecting));
                } else {
                    Dates = DateUtil.getOffsetDate(Dates, -1);
                    if (!mTopRight.isEnabled()) {
                        mTopRight.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right));
                        mTopRight.setEnabled(true);
                    }
                    mDayText.setText(Dates);
                    getAngioView(Dates);
                }
                break;

            case R.id.angio_top_right:
                if (isRunning) {
                    ToastUtil.toastShort(this, getString(R.string.angio_is_detecting));
                } else {
                    Dates = DateUtil.getOffsetDate(Dates, 1);
                    if (Dates.equals(DateUtil.getToday())) {
                        mTopRight.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right_gray));
                        mTopRight.setEnabled(false);
                    }
                    mDayText.setText(Dates);
                    getAngioView(Dates);
                }
                break;

            case R.id.sec_head_img_right:
                startActivity(new Intent(this, AngiocarpyHistory.class));
                break;

            // Start and stop need "is_device_pass_word" to be true and no data read running in
            // MainActivity. Starting records the start time. Pressing again aborts: the
            // measurement stops and 0/0 is uploaded with END_BY_ABORT, the current mode, the watch
            // settings and the raw signal collected so far.
            case R.id.angio_but:
                boolean isPassPwd = SharedPreferencesUtil.getBoolean(this, "is_device_pass_word", false);
                if (!isPassPwd) {
                    ToastUtil.toastShort(this, getString(R.string.angiocarpy_activity_no_watch));
                } else {
                    if (MainActivity.isReadData) {
                        ToastUtil.toastShort(this, getString(R.string.app_isreading_data));
                    } else {
                        if (!isRunning) {
                            SharedPreferencesUtil.saveLong(this, "detect_angiocarpy_time", System.currentTimeMillis());
                            startReadAngiocapy();
                        } else {
                            stopReadAngiocapy();
                            int high = VeeUtil.getInterValue(mWatchSettingHighPress);
                            int low = VeeUtil.getInterValue(mWatchSettingLowPress);
                            // stopReadAngiocapy does not clear the buffer, so the abort upload
                            // still carries every raw packet received since the start.
                            String orgiStr = getOrgiStr(mAngiOrginListStr);
                            uploadToServer(0, 0, END_BY_ABORT, orgiStr, mDetectModle, high, low);

                        }
                    }
                }

                break;

            case R.id.angio_show_data:
                // Each toggle acts only when its target is hidden, so tapping the label that is
                // already selected does nothing.
                if (mAngioDataView.getVisibility() == View.GONE) {
                    listDataTextView();
                }
                break;
            case R.id.angio_show_chart:
                if (mAngioChart.getVisibility() == View.GONE) {
                    chartTextView();
                }
                break;

            case R.id.angio_model:
                boolean isPassPwds = SharedPreferencesUtil.getBoolean(this, "is_device_pass_word", false);
                // The support flag defaults to true when it was never stored. The dialog opens
                // only with a watch paired, no measurement running and no dialog already shown.
                // Its positive button calls doPositiveButtonthing.
                boolean isSupport = SharedPreferencesUtil.getBoolean(this, "is_support_angio_personal_setting", true);
                if (!isPassPwds)

                {
                    ToastUtil.toastShort(this, getString(R.string.angiocarpy_activity_no_watch));
                } else if (!isSupport)

                {
                    ToastUtil.toastShort(this, getString(R.string.angio_setting_is_support_personal_setting));
                } else

                {
                    if (isRunning) {
                        ToastUtil.toastShort(this, getString(R.string.angio_is_detecting));
                    } else {
                        if (!mAgioDialog.isShow())
                            mAgioDialog.selectAngioModel(this, mDetectModle, this, highValue);
                    }
                }
                break;

            default:
                break;
        }
    }

    /****************************************************************************
     * 显示图表中的adc数据
     ****************************************************************************/
    private void showchartAdcView() {
        // Switches the screen into waveform mode. Mode 0 also clears any existing chart values,
        // and the view toggle and list are hidden.
        setChartPropertyView(0);
        mToggleView.setVisibility(View.GONE);
        mAngioChart.setVisibility(View.VISIBLE);
        mAngioDataView.setVisibility(View.GONE);
        mShowText.setText("");
    }


    /****************************************************************************
     * 取消图表中的adc数据显示
     ****************************************************************************/
    private void closeChartAdcView() {
        // Leaves waveform mode and shows the list, since listDataTextView hides the chart. It then
        // redraws the day chart from the last list that getAngioView loaded.
        setChartPropertyView(1);
        mToggleView.setVisibility(View.VISIBLE);
        listDataTextView();
        setChartData(result);
    }

    /**
     * @param type 0 adc显示, 1 普通显示
     */
    private void setChartPropertyView(int type) {

        // Both modes first clear the values of existing data. A type other than 0 or 1 only clears
        // values.
        if (mAngioChart.getData() != null) {
            mAngioChart.getData().clearValues();
        }


        if (type == 0) {
            mAngioChart.getAxisLeft().setDrawLabels(false);
            mAngioChart.getXAxis().setDrawAxisLine(false);
            mAngioChart.getXAxis().setDrawLabels(false);
            mAngioChart.getLegend().setEnabled(false);
            mAngioChart.setHighlightEnabled(false);
            mAngioChart.invalidate();
        }


        if (type == 1) {
            mAngioChart.setHighlightEnabled(false);
            mAngioChart.getAxisLeft().setDrawLabels(true);
            mAngioChart.getXAxis().setDrawLabels(true);
            mAngioChart.getXAxis().setDrawAxisLine(true);
            mAngioChart.getLegend().setEnabled(true);
            mAngioChart.invalidate();
        }

    }

    /**
     * 那天的文字字体显示
     */

    private void chartTextView() {
        // The selected label turns purple and the other one white, and the caption switches to the
        // chart caption.
        mAngioChart.setVisibility(View.VISIBLE);
        mAngioDataView.setVisibility(View.GONE);
        mShowDatatv.setTextColor(white);
        mShowChartv.setTextColor(purple);
        mShowText.setText(getString(R.string.angiocarpy_activity_one_day_blood));
    }

    /**
     * Mirror of chartTextView: shows the list, hides the chart and swaps the label colours.
     */
    private void listDataTextView() {
        mAngioDataView.setVisibility(View.VISIBLE);
        mAngioChart.setVisibility(View.GONE);
        mShowDatatv.setTextColor(purple);
        mShowChartv.setTextColor(white);
        mShowText.setText(getString(R.string.angiocarpy_activity_one_day_blood_data));
    }

    /**
     * 注册广播
     */
    public void registerBroadCast() {
        // Registers for three actions on the local broadcast manager: status packets, raw waveform
        // packets and link disconnection.
        mAngioBro = new AngioBrocast();

        IntentFilter pFilter = new IntentFilter();
        pFilter.addAction("read_close_angio");
        pFilter.addAction("orginal_angiocarpy");
        pFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");

        LocalBroadcastManager.getInstance(this).registerReceiver(mAngioBro, pFilter);
        LoggerUtil.d("Angioca注册广播");

    }

    /**
     * 注销广播
     */
    public void unRegisterBroadCast() {
        LoggerUtil.d("Angioca注销广播");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAngioBro);
    }

    /**
     * 开始读取
     */
    public void startReadAngiocapy() {
        // The chart switches to waveform mode before the read command is sent. Old raw text is
        // dropped, and isRunning is set only after the UI has changed, because packets are drawn
        // only while it is true.
        showchartAdcView();
        sendReadBroadCast();
        if (!mAngiOrginListStr.isEmpty()) {
            mAngiOrginListStr.clear();
        }

        mAngButText.setText(getString(R.string.end));

        // 取得今天的数据
        getTodayAngio();

        startAnimation();
        isRunning = true;
        mAngioTip.setText(getString(R.string.angiocarpy_activity_msg));
        mPressShow.setVisibility(View.GONE);
        mProgresstext.setVisibility(View.VISIBLE);
        mHighPressText.setText(getString(R.string.history_data_activity_hight_blood) + " 0");
        mLittlePressText.setText(getString(R.string.history_data_activity_low_blood) + " 0");

        // Persisting the mode here lets onResume show the mode that the last measurement used.
        SharedPreferencesUtil.saveInt(this, "handler_model", mDetectModle);

    }

    /**
     * 停止读取
     */
    public void stopReadAngiocapy() {
        // Sends the close command, resets the button, progress text and animation, and returns the
        // chart to day mode. It neither uploads nor clears the raw buffer; the callers that need
        // an upload do that themselves.
        sendCloseBroadCast();
        mAngButText.setText(getString(R.string.start));
        // 取得今天的数据
        getTodayAngio();
        stopAnimation();
        isRunning = false;
        mPressShow.setVisibility(View.VISIBLE);
        mProgresstext.setVisibility(View.GONE);
        mProgresstext.setText("0%");
        closeChartAdcView();

    }

    private void saveText() {
    }

    /**
     * 发送血压关闭命令broadcast
     */
    private void sendCloseBroadCast() {
        // Picks the close command for the current mode. Any value other than private uses the
        // public command. The bytes go out in the "cmd" extra together with the STOP option.
        byte[] cmd;
        if (mDetectModle == MODEL_PRIVATE) {
            cmd = Cmd.BLEPROTOACL_APPTOHAND_CLOSE_ANGIO_PRIVATE;
        } else if (mDetectModle == MODEL_PUBLIC) {
            cmd = Cmd.BLEPROTOACL_APPTOHAND_CLOSE_ANGIO_PUBLIC;
        } else {
            cmd = Cmd.BLEPROTOACL_APPTOHAND_CLOSE_ANGIO_PUBLIC;
        }
        Intent pIntent = new Intent("battery_server_original");
        pIntent.putExtra("cmd", cmd);
        pIntent.putExtra("option", STOP_READ_ANGIO);
        LocalBroadcastManager.getInstance(this).sendBroadcast(pIntent);

    }

    /**
     * 发送血压开始命令broadcast
     */
    private void sendReadBroadCast() {
        // Same selection as sendCloseBroadCast, but with the read commands and the READ option.
        byte[] cmd;
        if (mDetectModle == MODEL_PRIVATE) {
            cmd = Cmd.BLEPROTOACL_APPTOHAND_READ_ANGIO_PRIVATE;
        } else if (mDetectModle == MODEL_PUBLIC) {
            cmd = Cmd.BLEPROTOACL_APPTOHAND_READ_ANGIO_PUBLIC;
        } else {
            cmd = Cmd.BLEPROTOACL_APPTOHAND_READ_ANGIO_PUBLIC;
        }

        Intent pIntent = new Intent("battery_server_original");
        pIntent.putExtra("cmd", cmd);
        pIntent.putExtra("option", READ_ANGIO);
        LocalBroadcastManager.getInstance(this).sendBroadcast(pIntent);

    }

    /**
     * Receives the broadcasts registered in registerBroadCast. It reads and updates the activity's
     * fields and views directly.
     */
    class AngioBrocast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LoggerUtil.d("Angioca接收广播" + action);
            // The ints at positions 1, 2, 3 and 9 to 12 of the converted array build the status
            // bean, so the array must hold at least 13 entries or indexing throws.
            if (action.equals("read_close_angio")) {
                byte[] value = intent.getByteArrayExtra("value");
                String str = ConvertHelper.byte2HexForHardware(value);
                int[] data = ConvertHelper.byte2HexToIntArr(value);
                mAngioBean = new AngiocarpyBeanForCheck(data[1], data[2], data[3], data[9], data[10], data[11],
                        data[12]);


                // Packets only update the view during a measurement and with progress below 11. A
                // progress of 10 shows 100%, and 11 or more is ignored.
                if (isRunning && mAngioBean.getTextProgress() < 11) {
                    changeView(mAngioBean);
                }


                LoggerUtil.d("Angioca血压值=" + str);

            }
            if (action.equals("orginal_angiocarpy")) {
                byte[] value = intent.getByteArrayExtra("value");
                String str = ConvertHelper.byte2HexForHardware(value);
                // The hex text is stored even when no measurement is running, so packets arriving
                // after a stop join the buffer until the next start clears it.
                mAngiOrginListStr.add(str);
                int[] adcViewArr = ConvertHelper.byte2HexForAdcTranslateIntArr(value);
                if (isRunning) {
                    AddADCEntry(adcViewArr);
                }
            }
            // 断开蓝牙
            if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED")) {

                MainActivity.isReadData = false;
                if (isRunning) {
                    stopReadAngiocapy();
                }

            }

        }

    }

    private void startAnimation() {
        // Rotates the circle one full turn every 5000 ms around its own centre, at a steady speed,
        // until stopAnimation clears it.
        mAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);// 以自身中心为原点
        mAnimation.setDuration(5000);
        mAnimation.setFillAfter(true);
        mAnimation.setRepeatMode(Animation.RESTART);
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setInterpolator(new LinearInterpolator());
        mRotateCircle.startAnimation(mAnimation);
    }

    private void stopAnimation() {
        mRotateCircle.clearAnimation();
    }

    /**
     * Handles a status packet during a measurement. A timeout stops the measurement, shows the
     * invalid dialog and uploads with END_BY_OUTTIME.
     */
    private void changeView(AngiocarpyBeanForCheck mAngioBean) {

        int highPress = mAngioBean.getHighPressure();
        int lowPress = mAngioBean.getLittlePressure();
        int testMode = mAngioBean.getTestMode();
        int tempOne = mAngioBean.getTempOne();
        int tempTwo = mAngioBean.getTempTwo();

        // 测量超时
        if (mAngioBean.getOverTime() == TEST_OUTTIME_INVAILT) {
            stopReadAngiocapy();
            showInvalitDialog("");
            String orgiStr = getOrgiStr(mAngiOrginListStr);
            uploadToServer(highPress, lowPress, END_BY_OUTTIME, orgiStr, testMode, tempOne, tempTwo);
        }


        // Progress is shown as ten times its value, so 7 shows "70%". Only a move to 10 from
        // another value ends the measurement. A valid result opens the save dialog, and an invalid
        // one is uploaded at once with END_BY_INVAILT.
        if (lastProgress != mAngioBean.getTextProgress()) {
            mProgresstext.setText((mAngioBean.getTextProgress() * 10) + "%");
            if ((mAngioBean.getTextProgress() == 10) && (lastProgress != 10)) {

                stopReadAngiocapy();
                boolean isShowDialog = isAngioVailt(mAngioBean);
                if (isShowDialog) {

                    showDialogs(highPress, lowPress, testMode, tempOne, tempTwo);

                } else {
                    showInvalitDialog("");
                    String orgiStr = getOrgiStr(mAngiOrginListStr);
                    uploadToServer(highPress, lowPress, END_BY_INVAILT, orgiStr, testMode, tempOne, tempTwo);
                }
            }
            lastProgress = mAngioBean.getTextProgress();
        }
    }

    /**
     * 获取原始信号
     *
     * @param pAngiOrginListStr
     * @return
     */
    private synchronized String getOrgiStr(Vector<String> pAngiOrginListStr) {
        // Joins the stored hex strings in arrival order with no separator. An empty buffer gives
        // "". It is synchronized on the activity while it iterates.
        StringBuffer mStringBuf = new StringBuffer();
        for (String str : pAngiOrginListStr) {
            mStringBuf.append(str);
        }
        return mStringBuf.toString();
    }

    /**
     * Both bounds are inclusive: high must be 60 to 300 and low must be 20 to 200. So 120/80
     * passes, 55/40 fails, and a null bean fails.
     */
    private boolean isAngioVailt(AngiocarpyBeanForCheck pAngioBean) {
        boolean flag = true;
        if (pAngioBean == null) {
            flag = false;
        } else {
            int high = pAngioBean.getHighPressure();
            int low = pAngioBean.getLittlePressure();
            if (high < 60 || high > 300) { // 60-300
                flag = false;
            }
            if (low < 20 || low > 200) { // 20-200
                flag = false;
            }
        }
        return flag;

    }

    /**
     * 血压无效
     */
    private void showInvalitDialog(String str) {
        // The given text is placed before the fixed invalid-result message. Every caller passes
        // "", so only the fixed message shows. OK just closes the dialog.
        new AlertDialog.Builder(this).setTitle(getString(R.string.launch_activity_warring))// 设置对话框标题
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setMessage(str + getString(R.string.angio_test_invalit))// 设置显示的内容
                .setPositiveButton(getString(R.string.sure_button), new DialogInterface.OnClickListener() {// 添加确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {// 确定按钮的响应事件

                    }
                }).create()
                .show();
    }

    /**
     * Shows the result and its class. Only the save button stores the reading, uploads it with
     * END_BY_NORMAL and reloads the shown day and today's tip. Cancel saves and uploads nothing.
     */
    private void showDialogs(final int highPress, final int lowPress, final int testMode, final int tempOne, final int tempTwo) {

        new AlertDialog.Builder(this).setTitle(getString(R.string.launch_activity_warring))// 设置对话框标题
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setMessage(
                        getString(R.string.angiocarpy_activity_msg1) + highPress + "/" + lowPress
                                + getString(R.string.angiocarpy_activity_msg2) + getPressState(highPress, lowPress)
                                + getString(R.string.angiocarpy_activity_msg2_save))// 设置显示的内容

                .setPositiveButton(getString(R.string.angiocarpy_activity_save), new DialogInterface.OnClickListener() {// 添加确定按钮

                    @Override
                    public void onClick(DialogInterface dialog, int which) {// 确定按钮的响应事件

                        saveToSql(highPress, lowPress);
                        String orgiStr = getOrgiStr(mAngiOrginListStr);
                        uploadToServer(highPress, lowPress, END_BY_NORMAL, orgiStr, testMode, tempOne, tempTwo);
                        getAngioView(Dates);
                        getTodayAngio();


                    }
                })

                .setNegativeButton(getString(R.string.launch_activity_cancle), null).create().show();// 显示对话框

    }

    /**
     * Time is taken at the moment the user saves. The time bean is saved before the reading that
     * refers to it. The device address defaults to "" when none is stored.
     */
    private void saveToSql(int highPress, int lowPress) {
        TimeBean time = DateUtil.getTimeBean();
        String buletoothAddress = SharedPreferencesUtil.getString(this, "device_address", "");
        AngiocarpyBean mAngio = new AngiocarpyBean(mAccounts, time, buletoothAddress, highPress, lowPress, 0, true);
        time.save();
        mAngio.save();
    }


    /**
     * Builds the POST on a new thread, sending the numbers as decimal strings and the stored
     * authorization as a header. The outcome is only logged: a failure logs its code, with an
     * extra message for 401, and there is no retry and no feedback on screen.
     */
    private void uploadToServer(final int highPress, final int lowPress, final String str,
                                final String origSignalStr, final int testMode, final int tempOne,
                                final int tempTwo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams requestParams = new RequestParams();
                requestParams.addHeader("Authorization", mAuthorhozied);
                requestParams.addBodyParameter("systolic", highPress + "");
                requestParams.addBodyParameter("diastolic", lowPress + "");
                requestParams.addBodyParameter("Oxygen", str);
                requestParams.addBodyParameter("OrigSignal", origSignalStr);
                requestParams.addBodyParameter("TestMode", testMode + "");
                requestParams.addBodyParameter("TempOne", tempOne + "");
                requestParams.addBodyParameter("TempTwo", tempTwo + "");
                mHttpUtils.send(HttpRequest.HttpMethod.POST,
                        HttpUrl.UPLOAD_DETECT_ANGIO, requestParams,
                        new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException excetion, String arg1) {
                                int code = excetion.getExceptionCode();
                                LoggerUtil.i("异常信息代码 exceptionCode:" + code);
                                if (code == 401) {
                                    LoggerUtil.i("请重新登录", 1000);
                                }
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> data) {
                                LoggerUtil.i("提交数据成功 " + data.statusCode);
                            }
                        });
            }
        }).start();

    }

    // 显示最近一次测量的结果
    private void showTip(int high, int low, String time) {
        // Shows the given reading, its time and its pressure class as the latest-measurement tip.
        String pressState = getPressState(high, low);
        mAngioTip.setText(getString(R.string.ning_zai) + " " + time + " " + getString(R.string.angiocarpy_activity_msg2_test)
                + pressState);
        mHighPressText.setText(getString(R.string.angiocarpy_activity_msg7) + high);
        mLittlePressText.setText(getString(R.string.angiocarpy_activity_msg8) + low);
    }

    /**
     * Scores high and low separately and sums the two scores. 120/80 gives 0+0=0, the first class.
     * 85/55 gives -2 and 85/75 gives -1, both the second class. 150/70 gives 2 and 150/95 gives 4,
     * both the third class. Any value out of range adds 255, so 310/80 gives 255, the last class.
     */
    private String getPressState(int high, int low) {
        String pressState;
        int systolic = 0;// 收缩压
        int dailolic = 0;// 舒张压


        if (high >= 60 && high <= 300) { // 60-90=-1, 91-139=0, 140-300=2
            // The bounds are inclusive at 90 and 140: 90 scores -1 and 140 scores 2.
            if (high >= 60 && high <= 90) {
                systolic = -1;
            } else if (high > 90 && high < 140) {
                systolic = 0;
            } else if (high >= 140 && high <= 300) {
                systolic = 2;
            }
        } else {
            systolic = 255;// 无效值255
        }

        if (low >= 20 && low <= 200) { // 20-60=-1, 61-89=0, 90-200=2
            // For low, 60 scores -1 and 90 scores 2.
            if (low >= 20 && low <= 60) {
                dailolic = -1;
            } else if (low > 60 && low < 90) {
                dailolic = 0;
            } else if (low >= 90 && low <= 200) {
                dailolic = 2;
            }
        } else {
            dailolic = 255;// 无效值255
        }
        int state = systolic + dailolic;

        if (state == 0) {
            pressState = getString(R.string.angiocarpy_activity_msg3);
        } else if (state < 0) {
            pressState = getString(R.string.angiocarpy_activity_msg4);
        } else if ((state > 0) && (state <= 4)) {
            pressState = getString(R.string.angiocarpy_activity_msg5);
        } else {
            pressState = getString(R.string.angiocarpy_activity_msg6);
        }

        return pressState;
    }

    /**
     * 获取对应的时间图表数据
     *
     * @param day
     */
    private void getAngioView(String day) {

        // Stores the loaded list in the field result, which closeChartAdcView reuses. A null
        // result leaves the list and chart unchanged, while an empty list still refreshes both to
        // an empty state.
        result = SqlHelper.getInstance(AngiocarpyActivity.this).getAngio(day);
        if (result != null) {
            setListView(result);
            setChartData(result);
        }
    }


    /**
     * 取得今天的血压数据
     */
    private void getTodayAngio() {
        // This local list hides the field of the same name, so loading today's tip never replaces
        // the data of the day being shown. The first entry is the one displayed; with no readings,
        // zeros and a "no test" tip are shown.
        List<AngiocarpyBean> result = SqlHelper.getInstance(this).getAngio(DateUtil.getToday());

        if (result != null && !result.isEmpty()) {
            int high = result.get(0).getHighPressure();
            int low = result.get(0).getLowPressure();
            String time = result.get(0).getTime().getColck();
            showTip(high, low, time);
        } else {
            mHighPressText.setText(getString(R.string.history_data_activity_hight_blood) + " 0");
            mLittlePressText.setText(getString(R.string.history_data_activity_low_blood) + " 0");
            mAngioTip.setText(getString(R.string.no_test_your_blood));
        }

    }


    @Override
    public void doPositiveButtonthing(int model) {
        // The callback from the mode dialog's positive button. It persists the chosen mode before
        // updating the static mode and the label.
        SharedPreferencesUtil.saveInt(this, "handler_model", model);
        setModelView(model);
    }

    /**
     * 显示模式view
     *
     * @param model
     */
    public void setModelView(int model) {
        // The static mode is assigned for any value, but the label changes only for 0 or 1.
        mDetectModle = model;
        if (mDetectModle == MODEL_PRIVATE) {
            mAngioModelTv.setText(getString(R.string.angio_setting_for_personal));
        } else if (mDetectModle == MODEL_PUBLIC) {
            mAngioModelTv.setText(getString(R.string.angio_setting_for_public));
        }
    }

    /**
     * 第一次使用时的提示
     */
    public void showFirstTime(String str) {

        // The first-use flag is cleared only from the OK button. If the dialog is closed any other
        // way, it shows again the next time initData runs.
        new AlertDialog.Builder(this).setTitle(getString(R.string.launch_activity_warring))// 设置对话框标题
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setMessage(str)// 设置显示的内容
                .setPositiveButton(getString(R.string.launch_activity_ok), new DialogInterface.OnClickListener() {// 添加确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {// 确定按钮的响应事件
                        SharedPreferencesUtil.saveBoolean(AngiocarpyActivity.this, "first_user_angio", false);
                    }
                }).create().show();
    }

    /**
     * 按返回键关闭dialog
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the mode dialog is open, the back key closes it and is consumed. Otherwise it
        // falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mAgioDialog != null && mAgioDialog.isShow()) {
            mAgioDialog.disMiss();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
