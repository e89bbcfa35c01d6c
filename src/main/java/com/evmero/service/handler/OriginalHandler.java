/*
 * Drives the read-out of up to fourteen stored days from a wearable, one command and response at a
 * time, and turns the raw packets into database rows. Each packet reaches anaylseDate with an
 * action string. A day header decides whether the day is skipped or whether its sleep pages and
 * then its daily records are requested. Sleep pages are buffered until the page with position 0
 * arrives, and daily records are buffered the same way. Finishing a day, whether skipped or
 * stored, requests the next day index until index 13, after which finishServer notifies the
 * listener. The header in mOriginalDayBean and the buffered lists are shared across calls, so
 * packets must arrive in header, sleep, daily order, and detected data errors are posted to a
 * server on a thread pool.
 */
package com.evmero.service.handler;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrivia.config.ErrorStr;
import com.velrivia.config.HttpUrl;
import com.evmero.service.bean.AngiocarpyBean;
import com.evmero.service.bean.HalfHourRate;
import com.evmero.service.bean.OriginalDailyBean;
import com.evmero.service.bean.OriginalDayBean;
import com.evmero.service.bean.OriginalSleepBean;
import com.evmero.service.bean.SleepBean;
import com.evmero.service.bean.SportBean;
import com.evmero.service.bean.TimeBean;
import com.evmero.sql.SqlHelper;
import com.evmero.util.ConvertHelper;
import com.evmero.util.DateUtil;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.StringUtils;
import com.evmero.util.TimerUtil;
import com.evmero.util.VeeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *         主要从硬件中解析原始数据和睡眠数据
 *         主要是解析 测量数据
 */
public class OriginalHandler extends BaseDataHandle implements ErrorStr{


	/**
	 * 255 marks an absent value: a sleep count of 255 means no sleep pages are requested, and a
	 * daily record with rate 255 is dropped. The constants below give 65535 as the empty-length
	 * and invalid-step marker, 13 as the index of the fourteenth and last day, and 0 as the only
	 * header state that allows parsing.
	 */
	private static final int FF=255;
	//最大的值
	private static final int FFFF=65535;
	//下次操作
	private static final int ZERO=0;
	//最后一天
	private static final int LAST_DAY=13;
	//日常数据没有错误
	private static final int DATA_STATE_OK=0;

	private static final String TAG="BS";

	//血压数据只处理8個小时的值，在這個時間才開始存數據
	public static final int ANGIO_VALITE_TIME=7*60+59;

	/**
	 * Page most recently parsed from a sleep packet; its position 0 marks the final sleep page of
	 * the day.
	 */
	private OriginalSleepBean mOriginanlSleepBean;

	/**
	 * Sleep pages of the current day, appended by handlerSleep and concatenated then cleared by
	 * saveSleep.
	 */
	private List<OriginalSleepBean> mListOriginalSleep=new ArrayList<OriginalSleepBean>();

	/**
	 * Daily records whose date matches the day header; saved and cleared when the record with
	 * position 0 arrives.
	 */
	private List<OriginalDailyBean> mListOriginalDaily=new ArrayList<OriginalDailyBean>();

	/**
	 * Set when a daily record's date differs from the header date; reset on each new header and
	 * checked after the day is saved, when errerStr holds the last mismatch for upload.
	 */
	private boolean errorOriginwithDayDate=false;

	private String errerStr="";

	/**
	 * Authorization header value added to each error upload.
	 */
	private String mAuthroized="";

	private String buletoothAddress="";

	private String account="unBinder";

	private boolean isBinderAccount=true;

	/**
	 * Preferences are read only here, so later changes are not seen by this instance; an unbound
	 * setting leaves account at "unBinder", which isDataComplete uses to choose how stored days
	 * are matched.
	 */
	public OriginalHandler(Context context){
		super(context);
		mAuthroized=SharedPreferencesUtil.getString(context,"http_authorzation", "");
		buletoothAddress=SharedPreferencesUtil.getString(context, "device_address","");
		isBinderAccount=SharedPreferencesUtil.getBoolean(context, "binder_account", true);
		if(isBinderAccount) {
			account=SharedPreferencesUtil.getString(context, "info_person_account","unBinder");
		}
	}

	/**
	 * Header of the day being read; set only by the read_device_storage branch and read by the
	 * sleep and daily branches, which therefore rely on a header having arrived first.
	 */
	private OriginalDayBean mOriginalDayBean;

	private OriginalDailyBean mDailyBean;

	/**
	 * Result of the last handlerSleepContent call in saveSleep, possibly null; its date decides
	 * whether overlapping stored sleep is pruned.
	 */
	private SleepBean mSleepBean;

	/**
	 * New sleep segments awaiting saving; pruned by ConflictSleep and cleared after the save
	 * transaction.
	 */
	private List<SleepBean>mListSleep=new ArrayList<SleepBean>();

	private TimerUtil mTime=new TimerUtil();

	//错误信息上传
	private HttpUtils mHttpUtils=new HttpUtils();

	/**
	 * Runs UpdateErrorInfo uploads off the calling thread; a cached pool starts threads as needed.
	 */
	private ExecutorService cacheExec=Executors.newCachedThreadPool();


