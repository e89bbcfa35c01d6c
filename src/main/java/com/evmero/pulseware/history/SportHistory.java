/*
 * Shows the user's step, calorie and distance history as a bar chart or a list, for a week, month
 * or year range. At start-up three background requests fetch page 0 of each range. Each JSON reply
 * is parsed with Gson and sorted into the week, month or year list by its length, with new pages
 * put in front. A Handler message then redraws the chart for whatever range and measure are
 * selected at that moment. Clicks change the measure, range or view mode and redraw at once, while
 * tapping the second bar fetches the next page of the current range.
 */
package com.evmero.pulseware.history;

import android.app.Activity;
import android.graphics.Color;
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
import com.velrivia.config.Constant;
import com.velrivia.config.HttpUrl;
import com.velrivia.config.SharePre;
import com.evmero.pulseware.history.bean.SportHistoryBean;
import com.evmero.pulseware.secaci.customview.LineMarkerViewForSportHistory;
import com.evmero.pulsewave.R;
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
 * Implements the chart value and gesture listeners itself, so setChartProperty registers this
 * activity on the chart; it also takes the constants from Constant and SharePre.
 */
public class SportHistory extends Activity implements OnChartValueSelectedListener, Constant, SharePre,
        OnChartGestureListener {
    protected static final String TAG = "SportHistory";
    @ViewInject(R.id.history_type_kcal)
    private TextView mHistoryKcal;
    @ViewInject(R.id.history_type_step)
    private TextView mHistoryStep;
    @ViewInject(R.id.history_type_dis)
    private TextView mHistoryDis;

    @ViewInject(R.id.history_week_tv)
    private TextView mWeekTv;
    @ViewInject(R.id.history_month_tv)
    private TextView mMothTv;
    @ViewInject(R.id.history_year_tv)
    private TextView mYearTv;

    @ViewInject(R.id.chart_sprot_history)
    private BarChart mChartHistory;

    @ViewInject(R.id.sport_list_view)
    private ListView mSportlist;

    @ViewInject(R.id.sport_layout_data)
    private LinearLayout mSportLayout;
    @ViewInject(R.id.sport_show_data)
    private TextView sportShowList;
    @ViewInject(R.id.sport_show_chart)
    private TextView sportShowChart;
    @ViewInject(R.id.sporthistory_tip)
    private TextView mSportHistoryTip;

    /**
     * Selected measure, one of TYPE_STEP, TYPE_KCAL or TYPE_DIS; getDataStr, getTypeString and
     * getLegalityData match it by string equality.
     */
    private String type = "step";
    private final String TYPE_STEP = "step";
    private final String TYPE_KCAL = "kcal";
    private final String TYPE_DIS = "dis";

    /**
     * Selected range, "week", "month" or "year"; it picks which cached list getDayArrayListData
     * returns.
     */
    private String day_type = "week";
    /**
     * Either TYPE_VIEW_CHART or TYPE_VIEW_LIST; setView treats any value other than
     * TYPE_VIEW_CHART as the list.
     */
    private String view_type = "chartview";
    private final String TYPE_VIEW_CHART = "chartview";
    private final String TYPE_VIEW_LIST = "listview";

    private int purple;
    private int white;
    private int textcolor;
    LineMarkerViewForSportHistory mMarkView;
    private int alphaWhite;
    ArrayList<SportHistoryBean> mData;

    /**
     * Daily target that showTip compares averages against; onCreate overwrites it from the intent,
     * with 1000 when the extra is absent.
     */
    private int aimSportCount = 0;

    /**
     * Per-range caches filled by the network callback; every redraw reads from these, so they must
     * be created in initData before any reply arrives.
     */
    ArrayList<SportHistoryBean> mWeekData;
    ArrayList<SportHistoryBean> mMonthData;
    ArrayList<SportHistoryBean> mYearData;

    private HttpUtils mHttpUtils;
    String mAuthorization;

    /**
     * Page counters for each range; onValueSelected raises them before asking for the next older
     * page.
     */
    private int mWeekPager = 0;
    private int mMonthPager = 0;
    private int mYearPager = 0;


    /**
     * onCreate reads aimSportCount after init has started the requests, but the replies reach the
     * chart through mHandler on this same thread, so showTip only runs after onCreate has
     * returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_sport);
        ViewUtils.inject(this);
        init();
        aimSportCount = getIntent().getIntExtra("aim_sportcount", 1000);
    }

    /**
     * The marker view must exist before initData, because setChartProperty attaches it to the
     * chart; the stored Authorization header is read once here and reused by every request.
     */
    private void init() {
        mMarkView = new LineMarkerViewForSportHistory(this, R.layout.custom_marker_view);
        mAuthorization = SharedPreferencesUtil.getString(this, "http_authorzation", "");
        // Gives requests a 30-second timeout (30 * 1000 ms).
        mHttpUtils = new HttpUtils(30 * 1000);
        initColor();
        initData();
    }

    /**
     * Must run before initData, because setChartProperty reads white and alphaWhite.
     */
    private void initColor() {
        purple = getResources().getColor(R.color.deep_purple);
        white = getResources().getColor(R.color.white);
        textcolor = getResources().getColor(R.color.text_color);
        // fully transparent white
        alphaWhite = Color.argb(0x00, 0xff, 0xff, 0xff);
    }

    private void initData() {
        mWeekData = new ArrayList<>();
        mMonthData = new ArrayList<>();
        mYearData = new ArrayList<>();

        setChartProperty();
        initHistoryData();
    }

    /**
     * Starts all three ranges at page "0" in parallel; the order of the replies does not matter,
     * since onSuccess tells them apart by list length.
     */
    private void initHistoryData() {
        new SearchHistorySportData().execute("week", "0");
        new SearchHistorySportData().execute("month", "0");
        new SearchHistorySportData().execute("year", "0");
    }

    /**
     * Sets up the chart once: a bottom x axis, a left axis that starts at zero, a hidden right
     * axis and a disabled legend. Only horizontal scaling is allowed, and it is driven by
     * setChartData.
     */
    private void setChartProperty() {
        mChartHistory.setDrawBarShadow(false);
        mChartHistory.setMarkerView(mMarkView);
        mChartHistory.setGridBackgroundColor(alphaWhite);
        mChartHistory.setDescription("");
        mChartHistory.setDrawBorders(false);
        mChartHistory.setPinchZoom(false);
        mChartHistory.setScaleXEnabled(true);
        mChartHistory.animateY(700);
        mChartHistory.setScaleYEnabled(false);
        mChartHistory.setDoubleTapToZoomEnabled(true);
        mChartHistory.setScrollContainer(true);
        mChartHistory.setBackgroundColor(Color.TRANSPARENT);
        mChartHistory.setOnChartGestureListener(this);
        mChartHistory.setOnChartValueSelectedListener(this);
        mChartHistory.setNoDataText(getString(R.string.rate_history_no_data));
        mChartHistory.setExtraBottomOffset(15f);

        XAxis xAxis = mChartHistory.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setSpaceBetweenLabels(4);
        xAxis.setAxisLineColor(white);
        xAxis.setTextColor(white);
        xAxis.setTextSize(8f);

        YAxis leftAxis = mChartHistory.getAxisLeft();
        leftAxis.setLabelCount(4, false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawTopYLabelEntry(true);
        leftAxis.setStartAtZero(true);
        leftAxis.setTextColor(white);
        leftAxis.setAxisMinValue(0f);

        // Shows whole-number labels by flooring, so 1234.9 appears as "1234"; setChartData swaps
        // this formatter when the distance measure is selected.
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                return String.valueOf((int) Math.floor(v));
            }
        });

        YAxis axisRight = mChartHistory.getAxisRight();
        axisRight.setDrawGridLines(false);
        axisRight.setDrawAxisLine(true);
        axisRight.setDrawLabels(false);
        axisRight.setDrawTopYLabelEntry(false);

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
     * Updates one of the three selections, then always redraws, so even the back button runs the
     * redraw code after finish().
     */
    @OnClick({R.id.title_back, R.id.history_type_step, R.id.history_type_kcal,
            R.id.history_type_dis, R.id.history_month, R.id.history_years, R.id.history_week, R.id.sport_show_chart, R.id.sport_show_data})
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.history_month:
                day_type = "month";
                break;
            case R.id.history_years:
                day_type = "year";
                break;
            case R.id.history_week:
                day_type = "week";
                break;
            case R.id.history_type_kcal:
                type = "kcal";
                break;
            case R.id.history_type_step:
                type = "step";
                break;
            case R.id.history_type_dis:
                type = "dis";
                break;
            case R.id.sport_show_data:
                view_type = "listview";
                break;
            case R.id.sport_show_chart:
                view_type = "chartview";
                break;
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
        // colorList collects one colour per bar; it must be emptied before setChartData, or the
        // old colours stay in front of the new ones and no longer match the bars.
        if (colorList.size() > 0) {
            colorList = new ArrayList<Integer>();
        }
        setTextColor(day_type, type);
        setChartData(day_type, type);
        setView(view_type);
    }

    /**
     * Resets every label to its unselected colour and then paints only the current measure and
     * range purple, so exactly one label in each group stands out for any known value.
     */
    private void setTextColor(String pday_type, String ptype) {
        mHistoryStep.setTextColor(textcolor);
        mHistoryKcal.setTextColor(textcolor);
        mHistoryDis.setTextColor(textcolor);

        if (ptype.equals(TYPE_STEP)) {
            mHistoryStep.setTextColor(purple);
        } else if (ptype.equals(TYPE_KCAL)) {
            mHistoryKcal.setTextColor(purple);
        } else if (ptype.equals(TYPE_DIS)) {
            mHistoryDis.setTextColor(purple);
        }
        mWeekTv.setTextColor(white);
        mMothTv.setTextColor(white);
        mYearTv.setTextColor(white);

        if (pday_type.equals("week")) {
            mWeekTv.setTextColor(purple);
        } else if (pday_type.equals("month")) {
            mMothTv.setTextColor(purple);
        } else if (pday_type.equals("year")) {
            mYearTv.setTextColor(purple);
        }
    }

    /**
     * In list mode the adapter is rebuilt from the current range's cache on every call; in chart
     * mode the chart was already refreshed by setChartData.
     */
    private void setView(String view_type) {
        ArrayList<SportHistoryBean> data = getDayArrayListData(day_type);
        if (view_type.equals(TYPE_VIEW_CHART)) {
            mSportLayout.setVisibility(View.GONE);
            mChartHistory.setVisibility(View.VISIBLE);

            sportShowList.setTextColor(white);
            sportShowChart.setTextColor(purple);
        } else {
            setListView(data);
            mSportLayout.setVisibility(View.VISIBLE);
            mChartHistory.setVisibility(View.GONE);

            sportShowChart.setTextColor(white);
            sportShowList.setTextColor(purple);
        }
    }

    /**
     * Builds one row map per day with the keys "time", "step", "dis" and "kcal", bound in that
     * order to the four item_angio text views.
     */
    private void setListView(ArrayList<SportHistoryBean> data) {
        ArrayList<Map<String, Object>> mdata = new ArrayList<Map<String, Object>>();
        for (SportHistoryBean sportBean : data) {
            Map<String, Object> mItemdata = new WeakHashMap<String, Object>();
            mItemdata.put("time", sportBean.getDate());
            // A day with zero steps shows "--" in all three columns, whatever its calorie and
            // distance values are. A step string that is not numeric makes Double.valueOf throw
            // NumberFormatException.
            if (Double.valueOf(sportBean.getStep()) == 0) {
                mItemdata.put("step", "--");
                mItemdata.put("dis", "--");
                mItemdata.put("kcal", "--");
            } else {
                mItemdata.put("step", sportBean.getStep());
                mItemdata.put("dis", sportBean.getDis());
                mItemdata.put("kcal", sportBean.getCal());
            }
            mdata.add(mItemdata);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(getApplicationContext(), mdata,
                R.layout.item_angiocarypy, new String[]{"time", "step", "dis", "kcal"}, new int[]{
                R.id.item_angio_time, R.id.item_angio_high, R.id.item_angio_low, R.id.item_angio_diff});
        mSportlist.setAdapter(simpleAdapter);
    }

    /**
     * Redraws the bar chart for the given range and measure from the cached list, adjusting zoom,
     * bar colours, the marker data and the y-axis label format, and then updates the tip text.
     */
    private void setChartData(String day_type, String type) {
        XAxis xAxis = mChartHistory.getXAxis();
        xAxis.setLabelsToSkip(0);
        ArrayList<SportHistoryBean> data = getDayArrayListData(day_type);
        int dataCount = data.size();
        // Zooming by 1 / scaleX first returns the chart to 1x, so the following zoom is absolute
        // rather than stacked on the previous one.
        mChartHistory.zoom(1 / (mChartHistory.getScaleX()), 1f, 0f, 0f);
        // Zooms in only when there are more entries than VeeUtil.getMultiple allows for the range.
        // For example, 14 entries with a multiple of 7 give scalex 2 and a 2x zoom, while 5
        // entries give about 0.71 and the chart stays at 1x.
        float scalex = (float) dataCount / VeeUtil.getMultiple(day_type);
        if (scalex >= 1f) {
            mChartHistory.zoom(scalex, 1f, 0f, 0f);
        }
        ArrayList<String> xDates = new ArrayList<String>();
        // X labels are the bean dates in list order, so bar i and label i describe the same day.
        for (int i = 0; i < data.size(); i++) {
            String date = data.get(i).getDate();
            xDates.add(date);
        }

        ArrayList<BarEntry> ySportData = new ArrayList<BarEntry>();
        for (int i = 0; i < data.size(); i++) {
            float value = Float.valueOf(getDataStr(data, type, i));
            ySportData.add(new BarEntry(value, i));
            // A zero reading is swapped for the target value worked out by getLegalityData, so the
            // day shows as a full-height bar in line_color instead of an empty slot. remove(i)
            // removes the entry just added, because the list holds exactly i + 1 entries at that
            // point.
            if (value == 0) {
                colorList.add(this.getResources().getColor(R.color.line_color));
                float legalityValue = VeeUtil.getFloatValue(getLegalityData(type));
                ySportData.remove(i);
                ySportData.add(new BarEntry(legalityValue, i));
            } else {
                colorList.add(this.getResources().getColor(R.color.deep_purple));
            }
        }

        YAxis leftAxis = mChartHistory.getAxisLeft();
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("DayName", data.get(i).getDayName());
            hashMap.put("Step", data.get(i).getStep());
            hashMap.put("Cal", data.get(i).getCal());
            hashMap.put("Dis", data.get(i).getDis());
            hashMap.put("Date", data.get(i).getDate());
            arrayList.add(hashMap);
        }
        // Distance values are fractional, so their axis labels keep decimals; steps and calories
        // are floored to integers. Both branches give the marker the same data, so a selected bar
        // can show its values.
        if (type.equals(TYPE_DIS)) {
            mMarkView.setSportData(data, type);
            leftAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float v) {
                    return String.valueOf(v);
                }
            });
        } else {
            mMarkView.setSportData(data, type);
            leftAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float v) {
                    return String.valueOf((int) Math.floor(v));
                }
            });
        }
        BarDataSet barSet = new BarDataSet(ySportData, getTypeString(type) + "-" + getTypeString(day_type));
        barSet.setBarSpacePercent(35f);
        // Colours are applied only when present; colorList has one entry per bar, and index i
        // matches entry i.
        if (colorList.size() > 0) {
            barSet.setColors(colorList);
        }
        barSet.setDrawValues(false);
        ArrayList<BarDataSet> mBarList = new ArrayList<BarDataSet>();
        mBarList.add(barSet);
        BarData barData = new BarData(xDates, mBarList);
        barData.setValueTextSize(10f);
        barData.setValueTextColor(white);
        mChartHistory.setMarkerView(mMarkView);
        mChartHistory.setData(barData);
        mChartHistory.invalidate();
        // The range, not the measure, is passed here, so the tip always judges step counts over
        // the shown period.
        showTip(data, day_type);
    }

    /**
     * Works out the target for the measure from the stored sex, weight and height, using "M",
     * "120" and "170" when nothing is stored. The result is a string that setChartData turns back
     * into a float. An unknown measure returns "", and a stored weight or height that is not
     * numeric makes Float.valueOf throw.
     */
    private String getLegalityData(String type) {
        String datastr = "";
        String sex = SharedPreferencesUtil.getString(this, "person_sex", "M");
        String weight = SharedPreferencesUtil.getString(this, "person_weight", "120");
        String height = SharedPreferencesUtil.getString(this, "person_height", "170");
        int aimSportCount = VeeUtil.getAimSportCount(sex, Float.valueOf(weight), Float.valueOf(height));
        if (type.equals(TYPE_STEP)) {
            datastr = String.valueOf(aimSportCount);
        } else if (type.equals(TYPE_KCAL)) {
            datastr = String.valueOf(VeeUtil.getKcal(aimSportCount, Float.valueOf(height)));
        } else if (type.equals(TYPE_DIS)) {
            datastr = String.valueOf(VeeUtil.getDistance(aimSportCount, Float.valueOf(height)));
        }
        return datastr;
    }

    /**
     * Chooses one of four tip messages from the average of the days with more than 1 step; days at
     * 0 or 1 are left out so that idle days do not pull the average down.
     */
    private void showTip(ArrayList<SportHistoryBean> data, String type) {
        String str = VeeUtil.getTypeString(this, type);
        String nextStr = VeeUtil.getSportTip(this, type);
        ArrayList<Float> mArray = new ArrayList<Float>();
        if (!mArray.isEmpty()) mArray.clear();
        for (SportHistoryBean sportHistoryBean : data) {
            String sport = sportHistoryBean.getStep();
            float sporVaule = VeeUtil.getFloatValue(sport);
            if (sporVaule > 1) {
                mArray.add(sporVaule);
            }
        }
        // With no active days the "no data" style message is shown.
        if (mArray.isEmpty()) {
            mSportHistoryTip.setText(str + getString(R.string.sport_history_msg));
        } else {
            float average = VeeUtil.calcAver(mArray);
            // Bands are relative to aimSportCount. With a target of 1000, an average of 250 gives
            // msg1, an average of 500 gives the msg2 text around nextStr, and an average of 800 or
            // more gives msg3.
            if (average < 0.3 * aimSportCount) {
                mSportHistoryTip.setText(str + getString(R.string.sport_history_msg1));
            } else if (0.3 * aimSportCount <= average && average < 0.8 * aimSportCount) {
                mSportHistoryTip.setText(getString(R.string.sport_history_msg2) + nextStr + getString(R.string.sport_history_msg2_end));
            } else {
                mSportHistoryTip.setText(str + getString(R.string.sport_history_msg3));
            }
        }
    }

    /**
     * Returns the raw string field for the measure; an unknown measure gives "", which
     * Float.valueOf in setChartData would reject.
     */
    private String getDataStr(ArrayList<SportHistoryBean> data, String type, int position) {
        String datastr = "";
        if (type.equals(TYPE_STEP)) {
            datastr = data.get(position).getStep();
        } else if (type.equals(TYPE_KCAL)) {
            datastr = data.get(position).getCal();
        } else if (type.equals(TYPE_DIS)) {
            datastr = data.get(position).getDis();
        }
        return datastr;
    }

    /**
     * Returns the live cached list, not a copy, so callers see pages added later; any range other
     * than the three names gives null.
     */
    private ArrayList<SportHistoryBean> getDayArrayListData(String type) {
        ArrayList<SportHistoryBean> datestr = null;
        if (type.equals("week")) {
            datestr = mWeekData;
        } else if (type.equals("month")) {
            datestr = mMonthData;
        } else if (type.equals("year")) {
            datestr = mYearData;
        }
        return datestr;
    }

    /**
     * Turns a measure or range key into its localized label; setChartData joins two of these with
     * "-" to name the data set.
     */
    private String getTypeString(String type) {
        String str = "";
        if (type.equals(TYPE_STEP)) {
            str = getString(R.string.step);
        } else if (type.equals(TYPE_KCAL)) {
            str = getString(R.string.kcal);
        } else if (type.equals(TYPE_DIS)) {
            str = getString(R.string.distance);
        } else if (type.equals("week")) {
            str = getString(R.string.rate_history_week);
        } else if (type.equals("month")) {
            str = getString(R.string.rate_history_month);
        } else if (type.equals("year")) {
            str = getString(R.string.rate_history_year);
        }
        return str;
    }

    /**
     * Returns a fixed upper value per measure: 28000 for steps, 1600 for calories, 18 for distance
     * and 10000 otherwise.
     */
    private int getTypeMac(String type) {
        int maxValue = 10000;
        if (type.equals(TYPE_STEP)) {
            maxValue = 28000;
        } else if (type.equals(TYPE_KCAL)) {
            maxValue = 1600;

        } else if (type.equals(TYPE_DIS)) {
            maxValue = 18;
        }
        return maxValue;
    }


    /**
     * Runs with params[0] as the range and params[1] as the page number; doInBackground hands the
     * request to HttpUtils with a callback and returns null, so onPostExecute only logs, and the
     * data arrives through onSuccess.
     */
    class SearchHistorySportData extends AsyncTask<String, Integer, Object> {
        @Override
        protected Object doInBackground(String... params) {
            RequestParams requestParams = new RequestParams();
            // Every request carries the Authorization value read in init; it is "" when nothing
            // was stored.
            requestParams.addHeader("Authorization", mAuthorization);
            mHttpUtils.send(
                    HttpRequest.HttpMethod.GET,
                    HttpUrl.GET_HISTORY_SPORT + params[0] + "&pagename=" + params[1],
                    requestParams, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException err, String str) {
                            LoggerUtil.i("SHAc-失败返回:HttpException " + err.getExceptionCode() + "-str:" + str);
                            ToastUtil.toastShort(SportHistory.this,
                                    getString(R.string.sever_err));
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> data) {
                            LoggerUtil.i("SHAc-成功返回：" + data.result.toString());
                            LoggerUtil.i(TAG, data.result.toString());
                            ArrayList<SportHistoryBean> ps;
                            try {
                                Gson mSportHistory = new Gson();
                                // Parses the body as a JSON array of SportHistoryBean. A null
                                // result ends quietly, while a parse error shows the same
                                // server-error toast.
                                ps = mSportHistory.fromJson(data.result, new TypeToken<ArrayList<SportHistoryBean>>() {
                                }.getType());
                                if (ps == null)
                                    return;
                                LoggerUtil.i("------------------" + ps.size());
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.toastShort(SportHistory.this,
                                        getString(R.string.sever_err));
                                return;
                            }
                            // The reply does not say which range it answers, so its length
                            // decides: 7 days is a week page, 30 is a month page and 12 is a year
                            // page. Any other length is dropped without a redraw.
                            switch (ps.size()) {
                                case 7:
                                    // Pages are put in front with addAll(0, ...) so older data
                                    // comes first. The page is skipped when containsAll says every
                                    // item is already cached, which depends on how
                                    // SportHistoryBean defines equality.
                                    if (!mWeekData.containsAll(ps)) {
                                        mWeekData.addAll(0, ps);
                                    }
                                    // The redraw goes through mHandler instead of calling
                                    // setChartData here.
                                    Message msg = new Message();
                                    msg.what = 0;
                                    mHandler.sendMessage(msg);
                                    break;
                                case 30:
                                    if (!mMonthData.containsAll(ps)) {
                                        mMonthData.addAll(0, ps);
                                    }
                                    Message msg1 = new Message();
                                    msg1.what = 1;
                                    mHandler.sendMessage(msg1);
                                    break;
                                case 12:
                                    // Year items are reversed before caching, so their order ends
                                    // up like the week and month lists.
                                    Collections.reverse(ps);
                                    if (!mYearData.containsAll(ps)) {
                                        mYearData.addAll(0, ps);
                                    }
                                    Message msg2 = new Message();
                                    msg2.what = 2;
                                    mHandler.sendMessage(msg2);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            LoggerUtil.i("onPostExecute");
        }
    }

    /**
     * Selecting the bar at x index 1 loads the next older page of the current range. For example,
     * in week view mWeekPager goes from 0 to 1 and the request is sent with ("week", "1").
     * Selections at other indexes do nothing.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        if (e.getXIndex() == 1) {
            if (day_type.equals("week")) {
                mWeekPager++;
                new SearchHistorySportData().execute("week", mWeekPager + "");
            }
            if (day_type.equals("month")) {
                mMonthPager++;
                new SearchHistorySportData().execute("month", mMonthPager + "");
            }
            if (day_type.equals("year")) {
                mYearPager++;
                new SearchHistorySportData().execute("year", mYearPager + "");
            }
        }
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Bar colours built by setChartData. Both onClick and mHandler replace it with a new list
     * before a redraw, so the colours always match the bars being drawn.
     */
    ArrayList<Integer> colorList = new ArrayList<>();

    /**
     * Created when the activity is built, so handleMessage runs on the thread that owns the views.
     * It ignores msg.what and redraws the currently selected range and measure, so a reply for
     * another range still causes a redraw of the current view.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            colorList = new ArrayList<Integer>();
            setChartData(day_type, type);
        }
    };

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
     * setChartData fixes labelsToSkip at 0; after a pinch this hands label spacing back to the
     * chart, so labels thin out to fit the new scale.
     */
    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        XAxis xAxis = mChartHistory.getXAxis();
        xAxis.resetLabelsToSkip();
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
    }
}
