/*
 * Shows one day's sleep records and steps through them. getSleepView loads the SleepBean list for
 * the date in Dates from SqlHelper and stores it in mSleepData and allCounts. updateView then
 * writes the day's total sleep and shows the record at the 1-based position Counts through
 * showView, which fills in times, rating, quality text and a line chart. The day arrows shift
 * Dates by one day and reset Counts to 1. The previous/next buttons move Counts within the same
 * list and re-render it, and show keeps those buttons enabled only where a move is possible.
 */
package com.evmero.pulseware.piemenu;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evmero.pulseware.history.SleepHistory;
import com.evmero.pulsewave.R;
import com.evmero.service.bean.SleepBean;
import com.evmero.service.bean.TimeBean;
import com.evmero.sql.SqlHelper;
import com.evmero.util.DateUtil;
import com.evmero.util.VeeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SleepActivity extends BaseSecActivity implements View.OnClickListener {

    @ViewInject(R.id.sleep_ratingbar)
    private RatingBar mSleepBar;
    @ViewInject(R.id.sleep_top_left)
    private ImageView mDayLeft;
    @ViewInject(R.id.sleep_top_right)
    private ImageView mDayRight;
    @ViewInject(R.id.sleep_top_date)
    private TextView mDate;

    @ViewInject(R.id.sleep_all_time)
    private TextView mSleepAllTime;
    @ViewInject(R.id.sleep_counts)
    private TextView mSleepCount;
    @ViewInject(R.id.sleep_time_up)
    private TextView mSleepUpTime;
    @ViewInject(R.id.sleep_time_down)
    private TextView mSleepDownTime;
    @ViewInject(R.id.sleep_time_deep)
    private TextView mSleepDeepTime;
    @ViewInject(R.id.sleep_time_light)
    private TextView mSleepLightTime;
    @ViewInject(R.id.sleep_info_state)
    private TextView mSleepState;
    @ViewInject(R.id.sleep_chart)
    private LineChart mChart;
    @ViewInject(R.id.sleep_time_staend)
    private TextView mChartTime;
    @ViewInject(R.id.day_previous_count)
    private ImageButton previousSleep;
    @ViewInject(R.id.day_next_count)
    private ImageButton nextSleep;
    /**
     * Empty array that showNullView passes to setChartData to clear the chart; lineToChartPoint
     * uses its own local of the same name.
     */
    private int[] point;

    private String todayDay;
    private String Dates;
    private String yesterDay;

    /**
     * 1-based index of the record on screen, shown as "Counts/allCounts"; allCounts is the number
     * of records loaded for Dates.
     */
    private int Counts = 1;
    private int allCounts = 1;

    /**
     * Records for Dates, replaced by getSleepView and reused by the previous/next buttons without
     * another query.
     */
    List<SleepBean> mSleepData;

    @Override
    public void initView() {
        setContentView(R.layout.activity_sec_sleep);
        ViewUtils.inject(this);
        setOnClickEvent();
        // Dates starts at yesterday, which onClick treats as the latest day, so moving forward is
        // blocked from the start.
        mDayRight.setEnabled(false);
        mDayRight.setImageDrawable(getResources().getDrawable(
                R.drawable.healthrepo_see_right_gray));
    }

    @Override
    public void setHeadText() {
        todayDay = DateUtil.getSystemDay();
        yesterDay = DateUtil.getOffsetDate(todayDay, -1);
        // Dates and yesterDay start equal; the forward arrow compares against yesterDay to know
        // when to stop.
        Dates = DateUtil.getOffsetDate(todayDay, -1);
        titleText.setText(getString((R.string.sleep_activity_title)));
        mDate.setText(Dates);

    }

    @Override
    public void initData() {
        // Clears every field first because showView skips fields whose values are negative, so
        // those keep their "--" placeholders. This relies on Dates already being set by
        // setHeadText.
        showNullView();
        getSleepView(Dates);
        mHistoryImg.setOnClickListener(this);
        setChartProperty();
    }

    public void setOnClickEvent() {

        mDayLeft.setOnClickListener(this);
        mDayRight.setOnClickListener(this);
        previousSleep.setOnClickListener(this);
        nextSleep.setOnClickListener(this);
    }

    private void showView(SleepBean sleep) {
        if (sleep == null) {
            showNullView();
            return;
        }

        mSleepDownTime.setText(sleep.getSleepDown().getDateForSleepshow());
        mSleepUpTime.setText(sleep.getSleepUp().getDateForSleepshow());
        // Values of -1 or below mean the field is absent; the widget keeps whatever it showed
        // before.
        if (sleep.getSleepQulity() > -1) {
            int rate = sleep.getSleepQulity();
            mSleepBar.setRating(VeeUtil.getSleepLevel(rate));
        }

        if (sleep.getDeepSleepTime() > -1) {

            String pDeepTime = translate(sleep.getDeepSleepTime());
            mSleepDeepTime.setText(textFeature(pDeepTime));
        }

        if (sleep.getLowSleepTime() > -1) {
            String pLightTime = translate(sleep.getLowSleepTime());
            mSleepLightTime.setText(textFeature(pLightTime));
        }

        mChartTime.setText(sleep.getSleepDown().getColck() + " --- "
                + sleep.getSleepUp().getColck());
        // Pads the sleep line with a '2' at each end so the curve starts and ends at the top band.
        // For example, "01" becomes "2012", which gives four chart points.
        int[] linepoint = lineToChartPoint("2" + sleep.getSleepLine() + "2");
        setChartData(linepoint, sleep);
        mSleepState.setText(getString(R.string.sleep_activity_sleep_quality)
                + getSleepDescripte(VeeUtil.getSleepLevel(sleep
                .getSleepQulity())));
        show(Counts, allCounts);
    }

    /**
     * Maps sleep levels 1 to 5 to a description; any other value gets the same text as level 2.
     * The initial assignment is overwritten in every branch.
     */
    private String getSleepDescripte(int state) {
        String str = getString(R.string.person_health_info_activity_sleep_cha);
        switch (state) {
            case 1:
                str = getString(R.string.person_health_info_activity_sleep_cha);
                break;
            case 2:
                str = getString(R.string.person_health_info_activity_sleep_yiban);
                break;
            case 3:
                str = getString(R.string.person_health_info_activity_sleep_hao);
                break;
            case 4:
                str = getString(R.string.person_health_info_activity_sleep_henhao);
                break;
            case 5:
                str = getString(R.string.person_health_info_activity_sleep_wangmei);
                break;
            default:
                str = getString(R.string.person_health_info_activity_sleep_yiban);
                break;
        }
        return str;

    }

    private void showNullView() {
        mSleepBar.setRating(0);
        mSleepDownTime.setText("--:--");
        mSleepUpTime.setText("--:--");
        mSleepDeepTime.setText("--");
        mSleepLightTime.setText("--");
        mSleepState
                .setText(getString(R.string.sleep_activity_sleep_quaily_none));
        mSleepAllTime.setText(getString(R.string.sleep_activity_sleep_time)
                + "--");
        mChartTime.setText("--:-- --- --:--");
        mSleepCount.setText("0/0");

        point = new int[0];
        setChartData(point, null);

        // With no records, both step buttons are disabled.
        show(0, 0);

    }

    /**
     * Splits minutes into hours and minutes joined by "H". For example, 135 gives h=2 and m=15,
     * and each part goes through TimeBean.getTwoStr.
     */
    public String translate(int time) {
        int h = time / 60;
        int m = time - (h * 60);
        String hStr = TimeBean.getTwoStr(h);
        String mStr = TimeBean.getTwoStr(m);
        return hStr + "H" + mStr;
    }

    /**
     * Sets the first "H" to 15 dip, measured in dip because the second argument is true. The text
     * must contain "H", or indexOf returns -1 and the span start is invalid; translate always adds
     * one.
     */
    public SpannableStringBuilder textFeature(final String text) {
        int start = text.indexOf("H");
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
        ssb.setSpan(ass, start, start + 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    /**
     * Counts must already lie within 1..size of the new list, which is why the date handlers reset
     * it to 1 before calling.
     */
    private void getSleepView(String day) {
        mSleepData = SqlHelper.getInstance(SleepActivity.this).getSleep(
                day);
        allCounts = mSleepData.size();
        updateView(mSleepData);
    }

    private void updateView(List<SleepBean> result) {
        if (!result.isEmpty()) {
            // Sums deep and light minutes over every record of the day and skips negative values.
            // For example, records of 120+90 and 60+(-1) minutes total 270, shown through
            // translate.
            int sleeptime = 0;
            for (SleepBean sleepBean : result) {
                if (sleepBean.getDeepSleepTime() > -1) {
                    sleeptime += sleepBean.getDeepSleepTime();
                }
                if (sleepBean.getLowSleepTime() > -1) {
                    sleeptime += sleepBean.getLowSleepTime();
                }
            }
            String alltime = getString(R.string.sleep_activity_sleep_time)
                    + translate(sleeptime);
            mSleepAllTime.setText(textFeature(alltime));
            mSleepCount.setText(Counts + "/" + allCounts);
            // Counts is 1-based, so record Counts sits at index Counts-1.
            showView(result.get(Counts - 1));
        } else {
            showNullView();
        }
    }

    public void setChartProperty() {

        mChart.destroyDrawingCache();
        mChart.setDescription("");
        mChart.setNoDataText(getString(R.string.sleep_activity_not_sleep_data));

        mChart.setTouchEnabled(true);
        mChart.setDrawGridBackground(false);
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setScaleYEnabled(false);
        mChart.setDragEnabled(true);
        // Opens the chart zoomed 2x horizontally; with Y scaling off, pinch and drag only move
        // along time.
        mChart.setScaleMinima(2, 1f);

        mChart.setPinchZoom(true);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(true);
        // Draws one x label and skips 30, matching setChartData, which puts a time only on every
        // 31st point.
        xAxis.setLabelsToSkip(30);
        xAxis.setTextColor(getResources().getColor(R.color.white));

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawTopYLabelEntry(false);

        YAxis leftAxis = mChart.getAxisLeft();

        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawTopYLabelEntry(false);
        leftAxis.setStartAtZero(false);
        // A fixed 0–300 range leaves room above the highest band from lineToChartPoint (240–249),
        // so the curve never clips.
        leftAxis.setAxisMaxValue(300f);
        leftAxis.setAxisMinValue(0f);

        Legend l = mChart.getLegend();

        l.setEnabled(false);

    }

    /**
     * Plots newPoint[i] at x index i. sleep is read only inside the loop, so it may be null only
     * when newPoint is empty, as in showNullView.
     */
    public void setChartData(int[] newPoint, SleepBean sleep) {

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        if (newPoint.length != 0) {
            for (int i = 0; i < newPoint.length; i++) {
                // every 31st point gets an hour label, the rest a placeholder
                String str = ".";
                if (i % 31 == 0) {

                    TimeBean sleepdown = sleep.getSleepDown();
                    // Treats each 31 points as one hour after the sleep-down time and keeps its
                    // minute. For example, a 23:40 sleep-down at i=62 gives hour 25, which is
                    // written as "01:40".
                    int hour = sleepdown.getHour() + i / 31;
                    int minute = sleepdown.getMinute();
                    if (hour < 24) {
                        str = TimeBean.getTwoStr(hour) + ":"
                                + TimeBean.getTwoStr(minute);
                    } else {
                        str = TimeBean.getTwoStr(hour - 24) + ":"
                                + TimeBean.getTwoStr(minute);
                    }

                }
                xVals.add(str);

            }
            for (int j = 0; j < newPoint.length; j++) {
                // The chart entry takes the value first and the x index second.
                yVals.add(new Entry(newPoint[j], j));
            }
        }

        LineDataSet set1;
        set1 = new LineDataSet(yVals, "");
        set1.setDrawFilled(true);
        set1.setFillAlpha(75);

        set1.setLineWidth(1f);
        set1.setDrawCircles(false);
        set1.setDrawValues(false);

        set1.setDrawCubic(true);
        // Opaque ARGB color used for both the line and the fill.
        int color = 0xff3cffb5;
        set1.setCircleColor(color);
        set1.setFillColor(color);
        set1.setCubicIntensity(0.2f);
        set1.setHighlightEnabled(false);

        set1.setColor(color);

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1);

        LineData data = new LineData(xVals, dataSets);

        mChart.setData(data);
        mChart.invalidate();

    }

    // maps each sleep line character to a slightly randomized chart height
    public int[] lineToChartPoint(String str) {
        // '0' maps to 160–169, '1' to 60–69 and '2' to 240–249, because nextInt(10) adds 0 to 9.
        // Any other character stays 0, the bottom of the axis.
        char[] contentChart = str.toCharArray();
        int[] point = new int[contentChart.length];

        for (int i = 0; i < contentChart.length; i++) {
            if (contentChart[i] == '0') {
                point[i] = new Random().nextInt(10) + 170 - 10;
            }
            if (contentChart[i] == '1') {
                point[i] = new Random().nextInt(10) + 70 - 10;
            }
            if (contentChart[i] == '2') {
                point[i] = new Random().nextInt(10) + 250 - 10;
            }
        }
        return point;
    }

    /**
     * With 0 or 1 records, both buttons are disabled. On the last of several records only previous
     * is enabled, and on the first only next is enabled. Any middle position, for example 2 of 3,
     * enables both.
     */
    public void show(int currentPostion, int allPostion) {
        if (allPostion == 0 || allPostion == 1) {
            previousSleep.setEnabled(false);
            previousSleep.setImageDrawable(getResources().getDrawable(
                    R.drawable.sleep_sec_left_white));
            nextSleep
                    .setEnabled(false);
            nextSleep.setImageDrawable(getResources().getDrawable(
                    R.drawable.sleep_sec_right_white));
        } else if (allPostion > 1 && currentPostion == allPostion) {
            previousSleep.setEnabled(true);
            previousSleep.setImageDrawable(getResources().getDrawable(
                    R.drawable.sleep_sec_left));
            nextSleep
                    .setEnabled(false);
            nextSleep.setImageDrawable(getResources().getDrawable(
                    R.drawable.sleep_sec_right_white));
        } else if (allPostion > 1 && currentPostion == 1) {
            previousSleep
                    .setEnabled(false);
            previousSleep.setImageDrawable(getResources().getDrawable(
                    R.drawable.sleep_sec_left_white));
            nextSleep.setEnabled(true);
            nextSleep.setImageDrawable(getResources().getDrawable(
                    R.drawable.sleep_sec_right));
        } else {
            nextSleep.setEnabled(true);
            nextSleep.setImageDrawable(getResources().getDrawable(
                    R.drawable.sleep_sec_right));
            previousSleep.setEnabled(true);
            previousSleep.setImageDrawable(getResources().getDrawable(
                    R.drawable.sleep_sec_left));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The head's right image (mHistoryImg) opens the sleep history screen.
            case R.id.sec_head_img_right:
                Intent mIntent = new Intent(SleepActivity.this,
                        SleepHistory.class);
                startActivity(mIntent);
                break;
            case R.id.sleep_top_left:
                // Moves one day back and re-enables the forward arrow, since a later day now
                // exists.
                Dates = DateUtil.getOffsetDate(Dates, -1);
                if (!mDayRight.isEnabled()) {
                    mDayRight.setImageDrawable(getResources().getDrawable(
                            R.drawable.healthrepo_see_right));
                    mDayRight.setEnabled(true);
                }
                Counts = 1;
                getSleepView(Dates);
                mDate.setText(Dates);
                break;
            case R.id.sleep_top_right:
                Dates = DateUtil.getOffsetDate(Dates, 1);
                // Disables the forward arrow again once it is back at yesterday, so Dates never
                // moves past yesterday.
                if (Dates.equals(yesterDay)) {
                    mDayRight.setImageDrawable(getResources().getDrawable(
                            R.drawable.healthrepo_see_right_gray));
                    mDayRight.setEnabled(false);
                }
                Counts = 1;
                getSleepView(Dates);
                mDate.setText(Dates);
                break;
            case R.id.day_previous_count:
                // Counts stays in range because show disables previous at position 1 and next at
                // allCounts.
                Counts--;
                updateView(mSleepData);
                break;
            case R.id.day_next_count:
                Counts++;
                updateView(mSleepData);
                break;

        }

    }

}