	/**
	 * Every branch returns 0, so the result carries no status. The packet is decoded up front both
	 * into integer byte values and into two-character hex strings, which the handler methods index
	 * by the same byte positions.
	 */
	@Override
	public int anaylseDate(byte[] value, String action,String wasteTime) {
		int[] data=ConvertHelper.byte2HexToIntArr(value);
		String[] strArr=ConvertHelper.byte2HexToStrArr(value);

		if(action=="read_device_storage"){
			// A new day starts with no date mismatch recorded.
			errorOriginwithDayDate=false;

			String dataDebugDay=ConvertHelper.byte2HexForHardwareDebug(value);
			LoggerUtil.i("show 设备存储信息 ="+dataDebugDay);
			mOriginalDayBean=handlerDeviceStorage(strArr, data);
			if(mOriginalDayBean==null){
				return 0;
			}

			// Progress is a 1-based count out of 14: day index 0 shows "1/14", index 13 shows
			// "14/14".
			sendCmdBroadCastToServer("read_device_storage_current",new byte[1],
					(mOriginalDayBean.getCurrentDay()+1)+"/14");

			LoggerUtil.i("show  设备存储信息 ="+mOriginalDayBean.toString());

			//判断数据是否为空
			if(mOriginalDayBean.getByteLength()==FFFF||mOriginalDayBean.getByteLength()==ZERO){

				// A length of 65535 or 0 means the day holds nothing, so it is treated as finished
				// and the next day is requested without touching the database.
				ReadCurrentDayDataOver(mOriginalDayBean);

				LoggerUtil.i(TAG+"数据为空");
				return 0;
			}


			// A nonzero state skips the day the same way.
			if(mOriginalDayBean.getState()!=DATA_STATE_OK){

				ReadCurrentDayDataOver(mOriginalDayBean);
				LoggerUtil.i(TAG+"数据状态不对");
				return 0;
			}

			//判断日期头是否合法
			String date=mOriginalDayBean.getmTime().getDateForDb();

			// An invalid header date skips the day and is also reported; the upload runs on the
			// pool so parsing does not wait on the network.
			boolean flag=VeeUtil.isValidDate(date);

			if(!flag){
				ReadCurrentDayDataOver(mOriginalDayBean);
				cacheExec.execute(new UpdateErrorInfo("Android,原始数据","14天数据头日期不合法,"+date,date,
						buletoothAddress));///更新数据日期错误

				LoggerUtil.i(TAG+"数据日期不合法");
				return 0;
			}

			//判断重复数据
			boolean isData=isDataComplete(mOriginalDayBean);

			// The day is skipped only when isDataComplete finds it; otherwise it is read again
			// even if a row for that day exists.
			if(isData){
				LoggerUtil.i(TAG+"存在数据库"+mOriginalDayBean.getCurrentDay());

				ReadCurrentDayDataOver(mOriginalDayBean);

				return 0;
			}



			LoggerUtil.i("show 当天的数据不为空，判断睡眠");
			// A sleep count of 255 or 0 means no sleep records, so daily records are requested
			// directly; otherwise they are requested by the sleep branch after the last sleep
			// page.
			if(mOriginalDayBean.getSleepCount()!=FF&&mOriginalDayBean.getSleepCount()!=ZERO){
				//检查是否有睡眠记录的
				readSleep(mOriginalDayBean.getCurrentDay());
			}else{
				readDailyInfo(mOriginalDayBean);
			}

		}


		if(action=="sleep"){

			ConvertHelper.byte2HexForHardwareDebug(value);
			// handlerSleep buffers each valid page; position 0 is taken as the last page, after
			// which the buffered pages are merged and saved and the daily records for the same day
			// index are requested.
			mOriginanlSleepBean=handlerSleep(data,strArr);
			if(mOriginanlSleepBean!=null&&mOriginanlSleepBean.getPosition()==0){
				LoggerUtil.i("show 睡眠数据信息结束了,共"+mListOriginalSleep.size()+"条");

				saveSleep();///保存数据到数据库

				//睡眠结束，读取日常数据
				readDailyInfo(mOriginalDayBean);
			}

		}

		if(action=="daily_data"){

			ConvertHelper.byte2HexForHardwareDebugDaily(value);
			// Daily records carry no year, so the header's year is used.
			int year=mOriginalDayBean.getmTime().getYear();
			mDailyBean= handlerDailyData(year,data,strArr);

			if(mDailyBean==null){return 0;}

			String mDayDate=mOriginalDayBean.getmTime().getDateForDb();

			String mDailyDate=mDailyBean.getmTime().getDateForDb();

			// Records with rate 255 are dropped; others are kept only when their date equals the
			// header date, and a mismatch is logged and remembered for one upload after the day
			// ends.
			if(mDailyBean.getRateValue()!=FF){
				if(mDayDate.equals(mDailyDate)){
					mListOriginalDaily.add(mDailyBean);
				}else{
					errorOriginwithDayDate=true;
					LoggerUtil.i("日期对比异常：mDayDate="+mDayDate+",mDailyBean="+mDailyDate);
					errerStr="mDayDate="+mDayDate+",mDailyBean="+mDailyDate;
				}
			}

			// Position 0 closes the day even when that record was dropped. The next day is
			// requested before the header is saved, so the header row is written after the daily
			// rows, and the list is cleared for the next day.
			if(mDailyBean.getPosition()==0){

				int length=mListOriginalDaily.size();
				LoggerUtil.i("show "+mOriginalDayBean.getCurrentDay()+"日常数据信息结束了,共"+length+"条");

				saveData(mListOriginalDaily);///保存数据到数据库

				ReadCurrentDayDataOver(mOriginalDayBean);

				LoggerUtil.i("show 保存到版本库");
				// The header's TimeBean is saved before the header that refers to it.
				mOriginalDayBean.getmTime().save();
				mOriginalDayBean.save();
				mListOriginalDaily.clear();

				if(errorOriginwithDayDate){
					LoggerUtil.i("日期异常，信息上传");
					cacheExec.execute(new UpdateErrorInfo("Android,原始数据","两分钟数据的日期与设备信息的日期不一致,"+errerStr,errerStr, buletoothAddress));
				}

			}
		}
		return 0;
	}



