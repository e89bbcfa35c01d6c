/*
 * Shows the user's sleep history as either a bar chart or a list, for week, month or year periods.
 * onCreate injects the views, sets up the chart, and starts one page-0 request for each period.
 * Each response is parsed into SleepHistoryBean objects, put at the front of that period's list,
 * and a message is posted to mHandler. The handler then redraws using the day_type and view_type
 * values currently selected. onClick changes those two fields and redraws. Selecting the bar at x
 * index 1 requests the next page of the current period.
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
import com.evmero.pulseware.history.bean.SleepHistoryBean;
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
 *  睡眠历史记录
 */
public class SleepHistory extends Activity implements OnChartValueSelectedListener, OnChartGestureListener{
	/**
	 * Holds one of the TYPE_ constants below. It picks which cached list setView draws and which
	 * history page onValueSelected asks for.
	 */
	private String	day_type		= "week";; // 此时需要显示的是哪个天的状态
	private final String TYPE_WEEK	= "week";
	private final String TYPE_MONTH	= "month";
	private final String TYPE_YEAR	= "year";
	/**
	 * Holds TYPE_VIEW_CHART or TYPE_VIEW_LIST. Any value other than the chart one makes setView
	 * show the list.
	 */
	private String view_type		= "chartview";
	private final String TYPE_VIEW_CHART = "chartview"; 
	private final String TYPE_VIEW_LIST = "listview";
	/**
	 * Page counters sent as the "pagename" query value. Each starts at 0, the page initHistoryData
	 * fetches, and onValueSelected raises it by one before each further request.
	 */
	private int mWeekPager 		= 0;
	private int mMonthPager 	= 0;
	private int mYearPager 		= 0;
	
	private int purple;
	private int white; 
	/**
	 * Holds 0xFFFFFF, which is white with a zero alpha byte, so the chart grid background it
	 * colors is fully transparent.
	 */
	private int alphaWhite;
	
	@ViewInject(R.id.sleep_layout_data)   //list layout
	private LinearLayout mListLayout;
	@ViewInject(R.id.chart_sleep_history)    //charts 
	private BarChart mChartHistory;
	
	@ViewInject(R.id.sleep_list_view)   //list view
	private ListView mSleepList;
	
	@ViewInject(R.id.history_week_tv)   //week textview 
	private TextView mWeekTv; 	
	@ViewInject(R.id.history_month_tv)  //month textview
	private TextView mMothTv;         
	@ViewInject(R.id.history_year_tv)    
	private TextView mYearTv;
	
	
	@ViewInject(R.id.history_sleep_recommand)            
	private TextView mSleepRecommand;
	
	/**
	 * Per-period caches that onSuccess fills. Each new page is put before the data already there,
	 * so older pages come first.
	 */
	ArrayList<SleepHistoryBean> mData;
	ArrayList<SleepHistoryBean> mWeekData;  //week show 
	ArrayList<SleepHistoryBean> mMonthData; //month show 
	ArrayList<SleepHistoryBean> mYearData;  //year show 
	
	@ViewInject(R.id.sleep_show_chart)
	private TextView sleepShowChart;   //chart textview
	@ViewInject(R.id.sleep_show_data)
	private TextView sleepShowList;  
	
	private HttpUtils mHttpUtils;
	/**
	 * Sent unchanged as the Authorization header on every history request. It is read once in init
	 * from shared preferences.
	 */
	String mAuthorization;   //http validate string 
	
