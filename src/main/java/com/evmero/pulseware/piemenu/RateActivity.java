/*
 * Shows one day's stored half-hour heart-rate records as a line chart and a list, and runs a
 * one-minute live heart-rate measurement fed by local broadcasts. Starting a measurement clears
 * the buffers, asks Real to begin streaming and starts a countdown. Each "rate_current_read"
 * broadcast is decoded and classified in handlerRateValue, then posted to mHandler, which updates
 * the centre number and status line and stores valid readings; raw signal lines arrive on a
 * separate action and are buffered. stopReadRate is reached from the button, the countdown end, a
 * wear error, a disconnect, onPause or onDestroy. It resets the UI, then posts the valid readings
 * plus the joined raw data to a server and writes the raw lines to a text file.
 */
package com.evmero.pulseware.piemenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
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
import com.github.mikephil.charting.data.BarEntry;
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
import com.velrivia.config.HttpUrl;
import com.evmero.pulseware.MainActivity;
import com.evmero.pulseware.history.RateHistory;
import com.evmero.pulseware.secaci.customview.LineMarkerView;
import com.evmero.pulseware.secaci.customview.RateCurrentView;
import com.evmero.pulsewave.R;
import com.evmero.service.bean.HalfHourRate;
import com.evmero.service.bean.TimeBean;
import com.evmero.service.handler.Real;
import com.evmero.sql.SqlHelper;
import com.evmero.util.ConvertHelper;
import com.evmero.util.DateUtil;
import com.evmero.util.FileUtil;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某天心率数据
 */
public class RateActivity extends BaseSecActivity {
	private static final String TAG = "RateActivity";
	private TimeTaskTimer mTaskTimer;
	/**
	 * Length of one measurement in milliseconds; divided by 1000 it gives the "60s" label shown
	 * before and after each session.
	 */
	private static int ONE_MINUTE = 60 * 1000;// 60s
	/**
	 * Countdown tick period; each tick refreshes the remaining-seconds label.
	 */
	private static int INTERVAL = 1 * 1000;
	@ViewInject(R.id.rate_center_count_txt)
	private TextView mCenterText;
	@ViewInject(R.id.rate_view)
	private RateCurrentView mRateView;
	@ViewInject(R.id.rate_center_start_text)
	private TextView mStartText;
	@ViewInject(R.id.rate_detect_imgcircle)
	private ImageView mRotateCircle;
	private RotateAnimation mAnimation = null;
	@ViewInject(R.id.rate_second)
	private TextView mSecondText;
	@ViewInject(R.id.rate_chart)
	private LineChart mChart;
	private LineMarkerView mLineMarkView;
	@ViewInject(R.id.rate_center_start)
	private RelativeLayout mStart;
	@ViewInject(R.id.rate_date)
	private TextView mDate;
	@ViewInject(R.id.rate_top_left)
	private ImageView mDateLeft;
	@ViewInject(R.id.rate_top_right)
	private ImageView mDateRight;
	private Real mReal;
	@ViewInject(R.id.rate_dete_state)
	private TextView mRateState;
	@ViewInject(R.id.rate_chart_list)
	private ListView mRateList;
	@ViewInject(R.id.rate_show_data)
	private TextView mRateShowDateTv;
	@ViewInject(R.id.rate_show_chart)
	private TextView mRateShowChartTv;
	@ViewInject(R.id.rate_show_txt)
	private TextView mShowText;
	@ViewInject(R.id.rate_view_data_list)
	private LinearLayout mDataView;
	@ViewInject(R.id.rate_layout_data)
	private LinearLayout mRatelistView;
	

	@ViewInject(R.id.current_rate_view)
	private RelativeLayout mRateRelaView;
	
	/**
	 * Day currently shown; starts at today and is moved one day at a time by the arrow buttons,
	 * which reload the chart and list for it.
	 */
	private String Dates;
	
	/**
	 * Static, so it is shared by every instance; true from startReadRate until stopReadRate, and
	 * it gates whether live packets are handled and which status text is shown.
	 */
	public static boolean isRunning = false;
	
	private RateBrocast mRateBrocast;
	private String wearwrongstr = "";
	public static final String READ_RATE_DECS = "read_rate_desc";
	public static final String STOP_READ_RATE_DECS = "stop_read_rate_desc";
	