	/**
	 *  读取完一天的数据
	 * @param pOriginalDayBean
	 */
	private void ReadCurrentDayDataOver(OriginalDayBean pOriginalDayBean) {

		// Index 13 is the last of the 14 slots, so reaching it ends the read-out; any other index
		// requests index plus one. Each skip path and the normal end of a day's daily records come
		// through here.
		LoggerUtil.i(TAG+"当天读取结束="+pOriginalDayBean.getCurrentDay()+",FLGG="+pOriginalDayBean.getTodayFlag());
		if(pOriginalDayBean.getCurrentDay()==LAST_DAY){
			LoggerUtil.i("show 设备所有的存储读取完毕");
			finishServer();
		}else{
			LoggerUtil.i("show 设备当天存储读取完毕"+pOriginalDayBean.getCurrentDay()+"-"+pOriginalDayBean.getTodayFlag());
			readNextDayDeviceinfo(pOriginalDayBean.getCurrentDay());
		}
	}

	/**
	 *  判断数据是否已经存在数据库
	 * @param odb
	 * @return
	 */
	private boolean isDataComplete(OriginalDayBean odb){

		// Loads every stored header and returns false when there are none. A bound account matches
		// stored days by header date, an unbound one by getODBEFlag.
		boolean isDaycomplete=false;

		List<OriginalDayBean> dayList=new Select().from(OriginalDayBean.class).execute();
		if(!dayList.isEmpty()){

			if(account.equals("unBinder")){
				//未绑定用户
				isDaycomplete=isDayExits(dayList,false,odb);
			}
			else{
				//绑定用户
				isDaycomplete=isDayExits(dayList,true,odb);

			}
		}

		return isDaycomplete;
	}

	private boolean isDayExits(List<OriginalDayBean> dayList,boolean isBinder,OriginalDayBean odb) {
		// Only the first matching row decides: it yields true when its isTodayRead is false and
		// false when true, and no match yields false. isTodayRead is set at parse time when header
		// bytes 1 and 8 are equal.
		boolean result=false;
		boolean exits=false;
		for(OriginalDayBean dayBean:dayList){

			if(isBinder){
				exits=dayBean.getmTime().getDateForDb().equals(odb.getmTime().getDateForDb());
				if(exits){
					//数据在库中存在并且没有读取最终的
					if(!dayBean.isTodayRead()){
						result=true;
					}else{
						//数据已经存在并且读取成功了
						result=false;
					}
					break;
				}
			}
			else{
				exits=dayBean.getODBEFlag().equals(odb.getODBEFlag());
				if(exits){
					if(!dayBean.isTodayRead()){
						result=true;
					}else{
						result=false;
					}
					break;
				}
			}
		}
		return result;
	}

	/**
	 *  保存睡眠
	 */
	private void saveSleep() {
		// Without buffered pages or a header nothing is saved and the pages stay buffered.
		if(mListOriginalSleep==null||mListOriginalSleep.isEmpty()||mOriginalDayBean==null){return;}
		//睡眠数据要合并在一起

		if(mOriginalDayBean.getSleepCount()>=7){
			// A sleep count of 7 or more is reported but still processed; the upload reuses
			// errerStr from daily parsing.
			LoggerUtil.i("睡眠次数出错");
			cacheExec.execute(new UpdateErrorInfo("Android,睡眠数据","睡眠苏醒次数超过6次,"+mOriginalDayBean.getSleepCount(),errerStr, buletoothAddress));
		}

		int year=mOriginalDayBean.getmTime().getYear();

		String	content="";
		// Each page contributes 16 bytes as 32 hex characters.
		for(OriginalSleepBean sleepBean:mListOriginalSleep){
			content+=sleepBean.getContent();
		}
		mListOriginalSleep.clear();


		LoggerUtil.i("show 睡眠信息长度 ="+content.length());
		//处理整个睡眠，每段睡眠150字节
		String realStr="";

		// Each sleep segment is 150 bytes, 300 hex characters: segment 1 is characters 300 to 599.
		// A segment running past the received content throws IndexOutOfBoundsException, caught so
		// only that segment is lost; a segment failing date checks yields null and is not added.
		for (int i = 0; i < mOriginalDayBean.getSleepCount(); i++) {
			try {
				LoggerUtil.i("show 有睡眠，几断="+mOriginalDayBean.getSleepCount());
				realStr = content.substring(i * 150 * 2, (i + 1) * 150 * 2);
				//处理睡眠
				String[] realContentArr = ConvertHelper.spilt2word(realStr);
				mSleepBean = handlerSleepContent(year, realContentArr);
				if(mSleepBean!=null){
					mListSleep.add(mSleepBean);
					LoggerUtil.i("mSleepBean="+mSleepBean+"mListSleep.size()="+mListSleep.size());
				}
			}catch(IndexOutOfBoundsException e){
				e.printStackTrace();

			}
		}
		LoggerUtil.i("show mSleepBean conflic"+mListSleep.size());

		//处理相同时间的手环睡眠
		if(mSleepBean!=null){
			// Only the last segment's date is checked, and only today or yesterday triggers
			// pruning against stored sleep of that date; older dates are saved without an overlap
			// check.
			String day=mSleepBean.getDate();
			String today= DateUtil.getToday();
			String yesterday = DateUtil.getOffsetDate(today, -1);
			if(day.equals(today) || day.equals(yesterday)){
				if(!mListSleep.isEmpty()){
					mListSleep=ConflictSleep(day,mListSleep);
				}
			}
		}

		LoggerUtil.i("mSleepBean save"+mListSleep.size());


		ActiveAndroid.beginTransaction();
		// All segments go into one transaction, each as sleep-down time, sleep-up time, then the
		// segment; clearing in finally keeps a failed batch from carrying into the next day.
		try {
			for(SleepBean sleepContent:mListSleep){
				LoggerUtil.i("mSleepBean save="+sleepContent.toString());
				sleepContent.getSleepDown().save();
				sleepContent.getSleepUp().save();
				sleepContent.save();
			}
			ActiveAndroid.setTransactionSuccessful();
		}finally {
			ActiveAndroid.endTransaction();
			mListSleep.clear();
		}

	}


