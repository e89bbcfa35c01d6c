/*
 * Shows a history of systolic and diastolic readings for a week, month or year, either as a
 * two-line chart or as a list. On creation it injects the views, sets up the chart and starts
 * three background requests, one per period. Each response is parsed with Gson and routed by its
 * list size (7, 30 or 12) into the matching period list, and a Handler message then redraws the
 * screen if that period is selected. Clicks change the selected period or view mode, then setView
 * takes the current period's list and fills either the chart or the list. The handler, the click
 * code and setChartData all share the three lists and the day_type and view_type fields.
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

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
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
import com.evmero.pulseware.history.bean.AngioHistoryBean;
import com.evmero.pulseware.secaci.customview.LineMarkerViewForHistory;
import com.evmero.pulsewave.R;
import com.evmero.util.DataLegalityUtils;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.ToastUtil;
import com.evmero.util.VeeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class AngiocarpyHistory extends Activity implements Constant, OnChartGestureListener {

    /**
     * Rebuilt for each data set in setChartData, holding one color per point; the line list may
     * later be edited so the segment before a missing reading shares its color.
     */
    ArrayList<Integer> colorLineList;
    ArrayList<Integer> colorCricleList;
    @ViewInject(R.id.chart_angiocarpy_history)
    private LineChart mAngioHisChart;
    @ViewInject(R.id.history_ang_month_tv)
    private TextView mMothTv;
    @ViewInject(R.id.history_ang_week_tv)
    private TextView mWeekTv;
    @ViewInject(R.id.history_ang_year_tv)
    private TextView mYearTv;
    @ViewInject(R.id.history_ang_angiocarpy_recommand)
    private TextView mHistoryTip;
    @ViewInject(R.id.angio_list_view_history)
    private ListView mHistoryAngioList;
    @ViewInject(R.id.anigo_history_show_data)
    private TextView mHistoryShowList;
    @ViewInject(R.id.anigo_history_show_chart)
    private TextView mHistoryShowChart;
    @ViewInject(R.id.angio_layout_data_history)
    private LinearLayout mHistoryAngioListLayout;
    private LineMarkerViewForHistory mLineMarkView;
    /**
     * Selected period, one of "week", "month" or "year". It starts as "week", so the first week
     * response is drawn without any click.
     */
    private String day_type = "week";
    private int white, purple;
    /**
     * Either TYPE_VIEW_CHART or TYPE_VIEW_LIST; setView reads it to decide which widget is filled
     * and shown.
     */
    private String view_type = "chartview";
    private final String TYPE_VIEW_CHART = "chartview";
    private final String TYPE_VIEW_LIST = "listview";
    /**
     * Fixed bounds of the left Y axis, applied in setChartProperty.
     */
    private static final int MIN_VALUE = 30;
    private static final int MAX_VALUE = 180;
    private HttpUtils mHttpUtils;
    /**
     * Each list starts empty in initAngList and is later replaced by the parsed response. Until
     * then, setView gets an empty list: the chart is left as it is and the list gets an empty
     * adapter.
     */
    private ArrayList<AngioHistoryBean> AngListWeek;
    private ArrayList<AngioHistoryBean> AngListMonth;
    private ArrayList<AngioHistoryBean> AngListYear;
    String mAuthorization;
    /**
     * Messages carry the response size in arg1. A redraw happens only when that size matches the
     * selected period; for example, a 30-entry month response that arrives while "week" is
     * selected is stored but not drawn.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if ((msg.arg1 == 7 && day_type.equals("week"))
                    || (msg.arg1 == 30 && day_type.equals("month"))
                    || (msg.arg1 == 12 && day_type.equals("year"))) {
                setView(day_type, view_type);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_angiocarpy);
        // Must run before init, because init and setChartProperty use the injected view fields.
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        mHistoryTip.setText(getString(R.string.angiocarpy_history_meg));
        white = getResources().getColor(R.color.white);
        purple = getResources().getColor(R.color.deep_purple);

        // Shared by all three requests; the 30000 passed here is the client's timeout in
        // milliseconds.
        mHttpUtils = new HttpUtils(30000);
        // Created before setChartProperty runs, because that method attaches this marker to the
        // chart.
        mLineMarkView = new LineMarkerViewForHistory(this, R.layout.custom_marker_view_line);
        // Token stored in preferences, or empty if none is saved; each request sends it as the
        // Authorization header.
        mAuthorization = SharedPreferencesUtil.getString(this, "http_authorzation", "");
        setChartProperty();
        initAngList();
    }

    /**
     * Fresh empty lists must exist before the requests start, because the response callback calls
     * isEmpty and clear on the old list.
     */
    private void initAngList() {
        AngListWeek = new ArrayList<>();
        AngListMonth = new ArrayList<>();
        AngListYear = new ArrayList<>();
        // The second argument is the page value appended after "&pagename=" in the request URL.
        new SearchHistoryAngioData().execute("week", "0");
        new SearchHistoryAngioData().execute("month", "0");
        new SearchHistoryAngioData().execute("year", "0");
    }

    /**
     * Every click ends by recoloring the period tabs and rebuilding the view, including the back
     * button's click after finish.
     */
    @OnClick({R.id.title_back, R.id.history_ang_month, R.id.history_ang_year, R.id.history_ang_week,
            R.id.anigo_history_show_data, R.id.anigo_history_show_chart})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.history_ang_month:
                day_type = "month";
                break;
            case R.id.history_ang_year:
                day_type = "year";
                break;
            case R.id.history_ang_week:
                day_type = "week";
                break;
            case R.id.anigo_history_show_data:
                view_type = TYPE_VIEW_LIST;
                break;
            case R.id.anigo_history_show_chart:
                view_type = TYPE_VIEW_CHART;
            default:
                break;
        }
        setTextColor(day_type);
        setView(day_type, view_type);
    }

    /**
     * Picks the data for the period and fills only the visible widget. The active view-mode label
     * turns purple and the other turns white.
     */
    private void setView(String day_type, String view_type) {
        ArrayList<AngioHistoryBean> data = getDayArrayListData(day_type);
        if (view_type.equals(TYPE_VIEW_CHART)) {
            setChartData(data, day_type);
            mHistoryAngioListLayout.setVisibility(View.GONE);
            mAngioHisChart.setVisibility(View.VISIBLE);
            mHistoryShowList.setTextColor(white);
            mHistoryShowChart.setTextColor(purple);
        } else {
            setListView(data);
            mHistoryAngioListLayout.setVisibility(View.VISIBLE);
            mAngioHisChart.setVisibility(View.GONE);
            mHistoryShowChart.setTextColor(white);
            mHistoryShowList.setTextColor(purple);
        }
    }

    /**
     * Any unrecognised period falls back to the week list.
     */
    private ArrayList<AngioHistoryBean> getDayArrayListData(String day_type) {
        LoggerUtil.i("day_type:" + day_type);
        return day_type.equals("week") ? AngListWeek
                : day_type.equals("month") ? AngListMonth
                : day_type.equals("year") ? AngListYear : AngListWeek;
    }

    /**
     * Resets all three tabs to white first, so only the selected one ends up purple.
     */
    private void setTextColor(String pday_type) {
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
     * Sets up the chart once: scaling and dragging work only horizontally, because Y scaling,
     * pinch zoom and double-tap zoom are turned off.
     */
    private void setChartProperty() {
        mAngioHisChart.setDrawGridBackground(false);
        mAngioHisChart.setDescription(" ");
        mAngioHisChart.setDescriptionColor(white);
        mAngioHisChart.setDescriptionTextSize(15);
        mAngioHisChart.setMarkerView(mLineMarkView);
        mAngioHisChart.setHighlightEnabled(true);
        mAngioHisChart.setTouchEnabled(true);
        mAngioHisChart.setDragEnabled(true);
        mAngioHisChart.setScaleEnabled(true);
        mAngioHisChart.setScaleYEnabled(false);

        mAngioHisChart.setOnChartGestureListener(this);

        mAngioHisChart.setExtraRightOffset(20f);
        mAngioHisChart.setPinchZoom(false);
        mAngioHisChart.setDoubleTapToZoomEnabled(false);
        // Shown while the chart has no data, for example before the first response arrives.
        mAngioHisChart.setNoDataText(getString(R.string.angiocarpy_history_have_no_blood_data));
        mAngioHisChart.setExtraBottomOffset(15);
        XAxis xAxis = mAngioHisChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(white);

        xAxis.setSpaceBetweenLabels(1);
        xAxis.setDrawLabels(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setTextSize(5f);
        xAxis.setAvoidFirstLastClipping(true);
        // A value of 0 draws every x label. onChartScale clears this setting, and setChartData
        // sets it back to 0.
        xAxis.setLabelsToSkip(0);

        YAxis axisRight = mAngioHisChart.getAxisRight();
        axisRight.setDrawGridLines(false);
        axisRight.setDrawAxisLine(false);
        axisRight.setDrawLabels(false);
        axisRight.setDrawTopYLabelEntry(false);

        YAxis axisLeft = mAngioHisChart.getAxisLeft();
        axisLeft.setDrawAxisLine(false);
        axisLeft.setTextColor(white);

        // The axis spans 30 to 180 and does not start at zero.
        axisLeft.setAxisMaxValue(MAX_VALUE);
        axisLeft.setStartAtZero(false);
        axisLeft.setAxisMinValue(MIN_VALUE);
        // Left axis labels are rounded down to whole numbers, so 72.6 shows as "72".
        axisLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf((int) Math.floor(value));
            }
        });

        Legend legend = mAngioHisChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextColor(white);
        legend.setTextSize(12f);
        legend.setFormSize(14f);
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
        // The legend is styled but then turned off, so those settings do not show.
        legend.setEnabled(false);
    }

    /**
     * Builds one row per reading and binds the keys time, high, low and diff to the row's four
     * text views. A systolic value of zero counts as no reading and shows "--" in all three value
     * columns. Otherwise diff is systolic minus diastolic, for example 120 and 80 give 40.
     */
    private void setListView(ArrayList<AngioHistoryBean> data) {
        ArrayList<Map<String, Object>> mdata = new ArrayList<Map<String, Object>>();
        for (AngioHistoryBean angioBean :
                data) {
            Map<String, Object> mItemdata = new WeakHashMap<String, Object>();
            mItemdata.put("time", angioBean.getDate());
            if (Double.valueOf(angioBean.getSystolic()) == 0) {
                mItemdata.put("high", "--");
                mItemdata.put("low", "--");
                mItemdata.put("diff", "--");
            } else {
                mItemdata.put("high", angioBean.getSystolic());
                mItemdata.put("low", angioBean.getDiastolic());
                mItemdata.put("diff", VeeUtil.getInterValue(angioBean.getSystolic()) - VeeUtil.getInterValue(angioBean.getDiastolic()));
            }
            mdata.add(mItemdata);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(getApplicationContext(), mdata,
                R.layout.item_angiocarypy, new String[]{"time", "high",
                "low", "diff"}, new int[]{R.id.item_angio_time,
                R.id.item_angio_high, R.id.item_angio_low, R.id.item_angio_diff});
        // A new adapter is built and set on every call, replacing the previous rows.
        mHistoryAngioList.setAdapter(simpleAdapter);
    }

    /**
     * Redraws both series for one period; an empty list leaves the chart untouched.
     */
    private void setChartData(ArrayList<AngioHistoryBean> angList, String type_day) {
        XAxis xAxis = mAngioHisChart.getXAxis();
        xAxis.setLabelsToSkip(0);
        if (!angList.isEmpty()) {
            int dataCount = angList.size();
            VeeUtil.getMultiple(day_type);
            // Multiplying by the inverse of the current x scale brings the zoom back to 1 before
            // the new zoom is applied.
            mAngioHisChart.zoom(1 / mAngioHisChart.getScaleX(), 1f, 0, 0);
            // Points per screen width: if getMultiple returned 10, 30 points would give a zoom of
            // 3.0. Below 1 no zoom is applied.
            float scalex = (float) dataCount / VeeUtil.getMultiple(day_type);
            if (scalex >= 1.0f) {
                mAngioHisChart.zoom(scalex, 1.0f, 0, 0);
            }

            // One x label per point, taken from the date at the same index as the entry.
            ArrayList<String> xVals = new ArrayList<>();
            for (int i = 0; i < angList.size(); i++) {
                String date = angList.get(i).getDate();
                xVals.add(date);
            }
            ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
            int line_color = getResources().getColor(R.color.line_color);
            // Pass 0 builds the diastolic set and pass 1 the systolic set, each with a fresh value
            // list and color lists.
            for (int i = 0; i < 2; i++) {
                ArrayList<Entry> values = new ArrayList<Entry>();
                colorLineList = new ArrayList<>();
                colorCricleList = new ArrayList<>();
                LineDataSet dataSetItem = null;
                if (i == 0) {
                    dataSetItem = new LineDataSet(values, getString(R.string.angiocarpy_history_low_blood));
                    for (int j = 0; j < angList.size(); j++) {
                        float value = Float.valueOf(angList.get(j).getDiastolic());
                        // Appends exactly one entry per index, so the entry at position j is the
                        // one just added.
                        values.add(new BarEntry(value, j));
                        if (value == 0) {
                            // Missing reading: draw it in the line color at a substitute value
                            colorLineList.add(line_color);
                            colorCricleList.add(line_color);
                            // Replaces the zero at index j with the value DataLegalityUtils
                            // returns for selector 1. The systolic pass uses selector 2.
                            value = VeeUtil.getFloatValue(DataLegalityUtils.getBloodLegalityData(angList, j, 1));
                            // Removing at j and appending puts the substitute entry back at the
                            // same position with the same x index.
                            values.remove(j);
                            values.add(new BarEntry(value, j));
                        } else {
                            colorLineList.add(Color.YELLOW);
                            colorCricleList.add(Color.YELLOW);
                        }
                    }
                } else {
                    for (int j = 0; j < angList.size(); j++) {
                        float value = Float.valueOf(angList.get(j).getSystolic());
                        values.add(new BarEntry(value, j));
                        if (value == 0) {
                            colorLineList.add(line_color);
                            colorCricleList.add(line_color);
                            // The same zero handling as the diastolic pass, using selector 2 and
                            // green for present readings.
                            value = VeeUtil.getFloatValue(DataLegalityUtils.getBloodLegalityData(angList, j, 2));
                            values.remove(j);
                            values.add(new BarEntry(value, j));
                        } else {
                            colorLineList.add(Color.GREEN);
                            colorCricleList.add(Color.GREEN);
                        }
                    }
                    // Created after its entries are filled, whereas the diastolic set is created
                    // before its loop.
                    dataSetItem = new LineDataSet(values, getString(R.string.angiocarpy_history_hight_blood));
                }
                // Also color the segment leading into a missing reading
                for (int j = 0; j < colorLineList.size(); j++) {
                    // Line colors are per segment, so the color at j-1 is replaced too. For
                    // example, [Y, Y, L, Y] becomes [Y, L, L, Y]. Circle colors are not changed.
                    if (colorLineList.get(j) == line_color) {
                        if ((j - 1) >= 0) {
                            colorLineList.remove(j - 1);
                            colorLineList.add(j - 1, line_color);
                        }
                    }
                }
                dataSetItem.setLineWidth(2f);
                dataSetItem.setCircleSize(3f);
                dataSetItem.setDrawValues(false);
                dataSetItem.setHighlightEnabled(true);
                // Highlighting stays on so a tap still shows the marker, but the highlight lines
                // themselves are drawn invisible.
                dataSetItem.setHighLightColor(Color.TRANSPARENT);
                dataSetItem.setColors(colorLineList);
                dataSetItem.setCircleColors(colorCricleList);
                dataSets.add(dataSetItem);
            }
            // The marker gets the same list the points came from, so entry indices line up with
            // its readings.
            mLineMarkView.setBloodData(angList);
            LineData data = new LineData(xVals, dataSets);
            // Replacing the data and invalidating redraws the chart with both sets.
            mAngioHisChart.setData(data);
            mAngioHisChart.invalidate();
        }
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
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX,
                             float velocityY) {
    }

    /**
     * Lets the chart recompute label spacing after a zoom instead of forcing every label to draw.
     */
    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        XAxis xAxis = mAngioHisChart.getXAxis();
        xAxis.resetLabelsToSkip();

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
    }

    /**
     * params[0] is the period and params[1] the page. doInBackground only starts the request and
     * returns null at once; the list reaches the activity through the callback fields and the
     * Handler, not through onPostExecute.
     */
    class SearchHistoryAngioData extends AsyncTask<String, Integer, ArrayList<AngioHistoryBean>> {
        @Override
        protected ArrayList<AngioHistoryBean> doInBackground(String... params) {
            RequestParams requestParams = new RequestParams();
            requestParams.addHeader("Authorization", mAuthorization);
            LoggerUtil.i(HttpUrl.GET_HISTORY_ANGIOCARPY + params[0] + "&pagename="
                    + params[1]);
            mHttpUtils.send(HttpRequest.HttpMethod.GET,
                    HttpUrl.GET_HISTORY_ANGIOCARPY
                            + params[0] + "&pagename="
                            + params[1],
                    requestParams,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException err, String content) {
                            // A failed request only logs and shows a server-error toast, so the
                            // period list keeps its previous contents.
                            LoggerUtil.i("SHAc-失败返回:HttpException " + err.getExceptionCode() + "-str:" + content);
                            LoggerUtil.i("SHAc-失败返回：" + err.getExceptionCode());
                            ToastUtil.toastShort(AngiocarpyHistory.this, AngiocarpyHistory.this.getString(R.string.sever_err));
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> data) {
                            LoggerUtil.i("SHAc-成功返回：" + data.result.toString());
                            // Stays null if Gson throws, so a malformed body is reported by toast
                            // and nothing is stored.
                            ArrayList<AngioHistoryBean> achList = null;
                            try {
                                Gson mSportHistory = new Gson();
                                achList = mSportHistory.fromJson(
                                        data.result,
                                        new TypeToken<ArrayList<AngioHistoryBean>>() {
                                        }.getType());
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.toastShort(AngiocarpyHistory.this, AngiocarpyHistory.this.getString(R.string.sever_err));
                            }
                            if (achList != null) {
                                // The list size tells which period the response belongs to
                                switch (achList.size()) {
                                    // A response of any other size matches no case and is dropped;
                                    // for example, a week reply with 6 entries changes nothing.
                                    case 7:
                                        // Empties the previous list object before the field is
                                        // pointed at the new one.
                                        if (!AngListWeek.isEmpty()) {
                                            AngListWeek.clear();
                                        }
                                        AngListWeek = achList;
                                        // The object is attached to the message, but the Handler
                                        // only reads arg1.
                                        Message msg = Message.obtain();
                                        msg.arg1 = 7;
                                        msg.obj = AngListWeek;
                                        mHandler.sendMessage(msg);
                                        break;
                                    case 30:
                                        if (!AngListMonth.isEmpty()) {
                                            AngListMonth.clear();
                                        }
                                        AngListMonth = achList;
                                        // Sends what 0 with arg1 30, matching the month check in
                                        // the Handler.
                                        mHandler.sendMessage(mHandler.obtainMessage(0, 30, 0));
                                        break;
                                    case 12:
                                        // Year data is stored in reverse of the order the server
                                        // sent it.
                                        Collections.reverse(achList);
                                        if (!AngListYear.isEmpty()) {
                                            AngListYear.clear();
                                        }
                                        AngListYear = achList;
                                        mHandler.sendMessage(mHandler.obtainMessage(0, 12, 0));
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                    }
            );
            // The return value is ignored, because results are delivered through the callback
            // above.
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<AngioHistoryBean> list) {
            super.onPostExecute(list);
            LoggerUtil.i("onPostExecute");
        }
    }
}
