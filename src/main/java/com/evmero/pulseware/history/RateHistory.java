/*
 * Shows heart-rate history for week, month and year ranges as a bar chart or a list, with a short
 * text verdict drawn from how much the values vary. Starting up fires three background requests,
 * one per range, and each parsed response is put at the front of that range's list. The handler
 * then redraws whichever range and view the user has picked. The click handler switches range or
 * view, and selecting the bar at x index 1 fetches the next page for the current range. The chart,
 * marker view, colours and per-range lists are shared by all drawing paths.
 */
package com.evmero.pulseware.history;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ValueFormatter;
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
import com.evmero.font.HelveticaNeueLtFont;
import com.evmero.pulseware.history.bean.RateHistoryBean;
import com.evmero.pulseware.secaci.customview.BarMarkerView;
import com.evmero.pulsewave.R;
import com.evmero.util.DataLegalityUtils;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.ToastUtil;
import com.evmero.util.VeeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The activity itself handles chart selection and gesture callbacks; setChartProperty registers it
 * for both.
 */
public class RateHistory extends Activity implements OnChartValueSelectedListener, OnChartGestureListener {

    @ViewInject(R.id.sleep_list_view)
    private ListView mSleepList;

    @ViewInject(R.id.chart_sleep_history)
    private BarChart mChartHistory;

    @ViewInject(R.id.sleep_show_data)
    private TextView sleepShowList;
    @ViewInject(R.id.sleep_show_chart)
    private TextView sleepShowChart;

    @ViewInject(R.id.sleep_layout_data)
    private LinearLayout mListLayout;

    @ViewInject(R.id.history_sleep_recommand)
    private TextView mRateRecommand;

    @ViewInject(R.id.sleep_line_one)
    private HelveticaNeueLtFont oneText;
    @ViewInject(R.id.sleep_line_two)
    private HelveticaNeueLtFont twoText;
    @ViewInject(R.id.sleep_line_three)
    private HelveticaNeueLtFont threeText;
    @ViewInject(R.id.sleep_line_four)
    private HelveticaNeueLtFont fourText;

    @ViewInject(R.id.history_sleep)
    private TextView mTitleString;

    /**
     * Current display mode; it is compared only against the two TYPE_VIEW constants below.
     */
    private String view_type = "chartview";
    private final String TYPE_VIEW_CHART = "chartview";
    private final String TYPE_VIEW_LIST = "listview";

    /**
     * Current range; it starts as week, so the first redraw after any response shows week data.
     */
    private String day_type = "week";
    private final String TYPE_WEEK = "week";
    private final String TYPE_MONTH = "month";
    private final String TYPE_YEAR = "year";

    @ViewInject(R.id.history_week_tv)
    private TextView mWeekTv;
    @ViewInject(R.id.history_month_tv)
    private TextView mMothTv;
    @ViewInject(R.id.history_year_tv)
    private TextView mYearTv;

    /**
     * Page counters per range. They start at 0, matching the initial requests, and only
     * onValueSelected increments them before requesting that page.
     */
    private int mWeekPager = 0;
    private int mMonthPager = 0;
    private int mYearPager = 0;

    // 保存各个类型的数据集合
    ArrayList<RateHistoryBean> mWeekData;
    ArrayList<RateHistoryBean> mMonthData;
    ArrayList<RateHistoryBean> mYearData;


    private int purple;
    private int white;
    private int alphaWhite;
    BarMarkerView mMarkView;

    private HttpUtils mHttpUtils;
    String mAuthorization;

    /**
     * The handler is created with the activity, so messages run on that thread's looper. The
     * message's what value is ignored: any arrival redraws the currently selected range and view,
     * not necessarily the one just loaded.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 这里做更新操作
            setView(day_type, view_type);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_sleep);
        ViewUtils.inject(this);
        init();
    }

    /**
     * Order matters: the marker view must exist before setChartProperty attaches it, and the HTTP
     * client and authorization header value must be set before initHistoryData starts requests.
     */
    private void init() {
        mTitleString.setText(getString(R.string.rate_history));
        mRateRecommand.setText(getString(R.string.rate_history_msg));
        mMarkView = new BarMarkerView(this, R.layout.custom_marker_view);
        mHttpUtils = new HttpUtils(30 * 1000);
        mAuthorization = SharedPreferencesUtil.getString(this, "http_authorzation", "");
        initColor();
        initData();
    }