	/**
	 * Removes in place each new segment overlapping any stored segment of the given day and
	 * returns the same list. Overlap means the new start is before the stored end and the new end
	 * after the stored start, compared as formatted timestamp strings, so it relies on that format
	 * sorting in time order; new 22:00 to 06:00 against stored 23:00 to 07:00 is removed, while
	 * segments that only touch are kept.
	 */
	private List<SleepBean> ConflictSleep(String day, List<SleepBean> sleepList) {

		Iterator<SleepBean> sleepIter=sleepList.iterator();
		List<SleepBean>sqlSleep=SqlHelper.getInstance(context).getSleep(day);///获取当天的数据

		while(sleepIter.hasNext()){

			SleepBean sleep=sleepIter.next();
			String sleepDowntime=sleep.getSleepDown().getDateAndClockForDb();
			String sleepUpTime=sleep.getSleepUp().getDateAndClockForDb();

			for(SleepBean sleepBean:sqlSleep){
				String sqlDownTime=sleepBean.getSleepDown().getDateAndClockForDb();
				String sqlUpTime=sleepBean.getSleepUp().getDateAndClockForDb();

				if(sleepDowntime.compareTo(sqlUpTime)<0
						&& sleepUpTime.compareTo(sqlDownTime)>0){
					sleepIter.remove();
					break;
				}
			}

		}

		LoggerUtil.i("show mSleepBean conflic after:"+sleepList.size());
		return sleepList;
	}

	/**
	 *  保存数据
	 * @param pOriginaList
	 */
	private void saveData(List<OriginalDailyBean> pOriginaList) {
		// Empty input saves nothing. Daily rows, half-hour rates, blood pressure and steps each
		// get their own transaction, so a failure in a later group does not roll back groups
		// already committed.
		if (pOriginaList.isEmpty()){
			return;
		}

		// The first record's date stands for the whole list, which the daily branch keeps to a
		// single date.
		String date=pOriginaList.get(0).getmTime().getDateForDb();
		String today=DateUtil.getToday();

		//日常数据

		ActiveAndroid.beginTransaction();
		try {
			saveDaiy(pOriginaList);
			ActiveAndroid.setTransactionSuccessful();
		}finally {
			ActiveAndroid.endTransaction();
		}

		//半小时速率

		ActiveAndroid.beginTransaction();
		try {
			saveHalfRate(pOriginaList);
			ActiveAndroid.setTransactionSuccessful();
		}finally {
			ActiveAndroid.endTransaction();
		}


		//血压

		ActiveAndroid.beginTransaction();
		// For today's data, blood pressure is stored only once the phone clock reaches minute 479
		// (07:59); 07:30 is minute 450 and skips it. Other dates are stored without that check.
		try {
			//如果是当前日期的，那么必须大于上午的ANGIO_VALITE_TIME分钟的值
			if(date.equals(today)){
				Calendar calendar=Calendar.getInstance();
				int hour=calendar.get(Calendar.HOUR_OF_DAY);
				int minutere=calendar.get(Calendar.MINUTE);
				//转换成分钟制
				int minute=hour*60+minutere;

				if(minute>=ANGIO_VALITE_TIME){
					saveAngiocargy(pOriginaList);
				}
			}else{
				saveAngiocargy(pOriginaList);
			}

			ActiveAndroid.setTransactionSuccessful();
		}finally {
			ActiveAndroid.endTransaction();
		}

		//运动

		ActiveAndroid.beginTransaction();
			try {
				saveStep(pOriginaList);
				ActiveAndroid.setTransactionSuccessful();
			}finally {
				ActiveAndroid.endTransaction();
		 	}

	}

	/**
	 * Each record's time row is written before the record that refers to it.
	 */
	private void saveDaiy(List<OriginalDailyBean> pOriginaList){
		for(OriginalDailyBean dailybean:pOriginaList){
			dailybean.getmTime().save();
			dailybean.save();
		}
	}