	/**
	 * Holds the last message built by handlerRateValue; a fresh Message is obtained for every
	 * packet.
	 */
	private Message msg;
	/**
	 * End reasons passed to stopReadRate; each selects a different status text.
	 */
	private static final int END_BY_NORMAL = 0;
	private static final int END_BY_WEAR_ERROR = 1;
	private static final int END_BY_DISCONNECT = 2;
	
	/**
	 * Count of "rate_current_read" packets since the last startReadRate, used to drop the first
	 * packet of every session.
	 */
	private int returnItem = 0;
	/**
	 * Set when a reading in 30–200 arrives and cleared in stopReadRate.
	 */
	public static boolean isCheckRate = false;
	/**
	 * Last valid reading; starting at 80 means a session ending before any valid reading still
	 * shows the normal text, since 80 lies between 52 and 96.
	 */
	private int lastRateValue = 80;
	/**
	 * Both colours are loaded in initData and swapped between the two tab labels to mark the
	 * active one.
	 */
	private int white = 0;
	private int purple = 0;
	// 存储原始数据
	private ArrayList<String> mRateiOrginListStr = new ArrayList<String>();
	// 存储有效的心率数据
	private ArrayList<HashMap<String, String>> mRateValueArr = new ArrayList<HashMap<String, String>>();
	
	@com.lidroid.xutils.view.annotation.event.OnClick({ 2131689880, 2131689857, 2131689872, 2131689874, 2131689887,
			2131689888 })
	public void onClick(View view) {
		int Id = view.getId();
		switch (Id) {
		// Opens the heart-rate history screen.
		case R.id.sec_head_img_right:
			Intent mIntent = new Intent(this,RateHistory.class);
			startActivity(mIntent);
			break;
		case R.id.rate_top_left:

			// Steps one day back; the right arrow is re-enabled because a later day now exists to
			// move to.
			Dates = DateUtil.getOffsetDate(Dates, -1);
			getRateView(Dates);
			mDate.setText(Dates);
			if (!mDateRight.isEnabled()) {
				mDateRight.setImageDrawable(getResources().getDrawable(
						R.drawable.healthrepo_see_right));
				mDateRight.setEnabled(true);
			}
			break;
		case R.id.rate_top_right:
			// Steps one day forward; on reaching today the right arrow is greyed and disabled so
			// the user cannot move past today.
			Dates = DateUtil.getOffsetDate(Dates, 1);
			getRateView(Dates);
			mDate.setText(Dates);
			if (Dates.equals(DateUtil.getSystemDay())) {
				mDateRight.setImageDrawable(getResources().getDrawable(
						R.drawable.healthrepo_see_right_gray));
				mDateRight.setEnabled(false);
			}
			break;

		case R.id.rate_center_start:
			startButEvent();
			break;
		case R.id.rate_show_data:
			listDataTextView();
			break;
		case R.id.rate_show_chart:
			chartTextView();
			break;
		default:
			break;
		}
	}

	/**
	 * Chart tab: its label turns purple, the chart shows and the list hides.
	 */
	private void chartTextView() {
		mRateShowDateTv.setTextColor(white);
		mRateShowChartTv.setTextColor(purple);
		mShowText.setText(getString(R.string.Rate_activity_one_day_heart_rate));
		mChart.setVisibility(View.VISIBLE);
		mRatelistView.setVisibility(View.GONE);
	}

	/**
	 * List tab: the mirror of chartTextView.
	 */
	private void listDataTextView() {
		mRateShowDateTv.setTextColor(purple);
		mRateShowChartTv.setTextColor(white);
		mChart.setVisibility(View.GONE);
		mRatelistView.setVisibility(View.VISIBLE);
		mShowText.setText(R.string.Rate_activity_one_day_heart_data);
	}

	/**
	 * The same button starts a session when idle and stops it when running, but only once the
	 * "is_device_pass_word" preference is true and MainActivity is not already reading data;
	 * otherwise a toast explains why.
	 */
	private void startButEvent() {
		boolean passPwd = SharedPreferencesUtil.getBoolean(this,
				"is_device_pass_word", false);
		if (!passPwd) {
			ToastUtil.toastShort(this,getString(R.string.Rate_activity_connect_watch));
		}else{
			if (MainActivity.isReadData) {
				ToastUtil.toastShort(this,getString(R.string.app_isreading_data));
			}else{
				if (!isRunning) {
					startReadRate();
				} else {
					stopReadRate(END_BY_NORMAL);
				}
			}
		}
	}