	BarMarkerView mMarkView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_sleep);
		// Views must be injected before init runs, because setChartProperty and setTextColor call
		// the injected fields.
		ViewUtils.inject(this);
		init();
		mSleepRecommand.setText(
				new StringBuilder(getString(R.string.sleep_history_msg))
				.append(getString(R.string.sleep_history_msg1))
				.toString());
	}
	
	private void init(){
		mMarkView = new BarMarkerView(this, R.layout.custom_marker_view);
		// Creates the HTTP client with a 30 000 ms timeout. The client is shared by every history
		// request this screen makes.
		mHttpUtils = new HttpUtils(30*1000);
		mAuthorization = SharedPreferencesUtil.getString(this, "http_authorzation", "");
		initColor();
		initData();
	}
	
	private void initColor(){
		purple 		= getResources().getColor(R.color.deep_purple);
		white 		= getResources().getColor(R.color.white);
		alphaWhite	= 0xFFFFFF;
	}
	
	private void initData(){
		mWeekData  = new ArrayList<SleepHistoryBean>();
		mMonthData = new ArrayList<SleepHistoryBean>();
		mYearData  = new ArrayList<SleepHistoryBean>();
		// The chart must be configured before the requests start, so a response that arrives early
		// draws on a chart that is already set up.
		setChartProperty();
		initHistoryData();
	}
	
	private void initHistoryData(){
		// Each call starts its own task with the period type and page "0". Responses can arrive in
		// any order and are told apart only by how many records they hold.
		new SearchHistorySportData().execute("week","0"); 
		new SearchHistorySportData().execute("month","0");
		new SearchHistorySportData().execute("year","0");
	}
	
	private void setChartProperty(){
		mChartHistory.setDrawBarShadow(false);
		mChartHistory.setMarkerView(mMarkView);
		mMarkView.setValue(BarMarkerView.FloatType);
		mChartHistory.setGridBackgroundColor(alphaWhite);
		mChartHistory.setDescription("");
		mChartHistory.setDrawBorders(false);
		mChartHistory.setPinchZoom(false);
		mChartHistory.setScaleXEnabled(true);
		// Animates the bars growing upward over 700 ms.
		mChartHistory.animateY(700);
		mChartHistory.setScaleYEnabled(false);
		mChartHistory.setDoubleTapToZoomEnabled(true);  //双击放大
		mChartHistory.setOnChartGestureListener(this);
		mChartHistory.setOnChartValueSelectedListener(this);
		mChartHistory.setScrollContainer(true);
		mChartHistory.setNoDataText(getString(R.string.sleep_history_sure_connect_net));
		// Reserves 15 units below the chart for the small x-axis date labels.
		mChartHistory.setExtraBottomOffset(15);
		
		XAxis xAxis = mChartHistory.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(true);
		xAxis.setSpaceBetweenLabels(4);
		xAxis.setAxisLineColor(white);
		xAxis.setTextColor(white);
		xAxis.setTextSize(5);
		
		//Y轴 
		YAxis leftAxis = mChartHistory.getAxisLeft();
		// Asks for about 4 left-axis labels; with false the count is not forced.
		leftAxis.setLabelCount(4, false);
		leftAxis.setDrawAxisLine(true);
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		leftAxis.setDrawGridLines(true);
		leftAxis.setDrawTopYLabelEntry(true);
		leftAxis.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float value) {
				// Floors each axis value before showing it, so labels are whole numbers; 7.8 shows
				// as "7".
				return String.valueOf((int) Math.floor(value));
			}
		});
		leftAxis.setStartAtZero(true);
		leftAxis.setTextColor(white);
		// Fixes the left axis at 0 to 20. Bars above 20 go past the top of the axis.
		leftAxis.setAxisMaxValue(20); 
		
		YAxis axisRight = mChartHistory.getAxisRight();
		axisRight.setDrawGridLines(false);
		axisRight.setDrawAxisLine(true);
		axisRight.setDrawLabels(false);
		axisRight.setDrawTopYLabelEntry(false);
		
		Legend legend = mChartHistory.getLegend();
		legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		legend.setForm(Legend.LegendForm.SQUARE);
		legend.setFormSize(9f);
		legend.setTextColor(white);
		legend.setTextSize(11f);
		legend.setXEntrySpace(4f); 
		// The legend is styled but then hidden, so the settings above only matter if it is turned
		// back on.
		legend.setEnabled(false);
	}
	
	@OnClick({R.id.title_back,R.id.history_month,R.id.sleep_show_data,R.id.sleep_show_chart,
		R.id.history_week,R.id.history_years})
	public void onClick(View v){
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
		case R.id.history_week:
			day_type = TYPE_WEEK;
			break;
		case R.id.history_month:
			day_type = TYPE_MONTH;
			break;
		case R.id.history_years:
			day_type = TYPE_YEAR;
			break;
		default:
			break;
		}
		// Clears the bar colors built for the last draw. setChartData builds a new list before it
		// uses the colors.
		if(colorList.size()>0){
			colorList = new ArrayList<Integer>();
		}
		setTextColor(day_type);
		setView(day_type,view_type);
	}
	
	/**
	 * Resets all three period labels to white, then marks only the chosen one purple. An unknown
	 * type leaves all three white.
	 */
	private void setTextColor(String type){
		mWeekTv.setTextColor(white);
		mMothTv.setTextColor(white);
		mYearTv.setTextColor(white);
		if(type.equals(TYPE_WEEK)){
			mWeekTv.setTextColor(purple);
		}else if(type.equals(TYPE_MONTH)){
			mMothTv.setTextColor(purple);
		}else if(type.equals(TYPE_YEAR)){
			mYearTv.setTextColor(purple);
		}
	}
	
	private void setView(String day_type,String view_type){
		// Gets the cached list for the period. It is null only if day_type is not one of the three
		// TYPE_ constants.
		ArrayList<SleepHistoryBean> data = getDayArrayListData(day_type);
		if(view_type.equals(TYPE_VIEW_CHART)){
			setChartData(data, day_type);
			mListLayout.setVisibility(View.GONE);
			mChartHistory.setVisibility(View.VISIBLE);
			sleepShowList.setTextColor(white);
			sleepShowChart.setTextColor(purple);
		}else{
			setListView(data);
			mListLayout.setVisibility(View.VISIBLE);
			mChartHistory.setVisibility(View.GONE);
			sleepShowChart.setTextColor(white);
			sleepShowList.setTextColor(purple);
		}
	}
	

    /**
     * Turns each record into a row map for item_angiocarypy, filling the time, high, low and diff
     * cells. A day with zero sleep shows "--" in all three value cells instead of the deep and
     * light values.
     */
    private void setListView(ArrayList<SleepHistoryBean> data){
    	ArrayList<Map<String, Object>> mdata = new ArrayList<Map<String,Object>>();
    	for (SleepHistoryBean sleepBean : data) {
    		Map<String, Object> mItemdata = new WeakHashMap<String, Object>(); 
    		mItemdata.put("time", sleepBean.getDate());
    		Double value = Double.valueOf( sleepBean.getDaySleep());
    		if(value == 0){
    			mItemdata.put("high", "--");
    			mItemdata.put("low", "--");
    			mItemdata.put("diff", "--");
    		}else{
    			mItemdata.put("high", sleepBean.getDeep());
    			mItemdata.put("low", sleepBean.getLight());
    			mItemdata.put("diff", sleepBean.getDaySleep());
    		}
    		mdata.add(mItemdata);
		}
    	// 实例化一个适配器  
        SimpleAdapter simpleAdapter = new SimpleAdapter(getApplicationContext(), mdata, R.layout.item_angiocarypy,  
        		new String[] {  "time", "high", "low","diff"},  
        		new int[] { R.id.item_angio_time ,R.id.item_angio_high, R.id.item_angio_low,R.id.item_angio_diff}
        );  
        mSleepList.setAdapter(simpleAdapter);  
    }
	
	private void setChartData(ArrayList<SleepHistoryBean> data,String day_type){
		XAxis xAxis = mChartHistory.getXAxis();
		xAxis.setLabelsToSkip(0);
		for (SleepHistoryBean sleepHistoryBean : data) {
			LoggerUtil.i(sleepHistoryBean.toString());
		}
		
		int dataCount = data.size();
		// Multiplying by 1/getScaleX() undoes any earlier zoom, which brings the scale back to 1.
		// That way the new zoom below is not stacked on top of the old one.
		mChartHistory.zoom(1/mChartHistory.getScaleX(), 1f, 0f, 0f);
		// Zooms in only when there are at least as many records as getMultiple returns for the
		// period. For example, if it returned 10, 30 month records would give a 3× zoom and show
		// about 10 bars at a time.
		float scalex = (float) dataCount/VeeUtil.getMultiple(day_type);
		if(scalex >= 1){
			mChartHistory.zoom(scalex, 1f, 0f, 0f);
		}
		
		ArrayList<String> xDates = new ArrayList<String>();
		for(int i = 0;i<data.size();i++){
			String date = data.get(i).getDate();
			xDates.add(date);
		}
		ArrayList<BarEntry> ySportData = new ArrayList<BarEntry>();
		colorList = new ArrayList<Integer>();
		// Builds one bar per record at x index i. Real values are deep purple. Zero values are
		// line_color and are drawn at the estimate from DataLegalityUtils.getSleepLegalityData.
		for(int i =0;i<data.size();i++){
			float value = Float.valueOf(data.get(i).getDaySleep());
			ySportData.add(new BarEntry(value, i));
			if(value == 0){
				colorList.add(getResources().getColor(R.color.line_color));
				float legalityValue = VeeUtil.getFloatValue(DataLegalityUtils.getSleepLegalityData(data, i));
				// The entry for i was just added last, so removing index i and adding the estimate
				// again keeps the entries in x order.
				ySportData.remove(i);
				ySportData.add(new BarEntry(legalityValue, i));
			}else{
				colorList.add(getResources().getColor(R.color.deep_purple));
			}
		}
		ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
		for(int i = 0;i<data.size();i++){
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("DaySleep", data.get(i).getDaySleep());
			hashMap.put("Date", data.get(i).getDate());
			arrayList.add(hashMap);
		}
		// Passes the raw DaySleep and Date strings to the marker. The popup then shows the real
		// value, including 0, even for a bar drawn at an estimated height.
		mMarkView.setValue(BarMarkerView.FloatType, arrayList, 4);
		BarDataSet barSet = new BarDataSet(ySportData, getTypeString(day_type));
		barSet.setBarSpacePercent(35f);
		// Sets per-bar colors only when there are records. With none, the data set keeps its
		// default color.
		if(colorList.size()>0){
			barSet.setColors(colorList);
		}
		barSet.setDrawValues(false);
	
		ArrayList<BarDataSet> mBarList = new ArrayList<BarDataSet>();
		mBarList.add(barSet);
		BarData barData = new BarData(xDates, mBarList);
		barData.setValueTextSize(10f);
		barData.setValueTextColor(white);
		mChartHistory.setData(barData);
		mChartHistory.invalidate();
	}

	private String getLegalityData(ArrayList<SleepHistoryBean> data, int position){
		ArrayList<SleepHistoryBean> newData = new ArrayList<SleepHistoryBean>();
		for(int i = 0;i<position;i++){
			String daySleep = data.get(i).getDaySleep();
			if(Double.valueOf(daySleep) > 0)
				newData.add(data.get(i));
		}
		String result;
		double avgRate = 0;
		if(newData.size() > 1){
			
			if(newData.size()>2){
				for (int i = newData.size()-3; i < newData.size(); i++) {
					avgRate = avgRate+Double.valueOf(newData.get(i).getDaySleep());
				}
				avgRate = avgRate / (3);
			}else{
				for (int i = 0; i < newData.size(); i++) {
					avgRate = avgRate+Double.valueOf(newData.get(i).getDaySleep());
				}
				avgRate = avgRate / (2);
			}
			result = String.valueOf(avgRate);
		}else{
			result = "7";  //有效数据不足时取 7 
		}
		newData.clear();
		return result;
	}
	
	/**
	 * Gives the data-set label for the period, or an empty string for an unknown type.
	 */
	private String getTypeString(String type){
		String result = "";
		if(type.equals(TYPE_WEEK)){
			result = getString(R.string.rate_history_week); 
		}else if(type.equals(TYPE_MONTH)){
			result = getString(R.string.rate_history_month);
		}else if(type.equals(TYPE_YEAR)){
			result = getString(R.string.rate_history_year);
		}
		return result;
	}
	
	private ArrayList<SleepHistoryBean> getDayArrayListData(String type){
		ArrayList<SleepHistoryBean> data = null;
		if(type.equals(TYPE_WEEK)){
			data = mWeekData;
		}else if(type.equals(TYPE_MONTH)){
			data = mMonthData;
		}else if(type.equals(TYPE_YEAR)){
			data = mYearData;
		}
		return data;
	}
	ArrayList<Integer> colorList = new ArrayList<Integer>();

	class SearchHistorySportData extends AsyncTask<String, Integer, Object>{
		@Override
		protected Object doInBackground(String... params) {
			RequestParams requestParams = new RequestParams();
			requestParams.addHeader("Authorization", mAuthorization);
			mHttpUtils.send(HttpRequest.HttpMethod.GET,
					HttpUrl.GET_HISTORY_SLEEP+params[0]+"&pagename="+params[1], requestParams,
					new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException err, String str) {
					LoggerUtil.i("SHAc-失败返回:HttpException "+err.getExceptionCode()+"-str:"+str );					
					ToastUtil.toastShort(SleepHistory.this, getString(R.string.sever_err));
				}
				@Override
				public void onSuccess(ResponseInfo<String> data) {	
					ArrayList<SleepHistoryBean> sleepList;
					try {
						Gson mSleepHistory = new Gson();
						// Gson parses the body into a list of beans. A null result ends the
						// handler quietly, and a parse exception shows the server-error toast.
						sleepList = mSleepHistory.fromJson(data.result, new TypeToken<ArrayList<SleepHistoryBean>>(){}.getType());
						if(sleepList == null){
							return ;
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.toastShort(SleepHistory.this, getString(R.string.sever_err));
						return ;
					}
					// The record count decides which period a response belongs to: 7 is week, 30
					// is month, 12 is year. Any other size is dropped without a redraw.
					switch (sleepList.size()) {
					case 7:
						// Adds the page at the front only when not every record in it is already
						// cached. This keeps a repeated page from doubling the list.
						if(!mWeekData.containsAll(sleepList)){
							mWeekData.addAll(0,sleepList);
						}
						Message msg = new Message();
						msg.what = 0;
						mHandler.sendMessage(msg);
						break;
					case 30:
						if(!mMonthData.containsAll(sleepList)){
							mMonthData.addAll(0,sleepList);
						}
						Message msg1 = new Message();
						msg1.what = 1;
						mHandler.sendMessage(msg1);
						break;
					case 12:
						// Year records are reversed before they are stored, so they go in the same
						// order the chart and list expect.
						Collections.reverse(sleepList);
						if(!mYearData.containsAll(sleepList)){
							mYearData.addAll(0,sleepList);
						}
						Message msg2 = new Message();
						msg2.what = 22;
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
	
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // Only a tap on the bar at x index 1 loads more. It moves the current period to its next
        // page. The response then puts older records at the front and redraws the view.
        if(e.getXIndex() == 1){
    		if(day_type.equals(TYPE_WEEK)){   //此时处于星期状态
    			mWeekPager++;
    			new SearchHistorySportData().execute("week","" + mWeekPager);  
    		}
    		if(day_type.equals(TYPE_MONTH)){   //此时处于月份状态
    			mMonthPager++;
    			new SearchHistorySportData().execute("month","" + mMonthPager);  
    		}
    		if(day_type.equals(TYPE_YEAR)){   //此时处于年状态
    			mYearPager++;
    			new SearchHistorySportData().execute("year","" + mYearPager);  
    		}
        }
	}
	/**
	 * Ignores msg.what. Any message redraws the period and view that are selected now, which may
	 * not be the period that just loaded.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			setView(day_type,view_type);
		}
	};
	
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
	public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX,
			float velocityY) {
		
	}

	@Override
	public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
		// Lets the chart choose label skipping again after a pinch or zoom. setChartData had
		// forced every label to show.
		XAxis xAxis = mChartHistory.getXAxis();
		xAxis.resetLabelsToSkip();
	}

	@Override
	public void onChartTranslate(MotionEvent me, float dX, float dY) {
		
	}
}