	private void saveAngiocargy(List<OriginalDailyBean> pOriginaList){

		if(pOriginaList.isEmpty()){
			return;
		}

		List<AngiocarpyBean> filterEasyOriginal = new ArrayList<AngiocarpyBean>();

		List<AngiocarpyBean> usefulEasylist = new ArrayList<AngiocarpyBean>();

		// Hour buckets for sums and valid-reading counts; only hours 0 to 7 can fill because of
		// the time cut below.
		int[] sumAngioSystolic = new int[24];//收缩压
		int[] sumAngioDiastolic = new int[24];//舒张压
		int[] valitAnigio = new int[24];//有效的数据

		// The first record supplies the date of every hourly result.
		TimeBean firstTime = pOriginaList.get(0).getmTime();

		for(int i=0;i<24;i++){
			sumAngioSystolic[i] = 0;
			valitAnigio[i] = 0;
		}

		for(OriginalDailyBean oriDailybean : pOriginaList){

			int minute = oriDailybean.getmTime().getHour()*60+oriDailybean.getmTime().getMinute();

			// Readings at minute 479 or earlier with systolic 80 to 210 are counted; minute / 60
			// picks the hour, so 06:40 is minute 400 and hour 6.
			if (minute <= ANGIO_VALITE_TIME) {
				if (oriDailybean.getSystolicValue() >= 80 && oriDailybean.getSystolicValue() <= 210) {
					int item = minute / 60;
					sumAngioSystolic[item] += oriDailybean.getSystolicValue();
					sumAngioDiastolic[item] += oriDailybean.getDiastolicValue();
					valitAnigio[item]++;
				}
			}
 		}

		// Each hour with readings yields one integer average timed at minute 0: 120/80 and 131/85
		// in hour 6 give 125/82 at 06:00.
		for (int i = 0; i < 24; i++) {
			if (valitAnigio[i] != 0) {
				usefulEasylist.add(new AngiocarpyBean(account, new TimeBean(firstTime.getYear(), firstTime.getMonth(),
						firstTime.getDay(), i, 0), buletoothAddress,
						sumAngioSystolic[i] / valitAnigio[i], sumAngioDiastolic[i] / valitAnigio[i], 0, false));
			}
		}

		// VeeUtil.getFilterAnglio picks which hourly values are kept; each is saved as a new bean
		// with the same time, pressures, account and address.
		filterEasyOriginal = VeeUtil.getFilterAnglio(usefulEasylist);

		for (AngiocarpyBean angiobean:filterEasyOriginal) {

			AngiocarpyBean mAngiocarpy=new AngiocarpyBean(account,angiobean.getTime(),buletoothAddress,
					angiobean.getHighPressure(),angiobean.getLowPressure(),0, false);

			angiobean.getTime().save();
			mAngiocarpy.save();
		}
	}

	/**
	 * For each hour 0 to 23 the whole list is scanned for records of that hour, split at minute
	 * 30; heart rates 30 to 200 and sport values 0 to 60000 are collected per half and averaged by
	 * VeeUtil.
	 */
	private void saveHalfRate(List<OriginalDailyBean> pOriginaList){

		ArrayList<Integer> rateListZero=new ArrayList<Integer>();

		ArrayList<Integer> rateListThirty=new ArrayList<Integer>();

		ArrayList<Integer> sprotListZero=new ArrayList<Integer>();

		ArrayList<Integer> sprotListThirty=new ArrayList<Integer>();

		// Holds the last record scanned; after hour 0 it is the list's last record, so each
		// half-hour row takes month and day from that record, and an empty list returns at hour 0.
		TimeBean time=null;

		for(int i=0;i<24;i++){

			TimeBean tbZero=new TimeBean();
			TimeBean tbThirty=new TimeBean();

			if(!rateListZero.isEmpty()){
				rateListZero.clear();
			}

			if(!rateListThirty.isEmpty()){
				rateListThirty.clear();
			}

			if(!sprotListZero.isEmpty()){
				sprotListZero.clear();
			}

			if(!sprotListThirty.isEmpty()){
				sprotListThirty.clear();
			}

			for(OriginalDailyBean dailybean:pOriginaList){
				time=dailybean.getmTime();
				if(time.getHour()-i==0){
					int hour=time.getHour();
					int rate=dailybean.getRateValue();
					int sportva=dailybean.getSportValue();

					//存储0-29分钟
					if(time.getMinute()<30){
						if(rate>=30 &&rate<=200){
							rateListZero.add(rate);
						}
						if(sportva>=0 &&sportva<=60000){
							sprotListZero.add(sportva);
						}
					}

					//存储30-60分钟
					if(time.getMinute()>=30&&time.getMinute()<=60){
						if(rate>=30 &&rate<=200){
							rateListThirty.add(rate);
						}
						if(sportva>=0 &&sportva<=60000){
							sprotListThirty.add(sportva);
						}
					}
				}
			}

			int rateValueZero=VeeUtil.getAvaVaules(rateListZero);
			int sprotValueZero=VeeUtil.getAvaSportVaule(sprotListZero);
			//设定时间
			if(time==null){return;}

			// Only month, day, hour and minute are set on the new time; the first half is saved
			// only when its average rate lies in 30 to 200.
			tbZero.setMonth(time.getMonth());
			tbZero.setDay(time.getDay());
			tbZero.setHour(i);
			tbZero.setMinute(0);

			HalfHourRate mHalfHourRateZero=new HalfHourRate(account,tbZero,rateValueZero,sprotValueZero,buletoothAddress);

			
			if(rateValueZero>=30 &&rateValueZero<=200){
				tbZero.save();
				mHalfHourRateZero.save();
			}

			//设定时间
			int rateValueThirty=VeeUtil.getAvaVaules(rateListThirty);
			int sprotValueThirty=VeeUtil.getAvaSportVaule(sprotListThirty);

			// The second half is built and saved the same way at minute 30.
			tbThirty.setMonth(time.getMonth());
			tbThirty.setDay(time.getDay());
			tbThirty.setHour(i);
			tbThirty.setMinute(30);

			HalfHourRate mHalfHourRateThirty=new HalfHourRate(account,tbThirty,rateValueThirty,sprotValueThirty,buletoothAddress);
			if(rateValueThirty>=30 &&rateValueThirty<=200){
				tbThirty.save();
				mHalfHourRateThirty.save();
			}

		}

	}

	/**
	 * Step values of 65535 are left out of the sum. The total is saved only for a date other than
	 * today, timed with the first record's time.
	 */
	private void saveStep(List<OriginalDailyBean> pOriginaList){
		if(pOriginaList.isEmpty()){
			return;
		}

		int step=0;

		for(OriginalDailyBean dailybean:pOriginaList){
			if(dailybean.getStepValue()!=FFFF){
				step+=dailybean.getStepValue();
			}

		}
		String date=pOriginaList.get(0).getmTime().getDateForDb();
		String today=DateUtil.getToday();

		if(!date.equals(today)){
			SportBean sport=new SportBean(account,pOriginaList.get(0).getmTime(),step,buletoothAddress);
			sport.save();
		}

	}