	/**
	 * Created as a field with the no-argument constructor, so it runs on the thread that builds
	 * the activity; it receives what codes from handlerRateValue: 0 wear hint, 1 wear error, 2
	 * valid reading, anything else clears the status.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:// 正在测量，请重新佩戴
				mRateState.setText(getString(R.string.Rate_activity_checking_peidai));
				// A message handled after the session ended shows the finished text instead of the
				// wear hint.
				if (!isRunning) {
					mRateState.setText(getString(R.string.Rate_activity_checking_over));
				}
				break;
			case 1:// 佩戴异常，结束测量
				// A wear error ends the whole session early, which also triggers the upload.
				stopReadRate(END_BY_WEAR_ERROR);
				
				break;
			case 2:
				// msg.obj is the boxed int set in handlerRateValue; it is read back through its
				// string form.
				lastRateValue = Integer.valueOf("" + msg.obj);
				LoggerUtil.i(TAG, "最后一次：" + lastRateValue);
				mCenterText.setText(String.valueOf(lastRateValue));
				// The timestamp is taken when the message is handled, and its fields are not
				// zero-padded, so 9:05:07 is stored as "9:5:7".
				Calendar cal = Calendar.getInstance();
				HashMap<String, String> mItemRate = new HashMap<String, String>();
				mItemRate.put("rate", lastRateValue + "");
				mItemRate.put("time",
						cal.get(Calendar.HOUR_OF_DAY) + ":"
								+ cal.get(Calendar.MINUTE) + ":"
								+ cal.get(Calendar.SECOND));
				// Every valid reading is kept for the upload in stopReadRate.
				mRateValueArr.add(mItemRate);
				mRateState.setText(getString(R.string.Rate_activity_checking_heart_rate));
				// If the session already ended, the status shows the verdict for this reading
				// instead.
				if (!isRunning) {
					mRateState.setText(showResult(lastRateValue));
				}
				break;
			default:
				mRateState.setText("");
				break;
			}

		}
	};

	@Override
	public void initView() {
		// Injection must follow setContentView so the @ViewInject fields can find their views in
		// the inflated layout.
		setContentView(R.layout.activity_sec_rate);
		ViewUtils.inject(this);
	}

	@Override
	public void setHeadText() {
		titleText.setText(getString(R.string.title_heart_rate));
	}
	
	@Override
	public void initData() {
		Dates = DateUtil.getSystemDay();
		mReal = new Real(this);
		// Disabled because Dates starts at today.
		mDateRight.setEnabled(false);
		mTaskTimer = new TimeTaskTimer(ONE_MINUTE, INTERVAL);
		mDate.setText(Dates);
		mSecondText.setText(ONE_MINUTE / 1000 + "s");

		white  = getResources().getColor(R.color.white);
		purple = getResources().getColor(R.color.deep_purple);
		registBroadCast();
		// The marker view must exist before setChartProperty, which attaches it to the chart.
		mLineMarkView = new LineMarkerView(this, R.layout.custom_marker_view_line);
		setChartProperty();
		// Chart properties are set before getRateView fills in the first day's data.
		getRateView(Dates);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the screen on while this activity is visible, so a measurement is not cut short by
		// the display sleeping.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	/**
	 * Builds one adapter row per half-hour record, skipping rates outside 30–200, the same range
	 * accepted from live packets.
	 */
	private void setListView(List<HalfHourRate> pHalfRatedataList) {
		ArrayList<Map<String, Object>> mdata = new ArrayList<Map<String, Object>>();
		for (HalfHourRate rateBean : pHalfRatedataList) {
			Map<String, Object> mItemdata = new WeakHashMap<String, Object>();
			int rate = rateBean.getRate();
			if (rate < 30 || rate > 200) {
				continue;
			}
			TimeBean time = rateBean.getTime();
			String timeStr = getTimeStr(time);
			mItemdata.put("time", timeStr);
			mItemdata.put("ratevalue", rate);
			mdata.add(mItemdata);
		}
		// SimpleAdapter maps the "time" and "ratevalue" keys of each row onto the two text views
		// of the item layout.
		mRateList.setAdapter(new SimpleAdapter(getApplicationContext(), mdata,
				R.layout.item_rate_chart, new String[] { "time", "ratevalue" },
				new int[] { R.id.item_rate_time, R.id.item_rate_value }));

	}

