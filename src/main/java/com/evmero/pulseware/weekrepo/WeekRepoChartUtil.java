/*
 * Styles four MPAndroidChart views and fills them from a list of WeekEveryDayStateBean: a
 * horizontal stacked bar chart of deep and remaining sleep time, a bar chart of step totals, a
 * radar chart of average all-day and sleep heart rates, and a two-line chart of average low and
 * high blood pressure. Construction first loads label strings, colors, a shared integer formatter
 * and a shared marker view from the Context. The five-argument constructor also stores the charts
 * and applies their fixed styling once. setChartData then sorts the list in place and passes it to
 * one private data method per chart, each reading the same mDataList field. Every data method
 * labels list position i with mParties[i], so the charts must be supplied before data is set and
 * the list may hold at most seven beans.
 */
package com.evmero.pulseware.weekrepo;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Legend.LegendForm;
import com.github.mikephil.charting.components.Legend.LegendPosition;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.YAxisLabelPosition;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.evmero.pulsewave.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeekRepoChartUtil {
    /**
     * Set as the sport chart's empty text during styling, and on the sleep chart only after its
     * data has been assigned.
     */
    private static final String NO_DATA = "no data";
    private int deepSleepColor;
    private int lightSleepColor;
    private int alldayRatecolor;
    private int nightRatecolor;
    private int sprotbarColor;
    private int highAngioColor;
    private int lowAngioColor;
    private int fakedotColor;
    private int black;
    private int white;
    /**
     * Seven x-axis labels shared by all four charts. A list longer than seven makes mParties[i]
     * throw ArrayIndexOutOfBoundsException in every data method.
     */
    private String[] mParties = new String[]{"", "", "", "", "", "", ""};
    /**
     * Stack labels for the sleep bars. Index 0 names the deep segment and index 1 the remainder,
     * in the same order as the two values in each stacked entry.
     */
    private String[] mSleepTitle = new String[]{"", ""};
    private String nightRate = "";
    private String alldayRate = "";
    private String highAngio = " ";
    private String lowAngio = " ";
    private Context mContext;
    /**
     * One instance serves the sleep right axis, the radar y axis and values, the sport left axis
     * and the blood-pressure left axis. It holds no state, so sharing it changes nothing between
     * charts.
     */
    private DataFormatInt mDataInt;
    /**
     * Created once and attached to both the radar chart and the blood-pressure line chart, so both
     * hold the same marker view instance.
     */
    private RadarMarkerView mRadarMarkView;
    private HorizontalBarChart mSleepBarChart;
    private BarChart mSportBarChart;
    private RadarChart mRateRadarChart;
    private LineChart mAngioLinearChart;
    /**
     * Holds the caller's list by reference. It is sorted in place and read by every data method,
     * which all assume it is non-null and non-empty.
     */
    List<WeekEveryDayStateBean> mDataList;

    /**
     * Loads strings, colors and the marker in that order, after mContext is set. No chart field is
     * assigned here, so calling setChartData after only this constructor would dereference null
     * charts.
     */
    public WeekRepoChartUtil(Context context) {
        mContext = context;
        mDataInt = new DataFormatInt();
        getStrings();
        getColor();
        getMarkView();
    }

    /**
     * Delegates first because setChartProperty reads the colors, labels, formatter and marker view
     * that the one-argument constructor prepares.
     */
    public WeekRepoChartUtil(Context context, HorizontalBarChart sleepBarChart,
                             BarChart sportBarChart, RadarChart rateRadarChart,
                             LineChart angioLinearChart) {
        this(context);
        mSleepBarChart = sleepBarChart;
        mSportBarChart = sportBarChart;
        mRateRadarChart = rateRadarChart;
        mAngioLinearChart = angioLinearChart;
        // Styling runs only here; later setChartData calls replace the data and keep these
        // settings.
        setChartProperty();
    }

    private void getStrings() {
        highAngio = mContext.getString(R.string.history_data_activity_hight_blood);
        lowAngio = mContext.getString(R.string.history_data_activity_low_blood);
        nightRate = mContext.getString(R.string.weekrepo_rate_night);
        alldayRate = mContext.getString(R.string.weekrepo_rate_allday);
        mSleepTitle[0] = mContext.getString(R.string.weekrepo_sleep_deep);
        mSleepTitle[1] = mContext.getString(R.string.weekrepo_sleep_low);
        // Index 0 takes weekrepo_xinqi7 and indexes 1 to 6 take weekrepo_xinqi1 to
        // weekrepo_xinqi6. This order decides which label each sorted list position receives.
        mParties[0] = mContext.getString(R.string.weekrepo_xinqi7);
        mParties[1] = mContext.getString(R.string.weekrepo_xinqi1);
        mParties[2] = mContext.getString(R.string.weekrepo_xinqi2);
        mParties[3] = mContext.getString(R.string.weekrepo_xinqi3);
        mParties[4] = mContext.getString(R.string.weekrepo_xinqi4);
        mParties[5] = mContext.getString(R.string.weekrepo_xinqi5);
        mParties[6] = mContext.getString(R.string.weekrepo_xinqi6);
    }

    private void getColor() {
        // Resources.getColor returns a packed ARGB int. The values are cached here, so the styling
        // and data methods need no further resource lookups.
        black = mContext.getResources().getColor(R.color.black);
        white = mContext.getResources().getColor(R.color.white);
        deepSleepColor = mContext.getResources()
                .getColor(R.color.weekrepo_deep_sleep);
        lightSleepColor = mContext.getResources().getColor(
                R.color.weekrepo_light_sleep);
        sprotbarColor = mContext.getResources().getColor(R.color.weekrepo_sport);
        alldayRatecolor = mContext.getResources().getColor(R.color.weekrepo_radar_rate_allday);
        nightRatecolor = mContext.getResources().getColor(R.color.weekrepo_radar_rate_night);
        highAngioColor = mContext.getResources().getColor(R.color.weekrepo_angio_red_high);
        lowAngioColor = mContext.getResources().getColor(R.color.weekrepo_angio_blue_low);
        // Used in place of the normal colors for blood-pressure points whose getBloodreally() is
        // 0.
        fakedotColor = mContext.getResources().getColor(R.color.line_color);
    }

    private void getMarkView() {
        mRadarMarkView = new RadarMarkerView(mContext, R.layout.custom_marker_view_weekrepo);
    }

    private void setChartProperty() {
        // Each setter dereferences its chart argument, so all four charts given to the constructor
        // must be non-null.
        setSleepChart(mSleepBarChart);
        setSportBarChart(mSportBarChart);
        setRateRadarChart(mRateRadarChart);
        setAngioLinearChart(mAngioLinearChart);
    }

    public void setChartData(List<WeekEveryDayStateBean> list) {
        mDataList = list;
        // A null or empty list returns without touching the charts, so they keep their previous
        // data. The field is still overwritten with the new reference.
        if (mDataList != null && !mDataList.isEmpty()) {
            // Uses the beans' natural ordering and reorders the caller's own list. That order
            // decides which label and bar each bean ends up on.
            Collections.sort(mDataList);
            setChartView(mDataList);
        }
    }

    private void setChartView(List<WeekEveryDayStateBean> list) {
        // Each data method reads mDataList directly, which setChartData has already sorted, rather
        // than the list parameter.
        setSleepHBarChartData(mSleepBarChart);
        setSprotBarChartData(mSportBarChart);
        setRateRadarChartData(mRateRadarChart);
        setAngioLinearChartData(mAngioLinearChart);
    }

    /**
     * 设置睡眠chart的样式
     *
     * @param mSleepBarChart
     */
    private void setSleepChart(HorizontalBarChart mSleepBarChart) {
        // Color.WHITE is 0xFFFFFFFF. Masking with 0xffffff clears the alpha byte, which leaves
        // 0x00FFFFFF, a fully transparent grid background.
        mSleepBarChart.setGridBackgroundColor(Color.WHITE & 0xffffff);
        mSleepBarChart.setDescription("");
        mSleepBarChart.setDrawBorders(false);
        mSleepBarChart.setPinchZoom(false);
        mSleepBarChart.setScaleXEnabled(false);
        mSleepBarChart.setScaleYEnabled(false);

        XAxis xAxis = mSleepBarChart.getXAxis();
        xAxis.setPosition(XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        xAxis.setSpaceBetweenLabels(4);
        xAxis.setAxisLineColor(black);
        xAxis.setTextColor(black);
        xAxis.setAvoidFirstLastClipping(true);

        YAxis leftAxis = mSleepBarChart.getAxisLeft();
        leftAxis.setLabelCount(4, false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setPosition(YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawLabels(false);
        leftAxis.setStartAtZero(true);
        leftAxis.setTextColor(black);
        // Both y axes are fixed at a maximum of 16, so the scale does not follow the data. The
        // left axis hides its labels and the right axis shows them as integers through mDataInt.
        leftAxis.setAxisMaxValue(16);

        YAxis rightAxis = mSleepBarChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(true);
        rightAxis.setDrawTopYLabelEntry(false);
        rightAxis.setValueFormatter(mDataInt);

        rightAxis.setAxisMaxValue(16);

        Legend legend = mSleepBarChart.getLegend();
        legend.setPosition(LegendPosition.BELOW_CHART_LEFT);
        legend.setForm(LegendForm.SQUARE);
        legend.setFormSize(9f);
        legend.setTextColor(black);
        legend.setTextSize(11);
        legend.setXEntrySpace(4f);
    }

    /**
     * 设置心率chart的样式
     *
     * @param mRateRadarChart
     */
    private void setRateRadarChart(RadarChart mRateRadarChart) {
        mRateRadarChart.setDescription("");
        mRateRadarChart.setWebLineWidth(3f);
        mRateRadarChart.setWebLineWidthInner(1f);
        mRateRadarChart.setBackgroundResource(R.drawable.weekrepo_radar_bg);
        // The animation is started during styling, before any data is set on this chart.
        mRateRadarChart.animateXY(
                1400, 1400,
                Easing.EasingOption.EaseInOutQuad,
                Easing.EasingOption.EaseInOutQuad);
        mRateRadarChart.setWebColor(white);
        // The web is hidden even though its widths and color are configured above.
        mRateRadarChart.setDrawWeb(false);
        mRateRadarChart.setMarkerView(mRadarMarkView);
        mRateRadarChart.setRotationEnabled(true);

        XAxis xAxis = mRateRadarChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setDrawAxisLine(true);

        YAxis yAxis = mRateRadarChart.getYAxis();
        yAxis.setLabelCount(5, false);
        yAxis.setTextSize(9f);
        // The range starts at -10 rather than 0. A value of 0 therefore sits 10 of 130 units out
        // from the center instead of exactly on it; for example, days without a valid heart
        // reading are plotted as 0.
        yAxis.setAxisMinValue(-10f);
        yAxis.setAxisMaxValue(120f);
        yAxis.setTextColor(white);
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawLabels(false);
        yAxis.setValueFormatter(mDataInt);

        Legend mLegend = mRateRadarChart.getLegend();
        mLegend.setPosition(LegendPosition.LEFT_OF_CHART);
        mLegend.setForm(LegendForm.LINE);
        mLegend.setFormSize(15f);
        mLegend.setFormToTextSpace(5f);
        mLegend.setXEntrySpace(7f);
        mLegend.setYEntrySpace(5f);
    }

    /**
     * 设置血压chart的样式
     *
     * @param mAngioLinearChart
     */
    private void setAngioLinearChart(LineChart mAngioLinearChart) {
        mAngioLinearChart.setDrawGridBackground(false);
        mAngioLinearChart.setDescription(" ");
        mAngioLinearChart.setDescriptionColor(black);
        mAngioLinearChart.setDescriptionTextSize(12f);
        mAngioLinearChart.setHighlightEnabled(true);
        mAngioLinearChart.setMarkerView(mRadarMarkView);
        mAngioLinearChart.setTouchEnabled(true);
        mAngioLinearChart.setDragEnabled(true);
        // Touch and drag stay enabled so points can be highlighted for the marker, while all forms
        // of zoom are switched off.
        mAngioLinearChart.setScaleEnabled(false);
        mAngioLinearChart.setScaleYEnabled(false);
        mAngioLinearChart.setPinchZoom(false);// 设置X\Y轴以同样的速度缩放
        mAngioLinearChart.setDoubleTapToZoomEnabled(false);// 设置能否双击缩放
        mAngioLinearChart.setExtraRightOffset(20);// 设置图表向右偏移量
        mAngioLinearChart.setNoDataText("nodata");

        XAxis xAxis = mAngioLinearChart.getXAxis();
        xAxis.setPosition(XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(black);
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setDrawLabels(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setAvoidFirstLastClipping(true);

        YAxis rightAxis = mAngioLinearChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawTopYLabelEntry(false);

        YAxis leftAxis = mAngioLinearChart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setTextColor(black);
        leftAxis.setValueFormatter(mDataInt);
        // The visible scale is fixed to 50 through 150 regardless of the data; the right axis
        // draws no labels.
        leftAxis.setAxisMaxValue(150f);
        leftAxis.setAxisMinValue(50f);

        Legend legend = mAngioLinearChart.getLegend();
        legend.setForm(LegendForm.LINE);
        // The legend is disabled here, so the form, size, color and position set around it have no
        // visible effect while it stays off.
        legend.setEnabled(false);
        legend.setFormSize(12f);
        legend.setTextColor(black);
        legend.setTextSize(10f);
        legend.setPosition(LegendPosition.BELOW_CHART_RIGHT);
    }

    /**
     * 设置运动chart的样式
     *
     * @param mSportBarChart
     */
    private void setSportBarChart(BarChart mSportBarChart) {
        // Styling only; bars come from setSprotBarChartData. The left axis below is set up with
        // integer formatting but draws no labels.
        mSportBarChart.setDrawBarShadow(false);
        mSportBarChart.setDescription("");
        mSportBarChart.setDrawBorders(false);
        mSportBarChart.setPinchZoom(false);
        mSportBarChart.setScaleXEnabled(false);
        mSportBarChart.animateY(700);
        mSportBarChart.setScaleYEnabled(false);
        mSportBarChart.setDoubleTapToZoomEnabled(false);
        mSportBarChart.setScrollContainer(false);
        mSportBarChart.setBackgroundColor(Color.TRANSPARENT);
        mSportBarChart.setNoDataText(NO_DATA);
        mSportBarChart.setExtraBottomOffset(15);

        XAxis xAxis = mSportBarChart.getXAxis();
        xAxis.setPosition(XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setSpaceBetweenLabels(4);
        xAxis.setAxisLineColor(black);
        xAxis.setAxisLineWidth(8f);
        xAxis.setTextColor(black);
        xAxis.setTextSize(8f);

        YAxis leftAxis = mSportBarChart.getAxisLeft();
        leftAxis.setLabelCount(4, false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setPosition(YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawTopYLabelEntry(false);
        leftAxis.setDrawLabels(false);
        leftAxis.setStartAtZero(true);
        leftAxis.setTextColor(black);
        leftAxis.setAxisMinValue(2f);
        leftAxis.setValueFormatter(mDataInt);

        YAxis rightAxis = mSportBarChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawTopYLabelEntry(false);

        Legend legend = mSportBarChart.getLegend();
        legend.setPosition(LegendPosition.BELOW_CHART_LEFT);
        legend.setForm(LegendForm.SQUARE);
        legend.setFormSize(9f);
        legend.setTextColor(black);
        legend.setTextSize(11);
        legend.setXEntrySpace(4f);
        legend.setEnabled(false);
    }

    /**
     * 设置睡眠chart的数据
     *
     * @param mSleepBarChart
     */
    private void setSleepHBarChartData(HorizontalBarChart mSleepBarChart) {
        // Assumes a non-empty mDataList of at most seven beans, as do the other data methods.
        int dataLength = mDataList.size();
        float[] mysleepdeep = new float[dataLength];
        float[] mysleeplow = new float[dataLength];
        // days are stored in reverse order for the horizontal chart
        for (int i = dataLength - 1; i >= 0; i--) {
            // Example with three sorted beans A, B, C: i=2 writes C to slot 0, i=1 writes B to
            // slot 1, and i=0 writes A to slot 2, giving [C, B, A].
            mysleepdeep[dataLength - 1 - i] = mDataList.get(i).getTotaldeepsleeptime();
            // The light segment is derived as total minus deep. A bean with total 8 and deep 3
            // yields a stack of 3 and 5; a deep value above the total gives a negative second
            // segment.
            mysleeplow[dataLength - 1 - i] = mDataList.get(i).getTotalsleeptime()
                    - mysleepdeep[dataLength - 1 - i];
        }
        mSleepBarChart.animateY(700);

        ArrayList<BarDataSet> dataSets = null;
        List<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<String> xVals = new ArrayList<String>();

        // Labels are added in the same reversed order: mParties[2], [1], [0] for three beans. This
        // keeps each label on its own bean's bar after the reversal.
        for (int i = dataLength - 1; i >= 0; i--) {
            xVals.add(mParties[i]);

        }
        // Each BarEntry holds a two-value stack ordered deep then light. This order matches the
        // two colors and the two mSleepTitle labels set below.
        for (int i = 0; i < dataLength; i++) {
            yVals1.add(new BarEntry(new float[]{mysleepdeep[i], mysleeplow[i]},
                    i));
        }

        BarDataSet barDataSet = new BarDataSet(yVals1, "");
        barDataSet.setColors(new int[]{deepSleepColor, lightSleepColor});
        barDataSet.setStackLabels(mSleepTitle);
        barDataSet.setHighlightEnabled(true);
        // Highlighting stays enabled but draws in a transparent color, so tapping selects a bar
        // without any visible overlay.
        barDataSet.setHighLightColor(Color.TRANSPARENT);
        dataSets = new ArrayList<BarDataSet>();
        dataSets.add(barDataSet);

        BarData barData = new BarData(xVals, dataSets);
        barData.setValueTextSize(10f);
        barData.setValueTextColor(black);
        barData.setDrawValues(true);

        mSleepBarChart.setData(barData);
        mSleepBarChart.setNoDataText(NO_DATA);

        mSleepBarChart.invalidate();
    }

    /**
     * 设置运动chart的数据
     *
     * @param mSportBarChart
     */
    private void setSprotBarChartData(BarChart mSportBarChart) {
        int datalength = mDataList.size();
        ArrayList<String> xVals = new ArrayList<String>();
        // Unlike the sleep chart, labels and bars follow list order, so position 0 is the first
        // sorted bean and gets mParties[0].
        for (int i = 0; i < datalength; i++) {
            xVals.add(mParties[i]);

        }

        ArrayList<BarDataSet> dataSets = null;
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        for (int i = 0; i < datalength; i++) {
            // The int step total is passed to BarEntry as a float value at x index i.
            int val = mDataList.get(i).getTotalsteps();
            yVals1.add(new BarEntry(val, i));
        }

        BarDataSet barDataSet = new BarDataSet(yVals1, "");
        // Sets a large spacing percentage between bars, which narrows each bar within its slot.
        barDataSet.setBarSpacePercent(55f);
        barDataSet.setColor(sprotbarColor);
        dataSets = new ArrayList<BarDataSet>();
        dataSets.add(barDataSet);
        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(10f);
        mSportBarChart.setData(data);
    }

    /**
     * 设置心率chart的数据
     *
     * @param mRateRadarChart
     */
    private void setRateRadarChartData(RadarChart mRateRadarChart) {
        int datalength = mDataList.size();
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < datalength; i++) {
            xVals.add(mParties[i]);
        }
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        ArrayList<Entry> yVals2 = new ArrayList<Entry>();
        ArrayList<Integer> alldayValue = new ArrayList<Integer>();
        ArrayList<Integer> nightValue = new ArrayList<Integer>();

        for (int i = 0; i < datalength; i++) {
            // Only beans whose getHeartreally() is 1 contribute their averages. Any other value
            // plots 0 on both series, so each label still has a point on both lines.
            if (mDataList.get(i).getHeartreally() == 1) {
                alldayValue.add(mDataList.get(i).getAverageheart());
                nightValue.add(mDataList.get(i).getAveragesleepheart());
            } else {
                alldayValue.add(0);
                nightValue.add(0);
            }
        }
        // yVals2 collects the all-day averages and yVals1 the sleep averages. The data sets below
        // pair them with alldayRate and nightRate respectively.
        for (int i = 0; i < alldayValue.size(); i++) {
            yVals2.add(new Entry(alldayValue.get(i), i));
        }
        for (int i = 0; i < nightValue.size(); i++) {
            yVals1.add(new Entry(nightValue.get(i), i));
        }
        RadarDataSet radarLineDate = new RadarDataSet(yVals2, alldayRate);
        radarLineDate.setColor(alldayRatecolor);
        radarLineDate.setDrawFilled(false);
        radarLineDate.setLineWidth(5f);
        radarLineDate.setValueTextColor(black);

        RadarDataSet radarUnderLineDate = new RadarDataSet(yVals1, nightRate);
        radarUnderLineDate.setColor(nightRatecolor);
        radarUnderLineDate.setDrawFilled(false);
        radarUnderLineDate.setLineWidth(5f);
        // Night values are drawn in white text and all-day values in black, as set on the first
        // data set.
        radarUnderLineDate.setValueTextColor(white);

        ArrayList<RadarDataSet> sets = new ArrayList<RadarDataSet>();
        sets.add(radarLineDate);
        sets.add(radarUnderLineDate);

        RadarData data = new RadarData(xVals, sets);
        data.setValueTextSize(8f);
        // Value labels pass through mDataInt, so an average of 72.6 is shown as 72.
        data.setValueFormatter(mDataInt);
        data.setDrawValues(true);
        // With highlighting disabled on the data, taps produce no highlighted point for the shared
        // marker view on this chart.
        data.setHighlightEnabled(false);

        mRateRadarChart.setData(data);
        mRateRadarChart.invalidate();
    }

    /**
     * 设置血压chart的数据
     *
     * @param mAngioLinearChart
     */
    private void setAngioLinearChartData(LineChart mAngioLinearChart) {
        int size = mDataList.size();
        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < size; i++) {
            xVals.add(mParties[i]);
        }

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        int[] xValsLow = new int[size];
        int[] xValsHigh = new int[size];
        int[] xValsLowColor = new int[size];
        int[] xValsHighColor = new int[size];
        // Both series keep their recorded averages whatever the flag. A bean with getBloodreally()
        // of 0 is only recolored to fakedotColor in its slot of both color arrays.
        for (int i = 0; i < size; i++) {
            xValsLowColor[i] = lowAngioColor;
            xValsHighColor[i] = highAngioColor;
            xValsLow[i] = mDataList.get(i).getAveragelowblood();
            xValsHigh[i] = mDataList.get(i).getAveragehighblood();
            if (mDataList.get(i).getBloodreally() == 0) {
                xValsLowColor[i] = fakedotColor;
                xValsHighColor[i] = fakedotColor;
            }
        }

        // Pass z=0 builds the low-pressure set and z=1 the high-pressure set, so dataSets holds
        // low first and high second.
        for (int z = 0; z < 2; z++) {
            ArrayList<Entry> values = new ArrayList<Entry>();
            LineDataSet d = null;
            if (z == 0) {
                d = new LineDataSet(values, lowAngio);
                for (int i = 0; i < size; i++) {
                    values.add(new Entry(xValsLow[i], i));
                }
                // setColors and setCircleColors receive one color per entry, index-matched to the
                // values list. That is why the color arrays are sized to the list.
                d.setColors(xValsLowColor);
                d.setCircleColors(xValsLowColor);
            } else {
                for (int i = 0; i < size; i++) {
                    values.add(new Entry(xValsHigh[i], i));
                }
                d = new LineDataSet(values, highAngio);
                d.setColors(xValsHighColor);
                d.setCircleColors(xValsHighColor);
            }

            d.setLineWidth(2f);
            d.setCircleSize(3f);
            d.setDrawValues(false);
            d.setValueTextSize(10);
            d.setDrawCircleHole(false);
            d.setHighlightEnabled(true);
            // A transparent highlight color lets a tap select a point and show the marker view
            // without drawing highlight lines.
            d.setHighLightColor(Color.TRANSPARENT);
            dataSets.add(d);
        }
        // Both data sets share the xVals labels built from mParties in list order.
        LineData data = new LineData(xVals, dataSets);

        mAngioLinearChart.setData(data);
        mAngioLinearChart.invalidate();
    }

    /**
     * Turns chart values into labels by flooring and then casting. For example, 72.9 becomes "72",
     * -0.5 becomes "-1", and the radar minimum -10 becomes "-10".
     */
    class DataFormatInt implements ValueFormatter {
        @Override
        public String getFormattedValue(float value) {
            return String.valueOf((int) Math.floor(value));
        }
    }
}