	@Override
	public void finishServer() {
		// Reports the end with code 6 when a listener is set; without one the end of the read-out
		// is silent.
		if(null !=onAfterDownload){
			LoggerUtil.i("读取原始数据结束");
			onAfterDownload.afterDownload(6);
		}

	}

    /**
     * Sends the base device-information command, labelled as day 0; later headers are requested by
     * readNextDayDeviceinfo.
     */
    public void readDeviceinfo(){
		
		sendCmdBroadCastToServer("batter_server",BLEPROTOACL_APPTOHAND_READ_DEVICE_INFO,"读取设备存储信息-0");
	}

	/**
	 * The sleep command carries the day index as its second byte.
	 */
	public void readSleep(int position){
		byte cmd=getbyte(position);

		byte[] CMD={BLEPROTOACL_APPTOHAND_READ_SLEEP[0],cmd};

		sendCmdBroadCastToServer("batter_server",CMD,"读取睡眠-"+CMD[1]);
	}

	/**
	 * Requests the next day's header with command byte 0xE4 and the byte at index 3 of
	 * ConvertHelper.intToBytes(position + 1).
	 */
	public void readNextDayDeviceinfo(int position){
		LoggerUtil.i(TAG+"读取NEXT天="+(position+1));
		LoggerUtil.i("readNextDayDeviceinfo");
		byte cmd=getbyteInter(position+1);

		byte[] CMD={(byte)0xe4,cmd};

		sendCmdBroadCastToServer("batter_server",CMD,"读取设备存储信息-"+CMD[1]);

		LoggerUtil.i(TAG+"读取NEXT天CMD="+ConvertHelper.byte2HexForShow(CMD));
	}

	/**
	 * Sends the daily-data command with bytes 0, 0, 23, 58 and the header's day index.
	 */
	public void readDailyInfo(OriginalDayBean pDailyBean){

		byte endH=getbyte(23);
		byte endM=getbyte(58);
		byte number=getbyte(pDailyBean.getCurrentDay());

		byte[] CMD={BLEPROTOACL_APPTOHAND_READ_DAILY_DATA[0],0,0,endH,endM,number};

		sendCmdBroadCastToServer("batter_server",CMD,"读取日常数据-"+CMD[5]);

	}


	/**
	 * 	处理手表储存信息day
	 * @param strArr
	 * @param data
	 */
	private OriginalDayBean handlerDeviceStorage(String[] strArr,int[] data) {
		// Year is a 16-bit hex value in bytes 2-3, the time comes from bytes 4-7 and the byte
		// length from 10-11, with bytes 0, 1, 8, 9, 12 and 13 passed through; bytes 01 and 2C give
		// a length of 300. The day counts as fully read when byte 1 equals byte 8.
		String yearStr=strArr[2]+strArr[3];
		String byteStr=strArr[10]+strArr[11];
		int year=VeeUtil.getInterValueHex(yearStr, 16);

		int byteLength=VeeUtil.getInterValueHex(byteStr, 16);

		TimeBean pTimeBean=new TimeBean(year,data[4],data[5],data[6],data[7]);

		OriginalDayBean pDeviceStorageBean=null;
		boolean isTodayRead=false;

		if(data[1]==data[8]){
			isTodayRead=true;
		}

		pDeviceStorageBean=new OriginalDayBean(account,data[0],data[1],data[8],pTimeBean,data[9],
				byteLength,data[12],data[13], buletoothAddress,isTodayRead);

		LoggerUtil.i("show 读取手表里有日期的数据="+pDeviceStorageBean.toString());
		
		return pDeviceStorageBean;
	}
	
	/**
	 * 	处理睡眠
	 * @param data
	 * @param strArr
	 */
	private OriginalSleepBean handlerSleep(int[] data, String[] strArr) {
		
		OriginalSleepBean pSleep=null;
		// Packets shorter than 20 bytes return null, which the sleep branch ignores.
		if(data.length<20){return pSleep;}
		if(strArr.length<20){return pSleep;}
		
		String pContent="";
		String pageyHex=strArr[1]+strArr[2];
		// Bytes 1-2 give the page position in hex; the 16 bytes 3 to 18 are kept as hex text, and
		// the page is buffered here as well as returned.
		int position=VeeUtil.getInterValueHex(pageyHex, 16);
		
		for(int i=3;i<19;i++){
			pContent=pContent+strArr[i];
		}
		
		pSleep=new OriginalSleepBean(data[0],position,pContent);
		mListOriginalSleep.add(pSleep);
		
		return pSleep;
	}

	private OriginalDailyBean handlerDailyData(int year,int[] data, String[] strArr) {

		OriginalDailyBean bean=null;

		// Packets shorter than 19 bytes return null, which the daily branch ignores without ending
		// the day.
		if(data.length<19){
			return bean;
		}
		
		if(strArr.length<12){
			return bean;
		}
		
		String page=strArr[1]+strArr[2];
		String stepVaulestr=strArr[8]+strArr[9];
		String sportValuestr=strArr[10]+strArr[11];
		// The time is built from bytes 4, 3, 5 and 6 in that parameter order.
		TimeBean timeBean= new TimeBean(year, data[4], data[3], data[5], data[6]);
		// Page is bytes 1-2, steps 8-9 and sport 10-11, each a 16-bit hex value; blood pressure is
		// bytes 12 and 13, and bytes 7 and 14 to 18 pass through.
		int pagev=ConvertHelper.hexStrToInt(page);

		int sportValue=ConvertHelper.hexStrToInt(sportValuestr);
		//step
		int stepValue=ConvertHelper.hexStrToInt(stepVaulestr);
		int systolicValue=data[12];//高压
		int diastolicValue=data[13];//低压
		bean=new OriginalDailyBean(account,data[0],pagev, timeBean,
																data[7],
																sportValue,
																stepValue,
																systolicValue,
																diastolicValue,
																data[14],
																data[15],
																data[16],
																data[17],
																data[18], buletoothAddress);
		return bean;
	}

