/*
 * Shows a daily health-score report: a line chart of the 15 days before today, plus a selected day
 * with its score and a tip. initData marks the current system day as selected and builds the chart
 * from the account's BasicData records. The arrow buttons and chart taps both change the shared
 * Dates field and call setView, which looks the day up in healthRepoList and stores the match in
 * currentBasic. Tapping the score opens HealthScoreContent with that record.
 */
package com.evmero.pulseware.piemenu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evmero.pulseware.secaci.customview.LineMarkerView;
import com.evmero.pulsewave.R;
import com.evmero.service.bean.BasicData;
import com.evmero.sql.SqlHelper;
import com.evmero.util.DateUtil;
import com.evmero.util.LoggerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 健康报告
 * 
 */
@SuppressWarnings("deprecation")
public class HealthRepoActivity extends BaseSecActivity implements
		OnChartValueSelectedListener {

	/* val */
	private String Dates;
	/**
	 * Text colour for the chart's labels, description and legend; initData sets it before
	 * initChartView, because setChartProperty reads it.
	 */
	private int white;

	/* sql */
	List<BasicData> healthRepoList;

	/* marker */
	private LineMarkerView mLineMarkView;

	/* view */
	@ViewInject(R.id.chart_health_repo)
	private LineChart mHealthRepo;
	@ViewInject(R.id.healthrepo_top_left)
	private ImageView mTopLeft;
	@ViewInject(R.id.healthrepo_top_right)
	private ImageView mTopRight;
	@ViewInject(R.id.healthrepo_date)
	private TextView mTopDates;
	@ViewInject(R.id.repo_healthscore)
	private TextView mRepoScore;
	@ViewInject(R.id.repo_tip)
	private TextView mRepoTip;
	@ViewInject(R.id.sec_head_img_right)
	private ImageView mHeadImg;

	/* basic */
	private BasicData currentBasic;

	@Override
	public void initView() {
		this.setContentView(R.layout.activity_sec_healthrepo);
		ViewUtils.inject(this);
	}

	@Override
	public void setHeadText() {
		titleText.setText(this.getString(R.string.health_report_title));
	}

	@Override
	public void initData() {
		// Dates holds the selected day as a date string, and every navigation path reads and
		// writes it.
		Dates = DateUtil.getSystemDay();
		white = this.getResources().getColor(R.color.white);
		mHeadImg.setVisibility(View.GONE);
		mTopDates.setText(Dates);
		// The screen opens on the latest day, so the forward arrow starts disabled until the user
		// steps back.
		mTopRight.setEnabled(false);
		mLineMarkView = new LineMarkerView(this, R.layout.custom_marker_view_line);
		initChartView();
	}

	public void initChartView() {
		setChartProperty();
		// If no records come back, the method returns before any data is set, so the chart only
		// shows its no-data text, and the score and tip views keep their layout defaults.
		healthRepoList = SqlHelper.getInstance(this).getBasicData(SqlHelper.SEARCH_BY_ACCOUNT);
		if (healthRepoList == null || healthRepoList.isEmpty()) {
			return;
		}
		// Sorts with BasicData's own natural ordering.
		Collections.sort(healthRepoList);
		setChartData(healthRepoList);
		setView(Dates);
	}

	@com.lidroid.xutils.view.annotation.event.OnClick({ R.id.healthrepo_top_left, R.id.healthrepo_top_right,
			R.id.repo_healthscore })
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.healthrepo_top_left:
			/* 向左 */
			Dates = DateUtil.getOffsetDate(Dates, -1);
			// Going back stops at 15 days before today, where the left arrow is greyed out and
			// disabled; any backward step re-enables the right arrow.
			if (Dates.equals(DateUtil.getOffsetDate(DateUtil.getToday(), -15))) {
				mTopLeft.setImageDrawable(getResources().getDrawable(
						R.drawable.healthrepo_see_left_gray));
				mTopLeft.setEnabled(false);
			}
			if (!mTopRight.isEnabled()) {
				mTopRight.setImageDrawable(getResources().getDrawable(
						R.drawable.healthrepo_see_right));
				mTopRight.setEnabled(true);
			}
			setView(Dates);
			break;
		case R.id.healthrepo_top_right:
			/* 向右 */
			Dates = DateUtil.getOffsetDate(Dates, 1);
			// Going forward stops at today, where the right arrow is greyed out and disabled.
			if (Dates.equals(DateUtil.getToday())) {
				mTopRight.setImageDrawable(getResources().getDrawable(
						R.drawable.healthrepo_see_right_gray));
				mTopRight.setEnabled(false);
			}
			if (!mTopLeft.isEnabled()) {
				mTopLeft.setImageDrawable(getResources().getDrawable(
						R.drawable.healthrepo_see_left));
				mTopLeft.setEnabled(true);
			}
			setView(Dates);
			break;
		case R.id.repo_healthscore:
			// currentBasic is null only when initChartView returned early; setView always leaves
			// it non-null, so the detail screen never gets a null record.
			if (currentBasic == null) {
				setView(Dates);
			}
			Intent intent = new Intent(this, HealthScoreContent.class);
			Bundle bundle = new Bundle();
			// HealthScoreContent reads the record back under the key "basic".
			bundle.putSerializable("basic", currentBasic);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Scans the whole list and keeps the last record whose date equals days, so with duplicate
	 * dates the later record in sorted order wins; with no match the score stays 0.
	 */
	private void setView(String days) {
		int score = 0;
		mTopDates.setText(Dates);
		currentBasic = null;
		if (healthRepoList != null) {
			for (BasicData basic : healthRepoList) {
				if (basic.getDate().equals(days)) {
					currentBasic = basic;
					score = basic.getDayHealthScore();
				}
			}
		}
		/* 当天没有数据时使用空数据 */
		if (currentBasic == null) {
			// An all-zero placeholder for the shown date lets the detail screen open even on days
			// with no record.
			currentBasic = new BasicData(Dates, "", 0, 0, 0, 0, 0, 0, 0);
		}
		mRepoScore.setText((score + ""));
		showTip(score);
	}

	/**
	 * Score bands: up to 15, 16–30, 31–60, 61–80 and above 80, each with its own message; for
	 * example, a score of 45 falls into the third band.
	 */
	private void showTip(int score) {
		if (score <= 15) {
			mRepoTip.setText(this.getString(R.string.health_report_msg));
		} else if (score <= 30) {
			mRepoTip.setText(this.getString(R.string.health_report_msg1));
		} else if (score <= 60) {
			mRepoTip.setText(this.getString(R.string.health_report_msg2));
		} else if (score <= 80) {
			mRepoTip.setText(this.getString(R.string.health_report_msg3));
		} else {
			mRepoTip.setText(this.getString(R.string.health_report_msg4));
		}
	}

	private void setChartProperty() {
		LoggerUtil.i(mHealthRepo.getMeasuredWidth() + "");
		/**********************************************/
		mHealthRepo.setDrawGridBackground(false);
		/**********************************************/
		mHealthRepo.setDescription("");
		mHealthRepo.setDescriptionColor(white);
		mHealthRepo.setDescriptionTextSize(14f);
		/**********************************************/
		mHealthRepo.setHighlightEnabled(true);
		mHealthRepo.setTouchEnabled(true);
		mHealthRepo.setMarkerView(mLineMarkView);
		mHealthRepo.setDragEnabled(true);
		mHealthRepo.setScaleEnabled(true);
		// Vertical zoom is off, so pinching only stretches the 15-day axis horizontally.
		mHealthRepo.setScaleYEnabled(false);
		mHealthRepo.setPinchZoom(false);
		mHealthRepo.setDoubleTapToZoomEnabled(false);
		/**********************************************/
		String nodatadescript = getResources().getString(
				R.string.angiocarpy_history_have_no_blood_data);
		mHealthRepo.setNoDataTextDescription(nodatadescript);
		mHealthRepo.setNoDataText("");
		mHealthRepo.setOnChartValueSelectedListener(this);
		/**********************************************/
		XAxis xAxis = mHealthRepo.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setTextColor(white);
		xAxis.setSpaceBetweenLabels(1);
		xAxis.setDrawLabels(true);
		xAxis.setDrawAxisLine(true);
		xAxis.setTextSize(5f);
		/**********************************************/
		YAxis axisRight = mHealthRepo.getAxisRight();
		axisRight.setDrawGridLines(false);
		axisRight.setDrawAxisLine(false);
		axisRight.setDrawLabels(false);
		axisRight.setDrawTopYLabelEntry(false);
		/**********************************************/
		YAxis axisLeft = mHealthRepo.getAxisLeft();
		axisLeft.setDrawAxisLine(false);
		axisLeft.setTextColor(white);
		// Caps the left axis at 120.
		axisLeft.setAxisMaxValue(120f);
		axisLeft.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float value) {
				// Floors axis values so the labels show whole numbers only.
				return String.valueOf((int) Math.floor(value));
			}
		});
		/**********************************************/
		Legend legend = mHealthRepo.getLegend();
		legend.setForm(Legend.LegendForm.LINE);
		legend.setFormSize(12f);
		legend.setTextColor(white);
		legend.setTextSize(10f);
		legend.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
	}

	private void setChartData(List<BasicData> reso) {
		int dataCount = reso.size();
		// Zooming by 1/scaleX first brings the chart back to scale 1, so the zoom below is
		// absolute rather than piled on an earlier one.
		mHealthRepo.zoom(1 / mHealthRepo.getScaleX(), 1, 0, 0);
		// Zoom grows with the number of stored records: 30 records give 30/15 = 2, a 2x horizontal
		// zoom; fewer than 15 leave scale 1.
		float scalex = dataCount / 15f;// 最小宽度
		if (scalex >= 1) {
			mHealthRepo.zoom(scalex, 1, 0, 0);
		}
		String today = DateUtil.getToday();
		/** Label **/
		ArrayList<String> xVals = new ArrayList<String>();
		// Index i stands for today + (i − 15), so labels run from 15 days ago (i = 0) to yesterday
		// (i = 14); substring(5) drops the first five characters of each date, for example
		// yyyy-MM-dd becomes MM-dd.
		for (int i = 0; i < 15; i++) {
			String day = DateUtil.getOffsetDate(today, i - 15);
			xVals.add(day.substring(5));
		}
		/** Data **/
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		LineDataSet dataSetItem = new LineDataSet(yVals,
				this.getString(R.string.health_report_health_line));
		/* control yVals */
		for (int i = 0; i < 15; i++) {
			// Uses the same date offset as the labels, so entry i lines up with label i.
			String day = DateUtil.getOffsetDate(today, i - 15);
			int healthScore = 0;
			for (BasicData basic : reso) {
				// Days without a record plot as 0; here the first matching record wins because of
				// the break.
				if (basic.getDate().equals(day)) {
					healthScore = basic.getDayHealthScore();
					break;
				}
			}
			// The entry's value is the score and its x index is i.
			yVals.add(new Entry(healthScore, i));
		}
		/** set Data property **/
		dataSetItem.setLineWidth(2f);
		dataSetItem.setCircleSize(3f);
		dataSetItem.setDrawValues(false);
		dataSetItem.setHighlightEnabled(true);
		// With a transparent highlight colour, a tap shows no highlight lines, only the marker
		// view.
		dataSetItem.setHighLightColor(Color.TRANSPARENT);
		int color = this.getResources().getColor(R.color.repo_green);
		dataSetItem.setColor(color);
		dataSetItem.setCircleColor(color);
		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(dataSetItem); // add the datasets
		LineData data = new LineData(xVals, dataSets);
		mHealthRepo.setData(data);
		mHealthRepo.invalidate();
	}

	/**
	 * Converts the tapped x index back into a date with the same offset as setChartData, so index
	 * 0 is 15 days ago and index 14 is yesterday. It then sets both arrows: left disabled at the
	 * oldest day, right disabled at today, and both enabled otherwise.
	 */
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		String today = DateUtil.getToday();
		Dates = DateUtil.getOffsetDate(today, e.getXIndex() - 15);
		setView(Dates);
		if (Dates.equals(DateUtil.getOffsetDate(DateUtil.getToday(), -15))) {
			mTopLeft.setImageDrawable(getResources().getDrawable(
					R.drawable.healthrepo_see_left_gray));
			mTopLeft.setEnabled(false);
			mTopRight.setImageDrawable(getResources().getDrawable(
					R.drawable.healthrepo_see_right));
			mTopRight.setEnabled(true);
		} else if (Dates.equals(DateUtil.getToday())) {
			mTopRight.setImageDrawable(getResources().getDrawable(
					R.drawable.healthrepo_see_right_gray));
			mTopRight.setEnabled(false);
			mTopLeft.setImageDrawable(getResources().getDrawable(
					R.drawable.healthrepo_see_left));
			mTopLeft.setEnabled(true);
		} else {
			mTopRight.setImageDrawable(getResources().getDrawable(
					R.drawable.healthrepo_see_right));
			mTopRight.setEnabled(true);
			mTopLeft.setImageDrawable(getResources().getDrawable(
					R.drawable.healthrepo_see_left));
			mTopLeft.setEnabled(true);
		}
	}

	@Override
	public void onNothingSelected() {
	}

	/**
	 * Clears the chart, stops its jobs and drops the reference, then empties the record list.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHealthRepo != null) {
			mHealthRepo.clear();
			mHealthRepo.clearAllJobs();
			mHealthRepo.clearFocus();
			mHealthRepo = null;
		}
		if (healthRepoList != null) {
			healthRepoList.clear();
		}
	}
}
