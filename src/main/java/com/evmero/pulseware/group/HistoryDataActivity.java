/*
 * Shows one other user's month of health history (steps, distance, calories, heart rate, sleep and
 * blood pressure) as a horizontally scrolling line chart and as a table list. onCreate reads the
 * intent extras and the stored Authorization header, then fills the profile header and enables or
 * greys out buttons by permission. A pooled task then sends four GET requests, and each response's
 * JSON is parsed into a sorted bean list kept in a field. Only the sport response posts message 0
 * to the handler, which draws the step chart and list; the other lists wait in their fields until
 * a category button is tapped. Each redraw runs getData, then getLineData, then showChart, and
 * zero readings are swapped for estimates drawn in line_color.
 */
package com.evmero.pulseware.group;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velrivia.config.HttpUrl;
import com.evmero.adapter.HistoryAdpapter;
import com.evmero.font.HelveticaNeueLtFont;
import com.evmero.pulseware.customview.CustomProgressDialog;
import com.evmero.pulseware.group.bean.ICareRightBean;
import com.evmero.pulseware.history.bean.AngioHistoryBean;
import com.evmero.pulseware.history.bean.RateHistoryBean;
import com.evmero.pulseware.history.bean.SleepHistoryBean;
import com.evmero.pulseware.history.bean.SportHistoryBean;
import com.evmero.pulseware.secaci.customview.LineMarkerViewForHistory;
import com.evmero.pulsewave.R;
import com.evmero.util.DataLegalityUtils;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.ThreadManag;
import com.evmero.util.ToastUtil;
import com.evmero.util.VeeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class HistoryDataActivity extends Activity {

	/**
	 * Colour for points whose reading was zero and was replaced by an estimate; getData reloads it
	 * from resources on every call.
	 */
	private int line_color;
	/**
	 * Per-point colours for the first dataset, kept index-aligned with yValues: getData or
	 * getLegalitySportData appends exactly one colour per entry, and getLineData may repaint some
	 * before handing the list to the dataset.
	 */
	ArrayList<Integer> colorLineList ;
	ArrayList<Integer> colorCricleList ;
	/**
	 * Same per-point colour lists for the second (systolic) dataset, filled only in Blood mode and
	 * aligned with yValues1.
	 */
	private ArrayList<Integer> colorLineListSys ;
	private ArrayList<Integer> colorCricleListSys;

	private String beUserName;

	private String urlIcon;
	private String nickname;
	private String mSex;
	private String mWeight;
	private String mStature;

	private RequestParams requestParams;
	private HttpUtils httpUtils;
	private String authorization;

	protected static final String TAG = "HistoryDataActivity";
	/**
	 * Values of Message.what for the handler; gsonToString sends the literal 0, which lands on
	 * DISPALY_STEP.
	 */
	protected static final int DISPALY_STEP = 0;//步数
	protected static final int DISPALY_DISTANCE = 1;//距离
	protected static final int DISPLAY_CAL = 2;//卡路里
	protected static final int DISPLAY_HEART_RATE = 3;//心率
	protected static final int DISPLAY_BLOOD = 4;//血压
	protected static final int DISPLAY_SLEEP = 5;//睡眠

	//折线图部分
	private LineMarkerViewForHistory mLineMarkView;//点击后出现详细信息的布局
	private static boolean mIsPhotoData=false;//默认显示折线图视图
	private static boolean mIsClick = false;//默认显示的是第一个
	private static boolean mIsSameView = false;//是否是同一个视图，即：步数跟距离和卡路里都属于步数页面
	private int purple;
	private int white;

	//点击列表上面的标题类型
	Button lastView = null;

	//图表部分
	@ViewInject(R.id.hData_chart)
	private LineChart mLineChart;
	/**
	 * Date labels for the x axis, one per entry; getLineData appends blank labels until there are
	 * at least six.
	 */
	private ArrayList<String> xValues;
	private ArrayList<Entry> yValues;//y轴数据
	/**
	 * Filled only in Blood mode, with the systolic readings that become the second line.
	 */
	private ArrayList<Entry> yValues1;//下半部分的y轴数据

	private CustomProgressDialog mProgressDialog;
	@ViewInject(R.id.hData_tv)
	private TextView mNickName;
	@ViewInject(R.id.hData_iv)
	private ImageView mTouXiang;
	@ViewInject(R.id.hData_desc)
	private TextView mDesc;
	@ViewInject(R.id.hData_tv1)
	private HelveticaNeueLtFont mPhotoDesc1;
	@ViewInject(R.id.hData_tv2)
	private HelveticaNeueLtFont mPhotoDesc2;
	@ViewInject(R.id.hData_tv3)
	private HelveticaNeueLtFont mPhotoDesc3;
	@ViewInject(R.id.hData_tv4)
	private HelveticaNeueLtFont mPhotoDesc4;
	@ViewInject(R.id.hData_chart_list)
	private ListView mChartList;
	private DisplayImageOptions options;
	@ViewInject(R.id.hdata_bushu_btn)
	private Button mRunCount;
	@ViewInject(R.id.hData_lucheng_btn)
	private Button mDistance;
	@ViewInject(R.id.hData_cal_btn)
	private Button mCal;
	@ViewInject(R.id.hData_xinlv_btn)
	private Button mHeart;
	@ViewInject(R.id.hData_shuimian)
	private Button mSleep;
	@ViewInject(R.id.hData_xueya_btn)
	private Button mBooldPress;
	@ViewInject(R.id.hData_layout_data)
	private LinearLayout mPhotoData;
	@ViewInject(R.id.sleep_show_data)
	private TextView sleepShowList;
	@ViewInject(R.id.sleep_show_chart)
	private TextView sleepShowChart;

	private ICareRightBean iCareRightBean;

	private SportHistoryBean historyDataBean;
	private ArrayList<SportHistoryBean> historyDataList;

	private RateHistoryBean heartRateBean;
	private ArrayList<RateHistoryBean> heartRateList;

	private SleepHistoryBean sleepBean;
	private ArrayList<SleepHistoryBean> sleepList;

	private AngioHistoryBean bloodBean;
	private ArrayList<AngioHistoryBean> bloodList;


	/**
	 * Created as a field while the activity is being built, so it is bound to the main thread's
	 * looper and every case can touch views. Each case rebuilds the chart through getData, sets
	 * the list column headers for that category, clears the list and refills it from the matching
	 * field.
	 */
	private Handler handler = new Handler(){


		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISPALY_STEP:
				// Only this case closes the progress dialog, because message 0 is what
				// gsonToString sends once the first sport data has been parsed.
				mProgressDialog.dismiss();
				// Highlights the step button on the first load, when no button has been tapped yet
				// and lastView is still null.
				changById(mRunCount);
				getData("RunCount");
				mPhotoDesc2.setVisibility(View.VISIBLE);
				mPhotoDesc3.setVisibility(View.VISIBLE);
				mPhotoDesc2.setText(getString(R.string.history_data_activity_step));
				mPhotoDesc3.setText(getString(R.string.history_data_activity_distance));
				mPhotoDesc4.setText(getString(R.string.history_data_activity_cal));
				//清除ListView原先的值
				mChartList.setAdapter(null);
				// If historyDataList is null or empty, setListData sets no adapter, so the list
				// stays empty after the clear above.
				setListData(historyDataList);

				break;
			case DISPALY_DISTANCE:
				getData("Dis");//标识距离
				mPhotoDesc2.setVisibility(View.VISIBLE);
				mPhotoDesc3.setVisibility(View.VISIBLE);
				mPhotoDesc2.setText(getString(R.string.history_data_activity_step));
				mPhotoDesc3.setText(getString(R.string.history_data_activity_distance));
				mPhotoDesc4.setText(getString(R.string.history_data_activity_cal));
				//清除ListView原先的值
				mChartList.setAdapter(null);
				setListData(historyDataList);
				break;
			case DISPLAY_CAL:
				getData("Cal");
				mPhotoDesc2.setVisibility(View.VISIBLE);
				mPhotoDesc3.setVisibility(View.VISIBLE);
				mPhotoDesc2.setText(getString(R.string.history_data_activity_step));
				mPhotoDesc3.setText(getString(R.string.history_data_activity_distance));
				mPhotoDesc4.setText(getString(R.string.history_data_activity_cal));
				//清除ListView原先的值
				mChartList.setAdapter(null);
				setListData(historyDataList);
				break;
			case DISPLAY_HEART_RATE:
				getData("Heart");//心率
				// Heart rate has a single value column, so the two middle headers are hidden;
				// setHeartListData puts empty strings in those cells.
				mPhotoDesc2.setVisibility(View.INVISIBLE);
				mPhotoDesc3.setVisibility(View.INVISIBLE);
				mPhotoDesc4.setText(getString(R.string.history_data_activity_heart_rate));
				//清除ListView原先的值
				mChartList.setAdapter(null);
				setHeartListData(heartRateList);
				break;
			case DISPLAY_BLOOD:
				getData("Blood");//血压
				// Blood uses all three value columns: systolic, diastolic and their difference.
				mPhotoDesc2.setVisibility(View.VISIBLE);
				mPhotoDesc3.setVisibility(View.VISIBLE);
				mPhotoDesc2.setText(getString(R.string.history_data_activity_hight_blood));
				mPhotoDesc3.setText(getString(R.string.history_data_activity_low_blood));
				mPhotoDesc4.setText(getString(R.string.history_data_activity_blood_dis));
				//清除ListView原先的值
				mChartList.setAdapter(null);
				setBloodListData(bloodList);
				break;
			case DISPLAY_SLEEP:
				mPhotoDesc2.setVisibility(View.VISIBLE);
				mPhotoDesc3.setVisibility(View.VISIBLE);
				mPhotoDesc2.setText(getString(R.string.history_data_activity_deep_sleep));
				mPhotoDesc3.setText(getString(R.string.history_data_activity_light_sleep));
				mPhotoDesc4.setText(getString(R.string.history_data_activity_sleep_time));
				getData("Sleep");
				//清除ListView原先的值
				mChartList.setAdapter(null);
				setSleepListData(sleepList);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_history_data);
		// Must follow setContentView so the @ViewInject fields and @OnClick handler are bound
		// before init and initData use them.
		ViewUtils.inject(this);
		purple = getResources().getColor(R.color.deep_purple);
		white = getResources().getColor(R.color.white);
		init();
		initData();
	}


	private void init() {
		// All profile fields come from the launching intent; any missing extra stays null, and
		// sex, weight and stature feed the sport estimates in getLegalitySportData.
		beUserName = getIntent().getStringExtra("beUserName");
		urlIcon = getIntent().getStringExtra("urlIcon");
		nickname = getIntent().getStringExtra("nickname");
		mSex = getIntent().getStringExtra("Sex");
		mWeight = getIntent().getStringExtra("Weight");
		mStature = getIntent().getStringExtra("Stature");
		iCareRightBean=(ICareRightBean) getIntent().getSerializableExtra("iCareRightBean");
		// The saved token is sent as the Authorization header on all four requests; an empty
		// string is sent when none was stored.
		authorization = SharedPreferencesUtil.getString(this, "http_authorzation", "");
		httpUtils = new HttpUtils();
		// Cached GET responses for this HttpUtils instance expire after 1000 ms.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		requestParams = new RequestParams();
		requestParams.addHeader("Authorization", authorization);
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(5))// 设置成圆角
				.build();

		// A single marker view serves every mode; getData hands it the active list so a tapped
		// point can show that day's details.
		mLineMarkView = new LineMarkerViewForHistory(this, R.layout.custom_marker_view_line);
	}

	private void initData() {

		//获取对方头像和名字
		if(urlIcon!=null){

			ImageLoader imageLoader = ImageLoader.getInstance();
			ImageLoaderConfiguration configuration = ImageLoaderConfiguration
					.createDefault(this);
			// The shared ImageLoader is initialised with a default configuration before
			// displayImage is called.
			imageLoader.init(configuration);
			imageLoader.displayImage(urlIcon, mTouXiang, options);
		}
		mNickName.setText(nickname);

		//弹出进度条
		mProgressDialog = new CustomProgressDialog(this);
		// Stays visible until the sport data arrives or fails: the handler's step case,
		// gsonToString's empty or error paths, or the sport onFailure closes it.
		mProgressDialog.show(getString(R.string.care_add_by_number_activity_getting_data));
		// With no rights bean, every button keeps its layout state. Only heart, blood and sleep
		// are gated, and only the exact value "Y" enables them; the step, distance and calorie
		// buttons are never disabled here.
		if(iCareRightBean!=null){
			String bloodRole=iCareRightBean.getBloodRole();
			String heartRole=iCareRightBean.getHeartRole();
			String sleepRole=iCareRightBean.getSleepRole();
			//根据是否有权限，来置按钮的状态

			if("Y".equals(heartRole)){

				mHeart.setEnabled(true);
			}else{

				mHeart.setEnabled(false);
				mHeart.setTextColor(Color.GRAY);
				mHeart.setBackgroundResource(R.drawable.history_btn_normal);
			}

			if("Y".equals(bloodRole)){

				mBooldPress.setEnabled(true);
			}else{

				mBooldPress.setEnabled(false);
				mBooldPress.setTextColor(Color.GRAY);
				mBooldPress.setBackgroundResource(R.drawable.history_btn_normal);
			}

			if("Y".equals(sleepRole)){

				mSleep.setEnabled(true);
			}else{

				mSleep.setEnabled(false);
				mSleep.setTextColor(Color.GRAY);
				mSleep.setBackgroundResource(R.drawable.history_btn_normal);
			}

		}

		// The single-thread pool keeps the request setup off the main thread; the page argument is
		// "0".
		ThreadManag.getSinglePool().execute(new getHistoryHealthData(beUserName, String.valueOf(0), requestParams));

	}

	/*
	 *  //折线图
	 * data 里存储的x,y对应了setEnrtry(value,index)
	 * value：y轴上显示的数据
	 * index：X轴上显示的位置
	 */
	private void getData(String Datamode) {
		// Stays 0 when the chosen list is null or empty, so the loop adds nothing and the chart
		// gets only the six blank labels that getLineData pads in.
		int size = 0 ;

		//判断集合是否为空

		if(("RunCount".equals(Datamode))||("Dis".equals(Datamode))||("Cal".equals(Datamode))){
			if (historyDataList != null && historyDataList.size()>0) {
				size = historyDataList.size();
			}

		}else if("Heart".equals(Datamode)){
			if(heartRateList!=null&&heartRateList.size()>0){
				size = heartRateList.size();
			}

		}else if("Sleep".equals(Datamode)){
			if(sleepList!=null&&sleepList.size()>0){
				size = sleepList.size();
			}

		}else if("Blood".equals(Datamode)){
			if(bloodList!=null&&bloodList.size()>0){
				size=bloodList.size();
			}
		}
		// Fresh lists on every call, so the LineData built for the previous mode is never changed
		// while the chart still holds it.
		xValues = new ArrayList<String>();
		// y轴的数据
		yValues = new ArrayList<Entry>();
		yValues1 = new ArrayList<Entry>();
		xValues.clear();
		yValues.clear();

		// Drops the previous data set before the new one is built, so lines from another category
		// never linger.
		mLineChart.clear();

		// Colour lists are recreated per call; reusing them would shift colours against the new
		// entries.
		colorLineList = new ArrayList<Integer>();
		colorCricleList = new ArrayList<Integer>();

		line_color = getResources().getColor(R.color.line_color);

		colorLineListSys = new ArrayList<Integer>();
		colorCricleListSys = new ArrayList<Integer>();


		// Each pass adds one x label, one y entry at index i and one colour, so labels, entries
		// and colours share the same index.
		for (int i = 0; i < size; i++) {
			if("RunCount".equals(Datamode)){

				// X轴显示的数据
				xValues.add(historyDataList.get(i).getDate());
				// Steps must parse as an integer string, while distance below is parsed as a
				// float; a value of exactly 0 counts as missing.
				float value=Integer.valueOf(historyDataList.get(i).getStep());
				//数据合法性检测，如果有为空，需要去模拟数据
				value=getLegalitySportData(Datamode, value);
				yValues.add(new Entry(value, i));
				LoggerUtil.i("x:" + historyDataList.get(i).getDate() + ",y" + value);
				// The whole list is passed on each pass; only the last call matters, but the
				// marker needs the list and the mode that match the drawn line.
				mLineMarkView.setSportData(historyDataList,"RunCount");//向Maker传递详细信息
			}else if("Dis".equals(Datamode)){

				xValues.add(historyDataList.get(i).getDate());
				float value=Float.valueOf(historyDataList.get(i).getDis());
				value=getLegalitySportData(Datamode, value);
				yValues.add(new Entry(value, i));
				LoggerUtil.i("x:" + historyDataList.get(i).getDate() + ",y" + value);
				mLineMarkView.setSportData(historyDataList,"Dis");


			}else if("Cal".equals(Datamode)){

				xValues.add(historyDataList.get(i).getDate());
				float value=Integer.valueOf(historyDataList.get(i).getCal());
				value=getLegalitySportData(Datamode, value);
				yValues.add(new Entry(value, i));
				LoggerUtil.i("x:" + historyDataList.get(i).getDate() + ",y" + value);
				mLineMarkView.setSportData(historyDataList,"Cal");


			}else if("Heart".equals(Datamode)){

				xValues.add(heartRateList.get(i).getDate());
				float value=Float.valueOf(heartRateList.get(i).getDayHeart());

				// A zero daily heart rate is replaced with the string returned by
				// DataLegalityUtils for this list and index, and that point is coloured line_color
				// instead of green.
				if(value==0){
					colorLineList.add(line_color);
					colorCricleList.add(line_color);
					String legalityData = DataLegalityUtils.getHeartLegalityRateData(heartRateList,i);
					value = VeeUtil.getFloatValue(legalityData);
				}else{
					colorLineList.add(Color.GREEN);
					colorCricleList.add(Color.GREEN);
				}

				yValues.add(new Entry(value, i));
				mLineMarkView.setRateData(heartRateList);

			}else if("Sleep".equals(Datamode)){

				xValues.add(sleepList.get(i).getDate());
				float value=Float.valueOf(sleepList.get(i).getDaySleep());
				if(value==0){

					colorLineList.add(line_color);
					colorCricleList.add(line_color);
					String legalityData = DataLegalityUtils.getSleepLegalityData(sleepList,i);
					value = VeeUtil.getFloatValue(legalityData);
				}else{
					colorLineList.add(Color.GREEN);
					colorCricleList.add(Color.GREEN);
				}
				yValues.add(new Entry(value, i));
				mLineMarkView.setSleepData(sleepList);

			}else if("Blood".equals(Datamode)){

				xValues.add(bloodList.get(i).getDate());
				// Diastolic feeds the first dataset, whose title is the low-pressure label; the
				// third argument to getBloodLegalityData is 1 here and 2 for systolic below.
				float diastolic=Integer.valueOf(bloodList.get(i).getDiastolic());
				if(diastolic==0){
					colorLineList.add(line_color);
					colorCricleList.add(line_color);
					String legalityData = DataLegalityUtils.getBloodLegalityData(bloodList, i, 1);
					diastolic = VeeUtil.getFloatValue(legalityData);

				}else{
					colorLineList.add(Color.YELLOW);
					colorCricleList.add(Color.YELLOW);
				}

				yValues.add(new Entry(diastolic, i));
				// Systolic goes into yValues1 and its own colour lists, so both lines keep one
				// colour per day.
				float systolic=Integer.valueOf(bloodList.get(i).getSystolic());
				if(systolic==0){
					colorLineListSys.add(line_color);
					colorCricleListSys.add(line_color);
					String legalityData = DataLegalityUtils.getBloodLegalityData(bloodList, i, 2);
					systolic = VeeUtil.getFloatValue(legalityData);
				}else{
					colorLineListSys.add(Color.GREEN);
					colorCricleListSys.add(Color.GREEN);
				}

				yValues1.add(new Entry(systolic, i));
				mLineMarkView.setBloodData(bloodList);
			}
		}
		// create a dataset and give it a type
		// y轴的数据集合
		LineData mLineData = getLineData(xValues, yValues,Datamode,yValues1);
		// A background colour of 0 is fully transparent, so the layout behind the chart shows
		// through.
		showChart(mLineChart, mLineData, 0);
	}

	/**
	 * Returns the value unchanged unless it is 0, and in both cases appends one colour to each
	 * list as a side effect, so it must run exactly once per entry. For example, steps 0 gives an
	 * estimate coloured line_color, while steps 5200 stays 5200 coloured green.
	 */
	private float getLegalitySportData(String Datamode, float value) {
		if(value==0){

			colorLineList.add(line_color);
			colorCricleList.add(line_color);
			// The estimate depends only on the mode and the profile's sex, weight and stature, not
			// on neighbouring days, so every zero day in one mode gets the same number.
			String legalityData = DataLegalityUtils.getSportLegalityData(Datamode,mSex, mWeight, mStature);
			value = VeeUtil.getFloatValue(legalityData);
		}else{

			colorLineList.add(Color.GREEN);
			colorCricleList.add(Color.GREEN);

		}
		return value;
	}

	/*
	 * 展示图表
	 */
	private void showChart(LineChart lineChart, LineData lineData, int color) {
		// Sets up touch, scaling, marker and legend, then attaches lineData. It expects
		// getLineData to have already set the axes and zoom on the same chart.
		lineChart.setDrawBorders(false);  //是否在折线图上添加边框

		// no description text
		lineChart.setDescription("");
		// 如果没有数据的时候，会显示这个，类似ListView的EmptyView
		lineChart.setNoDataText(getString(R.string.sleep_history_sure_connect_net));
		lineChart.setDrawGridBackground(false); // 是否显示表格颜色
		// ANDing with 0x70FFFFFF replaces the alpha byte with 0x70, making the green
		// semi-transparent.
		lineChart.setGridBackgroundColor(Color.GREEN & 0x70FFFFFF); // 表格的的颜色，在这里是是给颜色设置一个透明度

		// enable touch gestures
		lineChart.setTouchEnabled(true); // 设置是否可以触摸

		// enable scaling and dragging
		lineChart.setDragEnabled(true);// 是否可以拖拽
		lineChart.setScaleEnabled(true);// 是否可以缩放

		// if disabled, scaling can be done on x- and y-axis separately
		lineChart.setPinchZoom(false);

		// Tapping a point shows mLineMarkView, which reads from the list that getData passed it.
		lineChart.setMarkerView(mLineMarkView);

		lineChart.setBackgroundColor(color);// 设置背景

		// add data
		lineChart.setData(lineData); // 设置数据

		lineChart.setExtraRightOffset(15f);

		// Zoom is horizontal only; getLineData relies on x scaling to fit about six points on
		// screen.
		lineChart.setScaleYEnabled(false);

		// get the legend (只有一个分类，所以隐藏)
		Legend mLegend = lineChart.getLegend();

		// modify the legend ...
		mLegend.setForm(Legend.LegendForm.LINE);
		mLegend.setFormSize(6f);
		mLegend.setTextColor(Color.WHITE);
		// The legend is styled and then hidden, since each mode draws one labelled line, or two
		// for blood.
		mLegend.setEnabled(false);

		// The lines are drawn in from left to right over 2500 ms each time a category is shown.
		lineChart.animateX(2500); // 立即执行的动画,x轴
	}


	/**
	 * 生成一个数据
	 *
	 * @param xValues
	 *            作为x轴坐标的数据集合
	 * @param yValues
	 *            作为y轴坐标的数据集合
	 * @return
	 *
	 *         1、LineDataSet 继承自 [DataSet].以及实现了ILineDataSet，很多属性在后面代码里面设置。
	 *         这里需要注意的是，setDrawValues()这个方法把数值给隐藏了，下面还有一道setValueTextColor（）
	 *
	 *         2、LineData是继承 ChartData 的。 3、LineChart的 setData（） 方法设置填充数据
	 */
	private LineData getLineData(ArrayList<String> xValues, ArrayList<Entry> yValues, String datamode, ArrayList<Entry> yValues1) {
		// Builds the LineData for one mode. Along the way it resets and sets the chart's
		// horizontal zoom, pads x labels, styles the axes and fixes up the per-point colours. It
		// changes the passed xValues and the colour list fields in place.
		int size;
		if(xValues.isEmpty()){
			size=0;
		}else{
			size=xValues.size();
		}

		int onePagesize=6;//一屏最多显示的个数
		// Multiplying by 1/current scale brings the chart back to scale 1 first, so zoom from an
		// earlier mode does not compound.
		mLineChart.zoom(1/mLineChart.getScaleX(), 1, 0, 0);
		// For example, 30 days gives 30/6 = 5, a 5x horizontal zoom showing about six points per
		// screen; fewer than six days gives a ratio below 1 and no zoom.
		float pageScaleX=(float)size/onePagesize;
		if(pageScaleX>=1){
			mLineChart.zoom(pageScaleX, 1, 0, 0);
		}

		//判断数据个数，少于6组补齐为空，因为一屏最多显示6个数据
		if(size<onePagesize){
			// For example, 4 days adds 2 empty labels so the x axis still has six slots and points
			// keep the same spacing.
			for(int i=0;i<onePagesize-size;i++){

				xValues.add("");
			}
		}

		XAxis xAxis = mLineChart.getXAxis();//x轴

		//不加这句话，x轴的文字会头尾颠倒
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

		xAxis.setDrawGridLines(false);//不显示X网格
		xAxis.setTextColor(Color.WHITE);

		//设置间隔
		xAxis.setSpaceBetweenLabels(1);
		xAxis.setDrawLabels(true);//显示标签

		xAxis.setDrawAxisLine(true);//是否绘制轴线
		xAxis.setAvoidFirstLastClipping(true); //避免首尾标签被裁剪

		// The right axis draws only the horizontal grid lines; its line and labels are hidden.
		YAxis axisRight = mLineChart.getAxisRight();

		axisRight.setDrawGridLines(true);
		//因为右方多余的轴线不需要，所以这里设置为false
		axisRight.setDrawAxisLine(false);
		//右侧不显示标签
		axisRight.setDrawLabels(false);
		axisRight.setDrawTopYLabelEntry(false);
		axisRight.setTextColor(Color.BLUE);
		//设置y轴
		YAxis axisLeft = mLineChart.getAxisLeft();
		//左侧轴线不需要，所以这里设置为false
		axisLeft.setDrawAxisLine(false);
		axisLeft.setTextColor(Color.WHITE);
		// Stays null if datamode matches none of the six mode strings that getData uses.
		String tuTile = null;
		// create a dataset and give it a type
		// y轴的数据集

		//根据数据类型设置折线的标题
		if(("RunCount").equals(datamode)){

			tuTile=getString(R.string.history_data_activity_step_tu);
		}else if("Dis".equals(datamode)){

			tuTile=getString(R.string.history_data_activity_disance_tu);
		}else if("Cal".equals(datamode)){

			tuTile=getString(R.string.history_data_activity_cal_tu);
		}else if("Heart".equals(datamode)){

			tuTile=getString(R.string.history_data_activity_heart_rate_tu);
		}else if("Blood".equals(datamode)){

			tuTile=getString(R.string.history_data_activity_low_blood_tu);
		}else if("Sleep".equals(datamode)){

			tuTile=getString(R.string.history_data_activity_sleep_tu);
		}

		// Entries with the same x index line up with the labels in xValues.
		LineDataSet lineDataSet2 = new LineDataSet(yValues, tuTile);
		lineDataSet2.setLineWidth(1.75f);  //设置线宽
		lineDataSet2.setCircleSize(3f);;  //设置焦点圆心的大小

		lineDataSet2.setHighlightEnabled(false);

		lineDataSet2.setValueTextColor(Color.WHITE);  //设置折线上点对应的值的颜色

		lineDataSet2.setDrawValues(false);
		lineDataSet2.setHighlightEnabled(true);//可点击
		// Colour 0 is transparent, so a tapped point shows the marker without visible highlight
		// lines.
		lineDataSet2.setHighLightColor(0);//设置点击某个点时，横竖两条线的颜色

		// For each estimated point, the colour at the previous index is set to line_color as well,
		// so the stretch of line into the estimate is drawn in that colour. For example, [G, G, L,
		// G] becomes [G, L, L, G]. The remove and add keep the size unchanged, and earlier indices
		// are never revisited.
		for(int i=0;i<colorLineList.size();i++){

			if(colorLineList.get(i)==line_color){
				if(i-1>=0){

					colorLineList.remove(i-1);
					colorLineList.add(i-1,line_color);
				}
			}
		}

		lineDataSet2.setColors(colorLineList);//给线条设置颜色

		// Circle colours are not adjusted, so only the estimated points themselves get line_color
		// circles.
		lineDataSet2.setCircleColors(colorCricleList);  //设置焦点圆心的颜色



		ArrayList<LineDataSet> lineDataSets = new ArrayList<>();

		lineDataSets.add(lineDataSet2);
		// Blood adds a second line for systolic readings with the same colour rule; other modes
		// return a single dataset.
		if("Blood".equals(datamode)){

			LineDataSet lineDataSet1 = new LineDataSet(yValues1, getString(R.string.history_data_activity_hight_blood_tu));
			for(int i=0;i<colorLineListSys.size();i++){

				if(colorLineListSys.get(i)==line_color){
					if(i-1>=0){

						colorLineListSys.remove(i-1);
						colorLineListSys.add(i-1,line_color);
					}
				}
			}
			lineDataSet1.setLineWidth(1.75f);  //设置线宽
			lineDataSet1.setCircleSize(3f);;  //设置焦点圆心的大小
			lineDataSet1.setCircleColorHole(Color.WHITE);
			lineDataSet1.setHighlightEnabled(false);

			lineDataSet1.setColors(colorLineListSys);//给线条设置颜色
			lineDataSet1.setCircleColors(colorCricleListSys);
			lineDataSet1.setDrawValues(false);
			lineDataSet1.setHighlightEnabled(true);//可点击
			lineDataSet1.setHighLightColor(0);//设置点击某个点时，横竖两条线的颜色
			lineDataSets.add(lineDataSet1);
		}

		// create a data object with the datasets
		return new LineData(xValues, lineDataSets);
	}

	/*
	 * 将集合适配到ListView中去
	 */
	protected void setBloodListData(ArrayList<AngioHistoryBean> bloodList) {

		// Builds one row map per day and shows them in the list; a null or empty list leaves the
		// list without an adapter.
		if(bloodList != null && (!bloodList.isEmpty())) {

			ArrayList<HashMap<String, String>> mBloodData = new ArrayList<HashMap<String, String>>();

			for(AngioHistoryBean bloodItem : bloodList) {

				HashMap<String, String> mItemData = new HashMap<String, String>();

				// Keys "one" to "four" are the four columns the adapter shows: date and three
				// values.
				mItemData.put("one", bloodItem.getDate());
				mItemData.put("two", bloodItem.getSystolic());//高压
				mItemData.put("three", bloodItem.getDiastolic());//低压
				//压差=高-低
				mItemData.put("four", String.valueOf(Integer.valueOf(bloodItem.getSystolic())-Integer.valueOf(bloodItem.getDiastolic())));

				// The "four" value set just above is systolic minus diastolic, for example 120 and
				// 80 give "40". Both strings must parse as integers.
				mBloodData.add(mItemData);
			}

			// Sport, sleep and blood pass false; only the heart list passes true.
			HistoryAdpapter adapter2 = new HistoryAdpapter(this, mBloodData,false);
			mChartList.setDivider(null);
			mChartList.setAdapter(adapter2);
		}
	}

	/*
	 * 将集合适配到ListView中去
	 */
	protected void setSleepListData(ArrayList<SleepHistoryBean> sleepList) {

		if(sleepList != null && (!sleepList.isEmpty())) {

			ArrayList<HashMap<String, String>> mSleepData = new ArrayList<HashMap<String, String>>();

			for(SleepHistoryBean sleepItem : sleepList) {

				HashMap<String, String> mItemData = new HashMap<String, String>();

				// Sleep columns: date, deep sleep, light sleep and total for the day, as the
				// strings the server sent.
				mItemData.put("one", sleepItem.getDate());
				mItemData.put("two", sleepItem.getDeep());
				mItemData.put("three", sleepItem.getLight());
				mItemData.put("four", sleepItem.getDaySleep());

				mSleepData.add(mItemData);
			}

			HistoryAdpapter adapter2 = new HistoryAdpapter(this, mSleepData,false);
			mChartList.setDivider(null);
			mChartList.setAdapter(adapter2);
		}
	}

	/*
	 * 将集合适配到ListView中去
	 */
	protected void setListData(ArrayList<SportHistoryBean> historyDataList) {

		if(historyDataList != null && (!historyDataList.isEmpty())) {

			ArrayList<HashMap<String, String>> mSportData = new ArrayList<HashMap<String, String>>();

			for(SportHistoryBean sportItem : historyDataList) {

				HashMap<String, String> mItemData = new HashMap<String, String>();

				// Sport columns: date, steps, distance and calories, as the strings the server
				// sent.
				mItemData.put("one", sportItem.getDate());
				mItemData.put("two", sportItem.getStep());
				mItemData.put("three", sportItem.getDis());
				mItemData.put("four", sportItem.getCal());

				mSportData.add(mItemData);


			}


			HistoryAdpapter adapter2 = new HistoryAdpapter(this, mSportData,false);
			mChartList.setDivider(null);
			mChartList.setAdapter(adapter2);

		}

	}

	/*
	 * 将集合适配到ListView中去
	 */
	protected void setHeartListData(ArrayList<RateHistoryBean> heartRateBean) {

		if(heartRateBean != null && (!heartRateBean.isEmpty())){

			ArrayList<HashMap<String, String>> mHeartData = new ArrayList<HashMap<String, String>>();

			for(RateHistoryBean heartItem : heartRateBean) {

				HashMap<String, String> mItemData = new HashMap<String, String>();

				mItemData.put("one", heartItem.getDate());
				// Empty strings fill the two hidden middle columns so the heart rows keep the same
				// four keys.
				mItemData.put("two", "");
				mItemData.put("three", "");
				mItemData.put("four", heartItem.getDayHeart());

				mHeartData.add(mItemData);
			}

			HistoryAdpapter adapter2 = new HistoryAdpapter(this,mHeartData,true);
			mChartList.setDivider(null);
			mChartList.setAdapter(adapter2);
		}

	}

	//解析血压的Json
	protected void gsonToBlood(String result) {

		// An empty response gives a toast and a null bloodList. On a parse or sort exception the
		// field keeps whatever it held when the exception hit: the fresh empty list or the parsed,
		// unsorted list.
		bloodList = new ArrayList<AngioHistoryBean>();

		//json数据为空的情况
		if(result.isEmpty()){
			ToastUtil.toastShort(this, R.string.history_data_activity_have_not_data);
			bloodList = null;
		}else{
			try{
				bloodBean = new AngioHistoryBean();
				Gson gson = new Gson();
				java.lang.reflect.Type type = new TypeToken<ArrayList<AngioHistoryBean>>() {}.getType();
				bloodList = gson.fromJson(result, type);
				// The order comes from the bean's compareTo; the chart and list index days in this
				// sorted order.
				Collections.sort(bloodList);
			}catch (Exception e) {
				e.printStackTrace();
				ToastUtil.toastShort(this, getString(R.string.sever_err));
			}

		}


	}

	//解析睡眠的Json
	protected void gsonToSleep(String result) {
		//Json为空的情况
		sleepList = new ArrayList<SleepHistoryBean>();
		// Same pattern as gsonToBlood: empty gives null plus a toast, and an error keeps the list
		// as it was when the exception hit.
		if(result.isEmpty()){
			ToastUtil.toastShort(this, getString(R.string.history_data_activity_have_not_data));
			sleepList = null;
		}else{
			try{
				sleepBean = new SleepHistoryBean();
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<SleepHistoryBean>>() {}.getType();
				sleepList = gson.fromJson(result, type);
				Collections.sort(sleepList);
			}catch (Exception e) {
				e.printStackTrace();
				ToastUtil.toastShort(this, getString(R.string.sever_err));
			}
		}
	}

	//解析心率的Gson
	protected void gsonToHeartRate(String result) {

		// Same pattern; this runs only when the heart-rate request succeeds, and the list is read
		// only when the heart button is tapped.
		heartRateList = new ArrayList<RateHistoryBean>();
		//Json为空的情况
		if(result.isEmpty()){
			ToastUtil.toastShort(this, getString(R.string.history_data_activity_have_not_data));
			heartRateList = null;
		}else{
			try{
				heartRateBean = new RateHistoryBean();
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<RateHistoryBean>>() {}.getType();
				heartRateList = gson.fromJson(result, type);
				Collections.sort(heartRateList);
			}catch (Exception e) {
				e.printStackTrace();
				ToastUtil.toastShort(this, getString(R.string.sever_err));
			}
		}
	}

	//解析Json字符串
	private void gsonToString(String result) {
		// Unlike the other parsers, this one closes the progress dialog on empty or failed input,
		// and on success it starts the first draw.
		if(result.isEmpty()){
			ToastUtil.toastShort(this, getString(R.string.history_data_activity_have_not_data));
			historyDataList = null;
			mProgressDialog.dismiss();
		}else {
			try {
				historyDataBean = new SportHistoryBean();
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<SportHistoryBean>>() {}.getType();
				historyDataList = gson.fromJson(result, type);
				Collections.sort(historyDataList);
				// 0 is DISPALY_STEP; the handler draws the step chart and list and closes the
				// dialog.
				handler.sendEmptyMessage(0);

			} catch (Exception e) {
				e.printStackTrace();
				mProgressDialog.dismiss();
				ToastUtil.toastShort(this, getString(R.string.sever_err));
			}
		}

	}


	@OnClick({ R.id.title_back, R.id.hdata_bushu_btn,
		R.id.hData_lucheng_btn, R.id.hData_cal_btn,
		R.id.hData_xinlv_btn, R.id.hData_xueya_btn,
		R.id.hData_shuimian,R.id.sleep_show_data,R.id.sleep_show_chart
		  })
	public void onClick(View v) {
		// Category buttons highlight themselves, set the period caption, then queue a handler
		// message so the redraw happens in handleMessage.
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.hdata_bushu_btn:
			changById(v);//设置按钮被点击后的效果
			mDesc.setText(getString(R.string.one_month));
			handler.sendEmptyMessage(DISPALY_STEP);
			break;
		case R.id.hData_lucheng_btn:
			changById(v);
			mDesc.setText(getString(R.string.one_month));
			handler.sendEmptyMessage(DISPALY_DISTANCE);
			break;
		case R.id.hData_cal_btn:
			changById(v);
			mDesc.setText(getString(R.string.one_month));
			handler.sendEmptyMessage(DISPLAY_CAL);
			break;
		case R.id.hData_xinlv_btn:
			changById(v);
			mDesc.setText(getString(R.string.history_data_activity_heart_data_thrith));
			handler.sendEmptyMessage(DISPLAY_HEART_RATE);
			break;
		case R.id.hData_xueya_btn:
			changById(v);
			mDesc.setText(getString(R.string.history_data_activity_blood_data_thrith));
			handler.sendEmptyMessage(DISPLAY_BLOOD);
			break;
		case R.id.hData_shuimian:
			changById(v);
			mDesc.setText(getString(R.string.history_data_activity_sleep_data_thrith));
			handler.sendEmptyMessage(DISPLAY_SLEEP);
			break;
		// These two toggle between the table layout and the chart, marking the active choice
		// purple and the other white.
		case R.id.sleep_show_data:

			mPhotoData.setVisibility(View.VISIBLE);
			mLineChart.setVisibility(View.GONE);
			sleepShowChart.setTextColor(white);
			sleepShowList.setTextColor(purple);
			break;
		case R.id.sleep_show_chart:

			mPhotoData.setVisibility(View.GONE);
			mLineChart.setVisibility(View.VISIBLE);
			sleepShowList.setTextColor(white);
			sleepShowChart.setTextColor(purple);
			break;

		default:
			break;
		}
	}

	/*
	 * 改变按钮背景色及字体色
	 */
	public void changById(View view) {
		// Resets the previously highlighted button to white text and the normal drawable, then
		// marks this one with the pressed drawable and yellow text. The view must be a Button.
		Button v = (Button) view;
		if (lastView != null) {
			lastView.setTextColor(Color.WHITE);
			lastView
					.setBackgroundResource(com.evmero.pulsewave.R.drawable.button);
		}
		v.setBackgroundResource(com.evmero.pulsewave.R.drawable.button_press);
		v.setTextColor(Color.YELLOW);
		mIsClick = false;
		lastView = v;
	}


	/**
	 * Runnable for the pool thread. It sends four independent GET requests that share the same
	 * RequestParams and therefore the Authorization header; each success callback parses into its
	 * own field.
	 */
	class getHistoryHealthData implements Runnable{
		private String userId;
		private String pagename;
		private RequestParams requestParams;

		public getHistoryHealthData(String userId, String pagename, RequestParams requestParams) {

			this.userId = userId;
			this.pagename = pagename;
			this.requestParams = requestParams;
		}

		@Override
		public void run() {
			
			// The query is the endpoint constant plus "month&pagename=0&username=" and the user
			// name; the same suffix is used for all four endpoints.
			httpUtils.send(HttpRequest.HttpMethod.GET, HttpUrl.GET_HISTORY_SPORT + "month&pagename=0&username="+userId, requestParams, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {

					LoggerUtil.i("获取健康数据失败!:" + error.getExceptionCode());
					// Only the sport request closes the progress dialog on failure; the other
					// three just log and show a toast.
					mProgressDialog.dismiss();
					ToastUtil.toastShort(HistoryDataActivity.this, getString(R.string.login_activity_net_err));
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					String result = responseInfo.result;
					LoggerUtil.i(responseInfo.result);
					// This callback alone leads to a redraw, through message 0 sent by
					// gsonToString.
					gsonToString(result);
				}
			});

			httpUtils.send(HttpRequest.HttpMethod.GET, HttpUrl.GET_HISTORY_RATE + "month&pagename=0&username="+userId, requestParams, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {

					LoggerUtil.i("获取心率数据失败!:" + error.getExceptionCode());
					ToastUtil.toastShort(HistoryDataActivity.this, getString(R.string.login_activity_net_err));
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					LoggerUtil.i("获取心率数据ok");
					String result = responseInfo.result;
					LoggerUtil.i(responseInfo.result);
					// Stores heartRateList only; nothing is drawn until the heart button is
					// tapped.
					gsonToHeartRate(result);
				}
			});

			httpUtils.send(HttpRequest.HttpMethod.GET, HttpUrl.GET_HISTORY_SLEEP + "month&pagename=0&username="+userId, requestParams, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {

					LoggerUtil.i("获取睡眠数据失败!:" + error.getExceptionCode());
					ToastUtil.toastShort(HistoryDataActivity.this, getString(R.string.login_activity_net_err));
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					LoggerUtil.i("获取睡眠数据ok");
					String result = responseInfo.result;
					LoggerUtil.i(responseInfo.result);
					// Stores sleepList for the sleep button.
					gsonToSleep(result);
				}
			});

			httpUtils.send(HttpRequest.HttpMethod.GET, HttpUrl.GET_HISTORY_ANGIOCARPY + "month&pagename=0&username="+userId, requestParams, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {

					LoggerUtil.i("获取血压数据失败!:" + error.getExceptionCode());
					ToastUtil.toastShort(HistoryDataActivity.this, getString(R.string.login_activity_net_err));
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					LoggerUtil.i("获取血压数据ok");
					String result = responseInfo.result;
					LoggerUtil.i(responseInfo.result);
					// Stores bloodList for the blood-pressure button.
					gsonToBlood(result);
				}
			});
		}
	}
}