	/**
	 * Appends the end of the half-hour slot to the record's clock text: a minute below 10 ends at
	 * hour:30, otherwise at the next hour :00; e.g. hour 8 minute 0 gives "-08:30", hour 8 minute
	 * 30 gives "-09:00", hour 9 minute 30 gives "-10:00".
	 */
	private String getTimeStr(TimeBean time) {
		String str = time.getColck();
		if (time.getMinute() < 10) {
			if (time.getHour() >= 10) {
				str += ("-" + time.getHour() + ":30");
			} else {
				str += ("-0" + time.getHour() + ":30");
			}
		} else {
			// The test is 9, not 10, because the shown hour is hour + 1, which already has two
			// digits when hour is 9.
			if (time.getHour() >= 9) {
				str += ("-" + (time.getHour() + 1) + ":00");
			} else {
				str += ("-0" + (time.getHour() + 1) + ":00");
			}
		}
		return str;
	}

	/**
	 * Registers with LocalBroadcastManager, so only broadcasts sent through the same local manager
	 * reach this receiver.
	 */
	public void registBroadCast() {
		mRateBrocast = new RateBrocast();
		final IntentFilter pFilter = new IntentFilter();
		pFilter.addAction("rate_current_read");
		pFilter.addAction("orginal_angiocarpy");
		pFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
		pFilter.addAction("com.pulseware.pass.the.word");
		LocalBroadcastManager.getInstance(RateActivity.this).registerReceiver(
				mRateBrocast, pFilter);

	}

	/**
	 * Called from onDestroy.
	 */
	public void unRegistBroadCast() {
		LocalBroadcastManager.getInstance(RateActivity.this)
				.unregisterReceiver(mRateBrocast);
	}
	
	/**实时心率广播接收器**/
	class RateBrocast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			// Live packet: converted to hex for logging and to an int array for handlerRateValue.
			if (action.equals("rate_current_read")) {
				final byte[] value = intent.getByteArrayExtra("value");
				String wastetime = intent.getStringExtra("wastetime");
				String dataString = ConvertHelper.byte2HexForShow(value);
				LoggerUtil.i(TAG, "show实时心率值=" + dataString+",time="+wastetime);
				int[] dataInt = ConvertHelper.byte2HexToIntArr(value);
				// The counter is incremented before the test, so exactly the first packet after
				// each startReadRate is discarded.
				returnItem++;
				//第一条数据抛弃
				if(returnItem == 1){
					return;
				}
				// Later packets are ignored once the session has ended.
				if (isRunning) {
					handlerRateValue(dataInt);
				}

			}
			
			// Raw signal packets are appended whether or not a session is running; the buffer is
			// cleared at start and after each upload.
			if (action.equals("orginal_angiocarpy")) {
				final byte[] value = intent.getByteArrayExtra("value");
				String dataString = ConvertHelper.byte2HexForHardware(value);
				mRateiOrginListStr.add(dataString);
			}
			