    /**
     * Runs before setChartProperty because the axis and legend text colours read these fields.
     */
    private void initColor() {
        purple = getResources().getColor(R.color.deep_purple);
        white = getResources().getColor(R.color.white);
        alphaWhite = 16777215;
    }

    private void initData() {
        mWeekData = new ArrayList<RateHistoryBean>();
        mMonthData = new ArrayList<RateHistoryBean>();
        mYearData = new ArrayList<RateHistoryBean>();
        setChartProperty();
        initHistoryData();
    }

    /**
     * Fires three independent requests, each for page "0" of one range; they can finish in any
     * order.
     */
    private void initHistoryData() {
        new SearchHistorySportData().execute(TYPE_WEEK, "0");
        new SearchHistorySportData().execute(TYPE_MONTH, "0");
        new SearchHistorySportData().execute(TYPE_YEAR, "0");
    }

    /**
     * Rebuilds only the visible mode and swaps text colours so the active toggle is purple and the
     * other white.
     */
    private void setView(String day_type, String view_type) {
        ArrayList<RateHistoryBean> data = getDayArrayListData(day_type);
        if (view_type.equals(TYPE_VIEW_CHART)) {
            setChartData(data);
            mListLayout.setVisibility(View.GONE);
            mChartHistory.setVisibility(View.VISIBLE);
            sleepShowList.setTextColor(white);
            sleepShowChart.setTextColor(purple);
        } else {
            setListView(data);
            mListLayout.setVisibility(View.VISIBLE);
            mChartHistory.setVisibility(View.GONE);
            sleepShowChart.setTextColor(white);
            sleepShowList.setTextColor(purple);
        }
    }

    /**
     * Each row maps the bean's date to "time" and its heart value to "ratevalue". A value of zero
     * or below shows as "--". Double.valueOf throws NumberFormatException on non-numeric text and
     * NullPointerException on null.
     */
    private void setListView(ArrayList<RateHistoryBean> data) {
        oneText.setText(getString(R.string.time));
        twoText.setText("");
        twoText.setVisibility(View.GONE);
        threeText.setText(getString(R.string.Rate_activity_heart_rate_data));
        fourText.setText("");
        fourText.setVisibility(View.GONE);
        ArrayList<Map<String, Object>> mdata = new ArrayList<Map<String, Object>>();
        for (RateHistoryBean ratepBean : data) {
            Map<String, Object> mItemdata = new WeakHashMap<String, Object>();
            mItemdata.put("time", ratepBean.getDate());
            if (Double.valueOf(ratepBean.getDayHeart()) > 0) {
                mItemdata.put("ratevalue", ratepBean.getDayHeart());
            } else {
                mItemdata.put("ratevalue", "--");
            }
            mdata.add(mItemdata);
        }
        // 绑定到数据源
        SimpleAdapter simpleAdapter = new SimpleAdapter(getApplicationContext(), mdata, R.layout.item_list_rate,
                new String[]{"time", "ratevalue"}, new int[]{R.id.item_history_rate_time,
                R.id.item_history_rate_value});
        mSleepList.setAdapter(simpleAdapter);
        showTip(data, day_type);
    }

    /**
     * Returns null for any string other than the three range constants; every caller passes one of
     * them.
     */
    private ArrayList<RateHistoryBean> getDayArrayListData(String type) {
        ArrayList<RateHistoryBean> data = null;
        if (type.equals(TYPE_WEEK)) {
            data = mWeekData;
        } else if (type.equals(TYPE_MONTH)) {
            data = mMonthData;
        } else if (type.equals(TYPE_YEAR)) {
            data = mYearData;
        }
        return data;
    }