	private SleepBean handlerSleepContent(int year,String[]content){

		SleepBean scb=null;
		String sleepLine="";
		String sleepWakeStart="";
		String sleepWakeStop="";
		
		int []contentInt=new int[content.length];

		for(int i=0;i<content.length;i++){
			// Each two-character hex token becomes an int; a non-hex token throws
			// NumberFormatException, which saveSleep does not catch.
			contentInt[i]=Integer.valueOf(content[i], 16);
		}

		int cali_flag=contentInt[0];
		int cali_value=contentInt[1];


		LoggerUtil.i("sleepDown,H="+contentInt[4]+",sleepDown,M="+contentInt[5]);
        // Sleep-down time uses bytes 3, 2, 4, 5; an invalid date or time uploads an error and
        // drops the segment by returning null.
        TimeBean sleepDown = new TimeBean(year, contentInt[3], contentInt[2],
                contentInt[4], contentInt[5]);

        LoggerUtil.i("sleepDown="+sleepDown.toString());

		if(!(VeeUtil.isValidDate(sleepDown.getDateForDb()) && VeeUtil.isValidTime(sleepDown.getMonth(),sleepDown.getDay(),sleepDown.getHour(),sleepDown.getMinute()))){
			LoggerUtil.i("show 睡眠入睡日期不合法");
			cacheExec.execute(new UpdateErrorInfo("Android,睡眠数据","入睡睡眠时间不合法,"+sleepDown.getDateForDb(),sleepDown.getDateForDb(), buletoothAddress));///更新数据日期错误
			return scb;
		}

		LoggerUtil.i("sleepUp,H="+contentInt[8]+",sleepUp,M="+contentInt[9]);
        // Sleep-up time uses bytes 7, 6, 8, 9 and is checked the same way.
        TimeBean sleepUp = new TimeBean(year, contentInt[7], contentInt[6],
                contentInt[8], contentInt[9]);
        LoggerUtil.i("sleepUp="+sleepUp.toString());

		if(!(VeeUtil.isValidDate(sleepUp.getDateForDb()) && VeeUtil.isValidTime(sleepUp.getMonth(),sleepUp.getDay(),sleepUp.getHour(),sleepUp.getMinute()))){
			LoggerUtil.i("show 睡眠起床日期不合法");
			cacheExec.execute(new UpdateErrorInfo("Android,睡眠数据","起床睡眠时间不合法,"+sleepUp.getDateForDb(),sleepUp.getDateForDb(), buletoothAddress));///更新数据日期错误
			return scb;
		}

        int sleepQulity = contentInt[10];
		// Quality outside 0 to 10 is replaced by 5.
		if(sleepQulity>10||sleepQulity<0){
			sleepQulity=5;
		}
        
        
        int sleepWeightOne = contentInt[11];
        int sleepWeightTwo = contentInt[12];
        int sleepWeightThree = contentInt[13];
        int sleepWeightFour = contentInt[14];
        
        // Deep and low durations are little-endian 16-bit values at bytes 144-145 and 146-147:
        // bytes 2C then 01 read as 012C, which is 300.
        String sleepDeepStr=content[145]+content[144];
        String sleepLowStr=content[147]+content[146];
		int deepSleepTime=Integer.valueOf(sleepDeepStr,16);
		LoggerUtil.i("deepSleepTime="+deepSleepTime);
		int lowSleepTime=Integer.valueOf(sleepLowStr,16);
		LoggerUtil.i("lowSleepTime="+lowSleepTime);
        
        // Bytes 15 to 94, 80 bytes, form the sleep curve, expanded to 640 binary digits and cut to
        // (deep + low) / 2 digits, so 300 and 180 keep 240. A total above 1280 makes substring
        // throw StringIndexOutOfBoundsException, which saveSleep catches, losing the segment.
        for(int i=15;i<95;i++){
        	sleepLine=sleepLine+content[i];
        }

		sleepLine=hexString2binaryString(sleepLine);
		int lineLength=(deepSleepTime+lowSleepTime)/2;
		LoggerUtil.i("sleepLine.lineLength="+lineLength);
		sleepLine=sleepLine.substring(0, lineLength);
		LoggerUtil.i("sleepLine.substring="+sleepLine);

        // The stored wake count is reduced by one when positive and then used as the number of
        // wake intervals to mark.
        int wakeCount=contentInt[95];
		if(wakeCount>=1){
			wakeCount=wakeCount-1;
		}

		// Bytes 96-119 and 120-143 are kept as hex text for the start and stop blocks.
		for(int i=96;i<120;i++){
			sleepWakeStart=sleepWakeStart+content[i];
		}

		for(int i=120;i<144;i++){
			sleepWakeStop=sleepWakeStop+content[i];
		}

		LoggerUtil.i("sleepWakeStop="+sleepWakeStop);

		ArrayList<TimeBean>startList=new ArrayList<TimeBean>();
		if(!startList.isEmpty())
		{startList.clear();}

		ArrayList<TimeBean>stopList=new ArrayList<TimeBean>();
		if(!stopList.isEmpty())
		{stopList.clear();}

		// Five start times come from 4-byte groups 100-103 through 116-119, skipping 96-99, with
		// the same date byte order as sleep-down; stop times use 124-127 through 140-143.
		for(int i=1;i<6;i++){
			TimeBean starttime= new TimeBean(year, contentInt[4*i+97], contentInt[4*i+96],
												contentInt[4*i+98],contentInt[4*i+99]);
			LoggerUtil.i("睡眠开始点="+starttime.toString());
			startList.add(starttime);
		}

		for(int i=1;i<6;i++){
			TimeBean stoptime= new TimeBean(year, contentInt[4*i+121], contentInt[4*i+120],
					contentInt[4*i+122],contentInt[4*i+123]);
			LoggerUtil.i("睡眠结束点="+stoptime.toString());
			stopList.add(stoptime);
		}

		sleepLine=getSleepline(sleepLine,wakeCount,sleepDown,startList,stopList);
		LoggerUtil.i("handlerSleepContent="+sleepLine);
		scb=new SleepBean(account, cali_flag, cali_value, sleepQulity, sleepWeightOne, sleepWeightTwo, sleepWeightThree,
				sleepWeightFour, wakeCount,deepSleepTime,lowSleepTime,sleepLine,sleepWakeStart,sleepWakeStop,sleepDown,sleepUp, buletoothAddress);
        return scb;
	 }