			// A link drop clears MainActivity's reading flag and ends the session with the
			// disconnect text; stopReadRate runs even when no session is active.
			if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED")) {
				LoggerUtil.w(TAG, "show实时心率值原始数据DISCONNECT");
				MainActivity.isReadData = false;
				stopReadRate(END_BY_DISCONNECT);
			}
			// 密码验证成功回调
			if (action.equals("com.pulseware.pass.the.word")) {
				
				// Shows the heart-rate prompt once the device password check reports success.
				mRateState.setText(getString(R.string.heart_text));
				
			}
			
			}

	}

	/**
	 * Buffers and the packet counter are reset first so the new session uploads only its own data.
	 */
	public void startReadRate() {
		mCenterText.setText("0");
		// 原始数据清零
		if(!mRateiOrginListStr.isEmpty())
			mRateiOrginListStr.clear();
		if(!mRateValueArr.isEmpty())
			mRateValueArr.clear();
		
		returnItem = 0;
		// Asks the device to start streaming live heart-rate packets.
		mReal.readCurrentHeart();
		mSecondText.setText(ONE_MINUTE / 1000 + "s");
		mTaskTimer.start();
		mStartText.setText(getString(R.string.end));
		mRateState.setText(getString(R.string.Rate_activity_checking_peidai));
		startAnimation();
		// Set after the UI is prepared; from here handlerRateValue starts receiving packets.
		isRunning = true;
		mDataView.setVisibility(View.GONE);
		mRateView.startDraw();
		mRateRelaView.setVisibility(View.VISIBLE);
	}

	/**
	 * Safe to call when nothing is running: it always stops streaming, cancels the timer and
	 * resets the UI, then picks the status text from endType.
	 */
	public void stopReadRate(int endType) {
		mReal.closeCurrentHeart();
		mSecondText.setText(ONE_MINUTE / 1000 + "s");
		mStartText.setText(getString(R.string.start));
		isCheckRate = false;
		mTaskTimer.cancel();
		mRateView.stopDraw();
		stopAnimation();
		if (endType == END_BY_NORMAL) {
			mRateState.setText(showResult(lastRateValue));
		}else if (endType == END_BY_WEAR_ERROR) {
			mRateState.setText(getString(R.string.Rate_activity_not_peidai_normal));
		}else if (endType == END_BY_DISCONNECT) {
			mRateState.setText(getString(R.string.Rate_activity_disconnect_blue));
		}
		isRunning = false;
		mDataView.setVisibility(View.VISIBLE);
		mRateRelaView.setVisibility(View.GONE);
		
		//停止之后上传至服务器
		if (!mRateiOrginListStr.isEmpty()) {
			//返回源数据字符串
			String originStr = getOrginStr(mRateiOrginListStr);
			//连同有效的心率数据一起提交
			uploadToServer(mRateValueArr,originStr);
			// A copy is handed to the background writer because the shared list is cleared on the
			// next line.
			saveText(new ArrayList<String>(mRateiOrginListStr));
			mRateiOrginListStr.clear();
		}
	}

	/**
	 * Joins the raw lines with no separator.
	 */
	private String getOrginStr(ArrayList<String> orginList) {
		StringBuffer sb = new StringBuffer();
		for (String str : orginList) {
			sb.append(str);
		}
		return sb.toString();
	}
	/**
	 * Writes on a new thread, to a file named from the current time plus "_HRADC.txt".
	 */
	private void saveText(final ArrayList<String> pRateiOrginListStr) {
		if (!pRateiOrginListStr.isEmpty()) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					FileUtil.saveFileTxt(RateActivity.this, DateUtil.getSystemTimeSimple()+"_HRADC.txt", pRateiOrginListStr);
				}
			}).start();
			
		}
	}
	
	/**
	 * One full turn every 5 s around the view's centre, repeating forever at constant speed until
	 * stopAnimation clears it.
	 */
	private void startAnimation() {
		mAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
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
	 * Created once in initData and restarted for each session; its onFinish ends a session
	 * normally.
	 */
	class TimeTaskTimer extends CountDownTimer {

		public TimeTaskTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			stopReadRate(END_BY_NORMAL);
		}

		@Override
		public void onTick(long time) {
			// e.g. 59000 ms left shows "59s".
			mSecondText.setText(((int) time / 1000) + "s");
			boolean passPwd = SharedPreferencesUtil.getBoolean(RateActivity.this,
					"is_device_pass_word", false);
			// If the password flag drops during a session, it ends at once via onFinish, and
			// stopReadRate cancels this timer.
			if (!passPwd) {
				onFinish();
			}
		}
	}
	
	/**
	 * Classifies the second element of a decoded packet, so the array needs at least two entries:
	 * 0 means re-wear, 1 or 2 means wear error, 30–200 is a heart rate, anything else clears the
	 * status; e.g. 72 becomes what 2 with obj 72.
	 */
	private void handlerRateValue(int[] dataInt) {
		msg = Message.obtain();
		
		int value = dataInt[1];
		LoggerUtil.i(TAG, "value :"+value);
		if (value == 0) {
			msg.what = 0;
		}else if (value == 1 || value == 2) {
			//正在初始化，请稍等等、请重新佩戴并启动测量
			msg.what = 1;
		}
		else if (30<=value && value<=200) {
			isCheckRate = true;
			msg.what = 2;
			msg.obj = value;
		}else {
			msg.what = 3;
		}
		// Results go through mHandler so all view updates happen on the handler's thread.
		mHandler.sendMessage(msg);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen ends a running session with the normal result, which still triggers
		// the upload.
		if (isRunning) {
			stopReadRate(END_BY_NORMAL);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegistBroadCast();
		if (isRunning) {
			stopReadRate(END_BY_NORMAL);
		}
	}
	
	/**
	 * A null list leaves the chart and list showing the previous day's data.
	 */
	private void getRateView(String day) {
		// 展示实体
		List<HalfHourRate> areList = SqlHelper.getInstance(RateActivity.this)
				.getHalfRate(day);
		if (null != areList) {
			// Sorted by HalfHourRate's natural order; setChartData then reverses the same list in
			// place, so the list rows and chart points run in opposite orders.
			Collections.sort(areList);
			setListView(areList);
			setChartData(areList);
			
		}
	}
	
	/**
	 * Above 96 is high, below 52 is low, otherwise normal; e.g. 96 is normal, 97 high, 51 low.
	 */
	private String showResult(int value) {
		String state;
		if (value > 96) {
			state = getString(R.string.Rate_activity_heart_rate_hight);
		} else if (value < 52) {
			state = getString(R.string.Rate_activity_heart_rate_low);
		} else {
			state = getString(R.string.Rate_activity_heart_rate_noemal);
		}
		return state;
	}
	/**
	 * 图标相关属性设置
	 */
	private void setChartProperty() {
		int white = getResources().getColor(R.color.white);
		// Alpha of zero, so the grid background is transparent.
		int alphaWhite = 0x00FFFFFF;
		// 网格背景色
		mChart.setGridBackgroundColor(alphaWhite);
		mChart.setDescription("");
		// 是否绘制图表边框的线
		mChart.setDrawBorders(false);
		// 是否禁用X或Y轴轴上触摸需要缩放
		mChart.setPinchZoom(false); // 如果禁用只能单独放大x轴或y轴
		mChart.setScaleXEnabled(true);
		// Only horizontal zoom is allowed.
		mChart.setScaleYEnabled(false);

		mChart.setMarkerView(mLineMarkView);

		XAxis xAxis = mChart.getXAxis();
		// 设置 X轴绘制的位置
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		// 网格线
		xAxis.setDrawGridLines(false);
		xAxis.setSpaceBetweenLabels(4);

		// 轴设置
		xAxis.setAxisLineColor(white);
		xAxis.setTextColor(white);

		xAxis.setAvoidFirstLastClipping(true);

		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setLabelCount(4, false);
		leftAxis.setDrawAxisLine(false);
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		leftAxis.setDrawGridLines(true);
		leftAxis.setDrawTopYLabelEntry(true);
		/**
		 * 设置是否从y轴坐标0开始
		 */
		leftAxis.setStartAtZero(true);
		leftAxis.setTextColor(white);
		leftAxis.setAxisMaxValue(150f);

		leftAxis.setValueFormatter(new ValueFormatter() {

			@Override
			public String getFormattedValue(float value) {
				// Axis labels are floored to whole numbers.
				return (int) Math.floor(value) + "";
			}
		});

		YAxis axisRight = mChart.getAxisRight();
		axisRight.setDrawGridLines(false);
		axisRight.setDrawAxisLine(false);
		axisRight.setDrawGridLines(false);
		axisRight.setDrawLabels(false);
		axisRight.setDrawTopYLabelEntry(false);

		Legend l = mChart.getLegend();
		// 设置显示类型，LINE CIRCLE SQUARE EMPTY 等等 多种方式，查看LegendForm 即可
		l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		l.setForm(Legend.LegendForm.SQUARE);
		l.setFormSize(9f); // 设置Form的大小
		l.setTextColor(white); // 颜色
		l.setTextSize(11f);

		l.setXEntrySpace(4f);

	}

	@SuppressWarnings("unchecked")
	private void setChartData(List<HalfHourRate> halfHourRates) {
		// Reverses the caller's list in place.
		Collections.reverse(halfHourRates);
		LoggerUtil.i(1 / mChart.getScaleX() + "-scalex 缩小 ");
		mChart.animateY(700);

		int deep_purple = getResources().getColor(R.color.deep_purple); // 深紫色
		int white = getResources().getColor(R.color.white);

		ArrayList<String> xVals = new ArrayList<String>();
		// One x label per record, its clock text, in the reversed order.
		for (int i = 0; i < halfHourRates.size(); i++) {
			int rateValue = halfHourRates.get(i).getRate();
			TimeBean time = halfHourRates.get(i).getTime();
			xVals.add(time.getColck());
		}
		// 若少于x轴的6个刻度的话，补齐
		if (xVals.size() <= 6) {
			for (int i = 0; i < 6 - halfHourRates.size(); i++) {
				xVals.add("");
			}
		}
		List<Entry> yVals1 = new ArrayList<Entry>();
		
		for (int i = 0; i < halfHourRates.size(); i++) {
			// BarEntry(float val, int xIndex)
			int rateValue = halfHourRates.get(i).getRate();
			// BarEntry is an Entry subclass; entry i is tied to x label i.
			yVals1.add(new BarEntry((float) rateValue, i));
		}
		
		LineDataSet set1;
		set1 = new LineDataSet(yVals1, getString(R.string.Rate_activity_heart_rate_data));
		set1.setColor(Color.GREEN);
		set1.setCircleColor(Color.GREEN);
		set1.setLineWidth(2f);
		set1.setCircleSize(3f);
		set1.setValueFormatter(new ValueFormatter() {

			@Override
			public String getFormattedValue(float value) {
				String str = (int) Math.floor(value) + "";
				return str;
			}
		});
		// 高亮线设置
		set1.setHighlightEnabled(true);
		// A transparent highlight line leaves only the marker view visible when a point is
		// touched.
		set1.setHighLightColor(Color.TRANSPARENT);

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1); // add the datasets

		// create a data object with the datasets
		LineData barData = new LineData(xVals, dataSets);
		barData.setValueTextSize(10f);
		barData.setValueTextColor(white);
		//不显示点击出现的值
		barData.setDrawValues(false);
		mChart.setData(barData);
		// Text the chart shows when it has no data.
		mChart.setNoDataText(getString(R.string.Rate_activity_not_heart_rate_data));
		mChart.invalidate();
	}
	
	/**
	 * Posts {"Hearts": [...], "OrigSignal": "..."} as JSON with the Authorization header read from
	 * preferences; if building the body throws, the request is still sent without a body.
	 */
	private void uploadToServer(ArrayList<HashMap<String, String>> mRateValueArr, String mRateiOrginStr) {
		final HttpUtils mHttpUtils = new HttpUtils();
		String mAuthorization = SharedPreferencesUtil.getString(RateActivity.this, "http_authorzation", "");
		final RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Authorization", mAuthorization);
		requestParams.addHeader("content-type","application/json");

		JSONObject mJson = new JSONObject();
		try {
			mJson.put("Hearts", getJsonArray(mRateValueArr));
			mJson.put("OrigSignal", mRateiOrginStr);
			LoggerUtil.w(TAG, "show实时心率值原始数据上传内容:" + mJson.toString());
			StringEntity mStringEntity = new StringEntity(mJson.toString(),
					"UTF-8");
			mStringEntity.setContentEncoding("UTF-8");
			mStringEntity.setContentType("application/json");
			requestParams.setBodyEntity(mStringEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sent on a new thread; success or failure is only logged.
		new Thread(new Runnable() {

			@Override
			public void run() {
				mHttpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.UPLOAD_DETECT_RATE, requestParams, new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) {
						LoggerUtil.w(TAG, "show实时心率值原始数据上传失败"+ error.getExceptionCode());
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> result) {
						LoggerUtil.w(TAG, "show实时心率值原始数据上传成功");
					}
				});
				
			}
		}).start();
	}
	/**
	 * Each reading becomes an object with HeartValue, Time and a fixed SportValue of "0", all as
	 * strings.
	 */
	private JSONArray getJsonArray(
			ArrayList<HashMap<String, String>> pRateValueArr) {
		JSONArray mJsonArray = new JSONArray();
		try {
			for (HashMap<String, String> rateItem : pRateValueArr) {
				JSONObject mObject = new JSONObject();
				mObject.put("HeartValue", rateItem.get("rate"));
				mObject.put("Time", rateItem.get("time"));
				mObject.put("SportValue", "0");
				mJsonArray.put(mObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mJsonArray;
	}
}