    /**
     * Runs once before any data arrives: it fixes the left axis at 0 to 150 with 4 labels, hides
     * the right-axis labels and disables the legend.
     */
    private void setChartProperty() {
        mChartHistory.setDrawBarShadow(false);
        mChartHistory.setMarkerView(mMarkView);
        mChartHistory.setGridBackgroundColor(alphaWhite);
        mChartHistory.setDescription("");
        mChartHistory.setDrawBorders(false);
        mChartHistory.setPinchZoom(false);
        mChartHistory.setScaleXEnabled(true);// 设置缩放
        mChartHistory.animateY(700);// Y轴动画
        mChartHistory.setScaleYEnabled(false);
        mChartHistory.setDoubleTapToZoomEnabled(true);
        mChartHistory.setScrollContainer(true);
        mChartHistory.setNoDataText(getString(R.string.rate_history_no_data));
        mChartHistory.setExtraBottomOffset(15f);
        mChartHistory.setOnChartGestureListener(this);
        mChartHistory.setOnChartValueSelectedListener(this);
        YAxis yLeft = mChartHistory.getAxisLeft();
        yLeft.setValueFormatter(new ValueFormatter() {

            // Floors axis labels to whole numbers, so 72.9 is shown as 72.
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf((int) Math.floor(value));
            }
        });

        // 默认设置
        XAxis xAxis = mChartHistory.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setSpaceBetweenLabels(4);
        xAxis.setAxisLineColor(white);
        xAxis.setTextColor(white);
        xAxis.setTextSize(5);