	/**
	 * 睡眠曲线插入数据
	 * @param line 原始数据
	 * @param wakecount 苏醒次数
	 * @param sleepdown 入睡时间
	 * @param start 苏醒开始时间
	 * @param stop	苏醒结束时间
	 */
	private String getSleepline( String line,int wakecount,TimeBean sleepdown,ArrayList<TimeBean> start,ArrayList<TimeBean>stop) {
		// The curve is returned unchanged when empty or when there are no wake intervals.
		if(StringUtils.isEmpty(line) || wakecount<=0 ){return line;}

		LoggerUtil.i("睡眠曲线开始="+line+",起床次数="+wakecount);
		LoggerUtil.i("睡眠曲线起床时间="+sleepdown.toString());

		//睡眠入睡时间
		Date todayTime=sleepdown.getUtilDate();
		// Any exception, such as asking for a sixth interval when only five times were read, ends
		// marking and keeps the changes made so far.
		try {
			// For wake i, the offset from sleep-down and the interval length from
			// VeeUtil.getDatePoor are halved into curve positions before VeeUtil.repalce writes
			// '2'; 120 and 20 give position 60 and length 10. Non-positive values or an end beyond
			// the curve skip that interval.
			for (int i = 0; i < wakecount; i++) {
				//开始时间
				Date startTime=start.get(i).getUtilDate();
				Date stopTime=stop.get(i).getUtilDate();

				//根据开始和入睡的时间
				int minute=VeeUtil.getDatePoor(startTime,todayTime);

				//结束时间根据开始时间
				int length=VeeUtil.getDatePoor(stopTime,startTime);

				if (minute<=0||length<=0){continue;}

				if(line.length()<(minute+length)/2){continue;}

				LoggerUtil.i("睡眠曲线相差="+minute+"分钟，起止长度="+length);
				line=VeeUtil.repalce(line,minute/2,length/2,'2');
				LoggerUtil.i("睡眠曲线改变后的line="+line);

			}
		}catch (Exception e){
			LoggerUtil.i("睡眠曲线插入出错！");
		}
		LoggerUtil.i("睡眠曲线最终="+line);
		return line;
	}

	/**
	 * Each hex digit becomes exactly four binary digits, so "A3" becomes "10100011"; null or
	 * odd-length input returns null.
	 */
	public static String hexString2binaryString(String hexString){
		if (hexString == null || hexString.length() % 2 != 0)
			return null;
		String bString = "", tmp;
		for (int i = 0; i < hexString.length(); i++){
			tmp =
					"0000"
							+ Integer.toBinaryString(Integer.parseInt(hexString
							.substring(i, i + 1), 16));
			bString += tmp.substring(tmp.length() - 4);
		}
		return bString;
	}



	/**
	 *  获取发送的byte
	 * @param position 发送的数字
	 * @return
	 */
	private byte getbyte(int position){
		// Counting up position times in a byte wraps past 127, matching a byte cast: 23 gives 23,
		// 200 gives -56, and zero or negative gives 0.
		byte cmd=0;
		for(int i=0;i<position;i++){
			cmd++;
		}
		return cmd;
	}

	/**
	 *  获取发送的byte
	 * @param position 发送的数字转自Int
	 * @return
	 */
	private byte getbyteInter(int position){
		// Returns element 3 of ConvertHelper.intToBytes for the position.
		byte[] cmd=ConvertHelper.intToBytes(position);
		return cmd[3];
	}



	/**
	 * Posts one error report to HttpUrl.UPLOAD_ERROR_WATCH_INFO with the stored Authorization
	 * header and four form fields; success and failure are only logged and nothing is retried.
	 */
	public class UpdateErrorInfo implements Runnable{

		private String DataType;
		private String ErrorNote;
		private String Data;
		private String mac;


		public UpdateErrorInfo(String Datatype,String ErrorNote,String Data, String mac) {
			this.DataType=Datatype;
			this.ErrorNote=ErrorNote;
			this.Data=Data;
			this.mac=mac;
		}

		@Override
		public void run() {
			RequestParams requestParams = new RequestParams();
			requestParams.addHeader("Authorization",mAuthroized);
			requestParams.addBodyParameter("DataType", DataType);
			requestParams.addBodyParameter("ErrorNote", ErrorNote);
			requestParams.addBodyParameter("Data", Data.toString());
			requestParams.addBodyParameter("Mac", mac);

			mHttpUtils.send(HttpRequest.HttpMethod.POST,
					HttpUrl.UPLOAD_ERROR_WATCH_INFO,
					requestParams, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException err, String arg1) {
							LoggerUtil.i("日期异常，信息上传失败="+err.getExceptionCode());
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							LoggerUtil.i("日期异常，信息上传成功");

						}
					});
		}

	}

}