        YAxis leftAxis = mChartHistory.getAxisLeft();
        leftAxis.setLabelCount(4, false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawTopYLabelEntry(true);
        leftAxis.setStartAtZero(true);
        leftAxis.setTextColor(white);
        leftAxis.setAxisMaxValue(150f);

        YAxis rightAxis = mChartHistory.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawTopYLabelEntry(false);

        // 图例设置
        Legend l = mChartHistory.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextColor(white);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);
        l.setEnabled(false);
    }

    /**
     * Each click changes only one of view_type or day_type and keeps the other, then recolours the
     * range tabs and redraws.
     */
    @OnClick({R.id.title_back, R.id.sleep_show_data, R.id.history_month, R.id.history_years, R.id.history_week,
            R.id.sleep_show_chart})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.sleep_show_data:
                view_type = TYPE_VIEW_LIST;
                break;
            case R.id.sleep_show_chart:
                view_type = TYPE_VIEW_CHART;
                break;
            case R.id.history_month:
                day_type = TYPE_MONTH;
                break;
            case R.id.history_years:
                day_type = TYPE_YEAR;
                break;
            case R.id.history_week:
                day_type = TYPE_WEEK;
                break;
        }
        // Clears the bar colours; setChartData rebuilds the list from scratch whenever the chart
        // is drawn.
        if (colorList.size() > 0) {
            colorList = new ArrayList<Integer>();
        }
        setTextColor(day_type);
        setView(day_type, view_type);
    }

    private void setTextColor(String pday_type) {
        mWeekTv.setTextColor(white);
        mMothTv.setTextColor(white);
        mYearTv.setTextColor(white);
        if (pday_type.equals(TYPE_WEEK)) {
            mWeekTv.setTextColor(purple);
        } else if (pday_type.equals(TYPE_MONTH)) {
            mMothTv.setTextColor(purple);
        } else if (pday_type.equals(TYPE_YEAR)) {
            mYearTv.setTextColor(purple);
        }
    }

    /**
     * Builds the bars, x labels and marker data from one range's list, and sets the zoom so that
     * about one multiple of entries fills the view.
     */
    private void setChartData(ArrayList<RateHistoryBean> data) {
        XAxis xAxis = mChartHistory.getXAxis();
        xAxis.setLabelsToSkip(0); // X轴显示间隔
        int dataCount = data.size();

        int aimCount = VeeUtil.getMultiple(day_type);
        // Dividing by the current scale resets the zoom to 1 before the new scale is applied, so
        // zoom factors do not pile up across redraws.
        mChartHistory.zoom(1 / mChartHistory.getScaleX(), 1f, 0, 0);
        // Example: with 14 entries and a multiple of 7, scalex is 2, the chart zooms to twice its
        // width and half the bars are visible. With fewer entries than the multiple, no zoom is
        // applied.
        float scalex = ((float) dataCount) / VeeUtil.getMultiple(day_type);
        if (scalex >= 1) {
            mChartHistory.zoom(scalex, 1f, 0, 0);
        }
        ArrayList<String> xDates = new ArrayList<String>();
        for (int i = 0; i < data.size(); i++) {
            String date = data.get(i).getDate();
            xDates.add(date);
        }

        // Empty labels pad the x axis up to the multiple, so a short range keeps the same bar
        // width as a full one.
        if (dataCount < aimCount) {
            for (int i = 0; i < (aimCount - dataCount); i++) {
                xDates.add("");
            }
        }
        colorList = new ArrayList<Integer>();
        ArrayList<BarEntry> ySportData = new ArrayList<BarEntry>();
        // colorList grows in step with the entries, so index i colours bar i.
        for (int i = 0; i < data.size(); i++) {
            float value = Float.valueOf(data.get(i).getDayHeart());
            ySportData.add(new BarEntry(value, i));
            // A zero reading is drawn grey at a substitute height computed from the list and
            // index. The entry just added sits at index i, so remove(i) drops it before the
            // replacement is appended.
            if (value == 0) {
                colorList.add(getResources().getColor(R.color.line_color));
                float leg_value = VeeUtil.getFloatValue(DataLegalityUtils.getHeartLegalityRateData(data, i));
                ySportData.remove(i);
                ySportData.add(new BarEntry(leg_value, i));
            } else {
                colorList.add(getResources().getColor(R.color.deep_purple));
            }
        }
        // markView的初始化
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
        // The maps are built in the same order as the bars, so the marker view can look up day
        // name, heart value and date by x index.
        for (int i = 0; i < data.size(); i++) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("DayName", data.get(i).getDayName());
            hashMap.put("DayHeart", data.get(i).getDayHeart());
            hashMap.put("Date", data.get(i).getDate());
            arrayList.add(hashMap);
        }
        mMarkView.setValue(BarMarkerView.IntergeType, arrayList, 3);
        // The data-set label comes from the range name, but the legend is disabled in
        // setChartProperty.
        BarDataSet barSet = new BarDataSet(ySportData, getTypeString(day_type));
        barSet.setBarSpacePercent(35f);
        if (colorList.size() > 0) {
            barSet.setColors(colorList);
        }
        barSet.setDrawValues(false);
        barSet.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                return String.valueOf((int) Math.floor(value));
            }
        });

        ArrayList<BarDataSet> mBarList = new ArrayList<BarDataSet>();
        mBarList.add(barSet);
        BarData barData = new BarData(xDates, mBarList);
        barData.setValueTextSize(10f);
        barData.setValueTextColor(white);
        mChartHistory.setData(barData);
        mChartHistory.invalidate();
        showTip(data, day_type);
    }

    private String getTypeString(String type) {
        String str = "";
        if (type.equals(TYPE_WEEK)) {
            str = getString(R.string.rate_history_week);
        } else if (type.equals(TYPE_MONTH)) {
            str = getString(R.string.rate_history_month);
        } else if (type.equals(TYPE_YEAR)) {

            str = getString(R.string.rate_history_year);
        }
        return str;
    }

    /**
     * Only values above 1 count toward the verdict. With none, the no-data message is shown.
     * Otherwise a standard deviation above 6 picks msg2, while 6 or less picks msg3, each prefixed
     * with the range text.
     */
    private void showTip(ArrayList<RateHistoryBean> data, String type) {
        String str = VeeUtil.getTypeString(this, type);
        ArrayList<Float> mArray = new ArrayList<Float>();
        if (!mArray.isEmpty()) {
            mArray.clear();
        }
        for (RateHistoryBean RateHistoryBean : data) {
            LoggerUtil.i(RateHistoryBean.toString());
            Float dataValue = VeeUtil.getFloatValue(RateHistoryBean.getDayHeart());
            if (dataValue > 1) {
                mArray.add(dataValue);
            }
        }
        // 计算标准差
        if (mArray.isEmpty()) {
            mRateRecommand.setText(getString(R.string.rate_history_msg1));
        } else {
            float valueDev = VeeUtil.calcStandDev(mArray);
            LoggerUtil.d("Rate valueDev=" + valueDev);
            // 计算绘画文字内容
            if (valueDev > 6) {
                mRateRecommand.setText(str + getString(R.string.rate_history_msg2));
            } else {
                mRateRecommand.setText(str + getString(R.string.rate_history_msg3));
            }
        }
    }

    /**
     * Only the bar at x index 1 triggers paging: it raises the counter for the current range and
     * requests that page, which is later put in front of the existing entries.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        if (e.getXIndex() == 1) {
            if (day_type.equals(TYPE_WEEK)) {
                mWeekPager++;
                new SearchHistorySportData().execute(TYPE_WEEK, mWeekPager + "");
            }
            if (day_type.equals(TYPE_MONTH)) {
                mMonthPager++;
                new SearchHistorySportData().execute(TYPE_MONTH, mMonthPager + "");
            }
            if (day_type.equals(TYPE_YEAR)) {
                mYearPager++;
                new SearchHistorySportData().execute(TYPE_YEAR, mYearPager + "");
            }
        }
    }

    @Override
    public void onNothingSelected() {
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

    /**
     * setChartData pins labels-to-skip at 0, and resetting it here lets the chart work out label
     * spacing again after the zoom changes.
     */
    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        XAxis xAxis = mChartHistory.getXAxis();
        xAxis.resetLabelsToSkip();
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    /**
     * Bar colours for the chart drawn last; it is shared between setChartData and onClick.
     */
    ArrayList<Integer> colorList = new ArrayList<Integer>();

    /**
     * The request carries the range type and page as query parameters. The result comes back
     * through the callback, not the task's return value.
     */
    class SearchHistorySportData extends AsyncTask<String, Integer, Object> {
        @Override
        protected Object doInBackground(String... params) {
            RequestParams requestParams = new RequestParams();
            requestParams.addHeader("Authorization", mAuthorization);
            // The stored authorization string is sent as the Authorization header on every
            // request.
            mHttpUtils.send(HttpRequest.HttpMethod.GET, HttpUrl.PUBLISH_BASE_URL + "/healths/GetUserHRateForV2"
                    + ("?type=" + params[0] + "&pagename=" + params[1]), requestParams, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException err, String str) {
                    LoggerUtil.i("SHAc-失败返回:HttpException " + err.getExceptionCode() + "-str:" + str);
                    ToastUtil.toastShort(RateHistory.this, getString(R.string.sever_err));
                }

                @Override
                public void onSuccess(ResponseInfo<String> data) {
                    // If parsing fails, ps stays null, a toast is shown and nothing else happens.
                    ArrayList<RateHistoryBean> ps = null;
                    try {
                        Gson mSleepHistory = new Gson();
                        ps = mSleepHistory.fromJson(data.result,
                                new TypeToken<ArrayList<RateHistoryBean>>() {
                                }.getType());

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.toastShort(RateHistory.this, getString(R.string.sever_err));
                    }
                    if (ps != null) {
                        // The response's range is inferred from its size alone: 7 goes to week, 12
                        // to year and 30 to month. Any other size is dropped without a redraw.
                        switch (ps.size()) {
                            case 7:
                                // containsAll relies on the bean's equals, so a page already held
                                // is not added twice. A redraw is sent either way.
                                if (!mWeekData.containsAll(ps)) {
                                    mWeekData.addAll(0, ps);
                                }
                                Message msg = new Message();
                                msg.what = 0;
                                mHandler.sendMessage(msg);
                                break;
                            case 12:
                                // Year entries are reversed before insertion so they follow the
                                // same order as the other ranges.
                                Collections.reverse(ps); // 年度数据需反转顺序
                                if (!mYearData.containsAll(ps)) {
                                    mYearData.addAll(0, ps);
                                }
                                Message msg2 = new Message();
                                msg2.what = 22;
                                mHandler.sendMessage(msg2);
                                break;
                            case 30:
                                if (!mMonthData.containsAll(ps)) {
                                    mMonthData.addAll(0, ps);
                                }
                                Message msg1 = new Message();
                                msg1.what = 1;
                                mHandler.sendMessage(msg1);
                                break;
                        }
                    }
                }
            });
            // Always returns null; onPostExecute only logs.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            LoggerUtil.i("onPostExecute");
        }
    }
}
