/*
 * Turns one downloaded day of device data, given as a JSON string, into database rows. saveToSQL
 * parses the string into a TranBean. It then sets the day's date (timebean) and the device
 * address, which every later save step relies on. Sport, heart-rate, sleep, blood-pressure and
 * basic-score sections are each filtered and stored, the lists inside ActiveAndroid transactions.
 * Last, a DataVersion row is written for days other than today. The get*TimeBean helpers split
 * fixed-width date and clock strings into TimeBean fields.
 */
package com.evmero.service.json;

import com.activeandroid.ActiveAndroid;
import com.google.gson.Gson;
import com.evmero.service.bean.AngiocarpyBean;
import com.evmero.service.bean.BasicData;
import com.evmero.service.bean.DataVersion;
import com.evmero.service.bean.HalfHourRate;
import com.evmero.service.bean.SleepBean;
import com.evmero.service.bean.SportBean;
import com.evmero.service.bean.TimeBean;
import com.evmero.service.json.bean.TBasicData;
import com.evmero.service.json.bean.TBlood;
import com.evmero.service.json.bean.TRate;
import com.evmero.service.json.bean.TSleep;
import com.evmero.service.json.bean.TSport;
import com.evmero.service.json.bean.TranBean;
import com.evmero.util.DateUtil;
import com.evmero.util.LoggerUtil;
import com.evmero.util.StringUtils;
import com.evmero.util.VeeUtil;

import java.util.ArrayList;
import java.util.List;

public class TransForDownload {

    /**
     * Date of the downloaded day, set by saveToSQL. Every save method and getBloodTimeBean read
     * it, so it must be set before any of them run; it is null until then.
     */
    private TimeBean timebean;
    /**
     * The payload's UUID, or the constructor's address when the UUID is empty (see getAddress).
     */
    private String bluetoothAddress;
    private String dataVersion;
	private String mContent;
    private String account;
	private String address;
    /**
     * Starts at 0 and is changed only when the payload holds a non-empty sleep list.
     */
    private int sleepCount;

    TranBean mTran;
    private Gson mGson;

	public TransForDownload(String mConent, String address, String account){
		this.mContent = mConent;
        this.account = account;
		this.address = address;
        this.sleepCount = 0;
		this.mGson = new Gson();
	}

	public void saveToSQL(){
        LoggerUtil.i("saveToSQL="+mContent);
        // A parse error is swallowed; on a fresh instance mTran then stays null and nothing at all
        // is stored.
        try {
            this.mTran = mGson.fromJson(mContent,TranBean.class);
        }catch (Exception e){

        }
		if(mTran != null){
			LoggerUtil.i(mTran.toString());
            // These three fields must be filled before the save calls below, which read timebean
            // and bluetoothAddress.
            timebean = getTime(mTran.getDate());
            dataVersion = mTran.getDataVersion();
            bluetoothAddress = getAddress(mTran.getUUID());
			saveSport(mTran.getSport());
			saveRate(mTran.getFiveHearts());
			saveSleep(mTran.getSleeps());
			saveAngiocary(mTran.getBloods());
            saveBasic(mTran.getBasicData());

            //dataVersion
            List<TSleep> sleepList = mTran.getSleeps();
            if (sleepList != null && !sleepList.isEmpty()) {
                sleepCount = sleepList.size();
            }
            // Plain string equality, so DateUtil.getToday and getDateForDb must produce the same
            // format for today's date to be recognised.
            String today = DateUtil.getToday();
            String date = timebean.getDateForDb();
            boolean istoday = date.equals(today);
            if(!istoday) {
                // Only past days get a version row here; the flag true, the "CONTENT" tag and the
                // sleep count are stored with it.
                DataVersion dv = new DataVersion(this.account, timebean.getDateForDb(), dataVersion, true,"CONTENT",sleepCount);
                dv.save();
            }
		}
	}


	public void saveSport(TSport mSport){
        LoggerUtil.i("saveSport");
		if(mSport!=null){
            // Step from the payload is cast to int, dropping any fraction.
            int step = (int) (mSport.getStep());
            SportBean pSport = new SportBean(account, timebean,step, bluetoothAddress);
            LoggerUtil.i("pSport="+pSport);
            pSport.save();
		}
	}

    public void saveBasic(TBasicData basicData) {
        LoggerUtil.i("saveBasic");
        if (basicData != null) {
            // Only the date is taken from timebean; the rest are copied from the payload's basic
            // section.
            BasicData basic = new BasicData(timebean.getDateForDb(), account, basicData.getIntHeartRate(), basicData.getIntDayHealthScore(), basicData.getIntDayHeartScore(), basicData.getIntDaySleepScore(), basicData.getIntDaySportScore(), basicData.getIntDayBloodScore(), basicData.getIntDayHeartBasicScore());
            LoggerUtil.i("pbasic="+basic);
            basic.save();
        }
	}

	public void saveRate(List<TRate> mFiveRateList){
        LoggerUtil.i("saveRate");
        List<HalfHourRate> hList = new ArrayList<HalfHourRate>();
		// A null or empty list skips the whole method, so no transaction is opened.
		if(mFiveRateList != null && !mFiveRateList.isEmpty()){
			for(TRate TRate : mFiveRateList){
				// Only hour and minute come from the entry; the date is the download day in
				// timebean.
				TimeBean time = getBloodTimeBean(TRate.getTime());
                int rate = VeeUtil.getInterValue(TRate.getHeartValue());
                int SportValues = VeeUtil.getInterValue(TRate.getSportValue());
                // Rates outside 30 to 200 inclusive are dropped, e.g. 29 or 201; the sport value
                // is not checked.
                if (rate >= 30 && rate <= 200) {
                    HalfHourRate halfRate = new HalfHourRate(account, time, rate, SportValues, bluetoothAddress);
                    hList.add(halfRate);
                }
			}
			// 保存列表数据
			ActiveAndroid.beginTransaction();
			try {
				for (HalfHourRate halfHourRate : hList) {
                    // The TimeBean is stored before the rate that holds it, each within the same
                    // transaction.
                    halfHourRate.getTime().save();
                    halfHourRate.save();
				}
				ActiveAndroid.setTransactionSuccessful();
			} finally {
				// Without setTransactionSuccessful (an exception while saving), endTransaction
				// rolls back every row from this list.
				ActiveAndroid.endTransaction();
				hList.clear();
			}
		}
	}

	public void saveSleep(List<TSleep> mSleepList){
        LoggerUtil.i("saveSleep");
        List<SleepBean> slist = new ArrayList<SleepBean>();
        int cali_value = 0;
        int sleepWeightOne = 0;
        int sleepWeightTwo = 0;
        int sleepWeightThree = 0;
        int sleepWeightFour = 0;
        String sleepWakeStart = "";
        String sleepWakeStop = "";

		if(mSleepList != null && !mSleepList.isEmpty()){
			for(TSleep tSleep : mSleepList){
                int sleepQulity = VeeUtil.getInterValue(tSleep.getQuality());
                int wakeCount = VeeUtil.getInterValue(tSleep.getGetUpNum());
                // The entry's HeartBasic becomes the calibration flag, while cali_value stays 0.
                int cali_flag = VeeUtil.getInterValue(tSleep.getHeartBasic());

                double DeepHour = VeeUtil.getDoubleValue(tSleep.getDeep());
                double lightHour = VeeUtil.getDoubleValue(tSleep.getLight());

                // Deep and light hours are turned into ints with a factor of 60 by
                // VeeUtil.getIntVaule.
                int deepSleepTime =  VeeUtil.getIntVaule(DeepHour, 60);
                int lowSleepTime = VeeUtil.getIntVaule(lightHour, 60);

                String sleepLine = tSleep.getLine();
                // Sleep and wake times carry their own full date, unlike the rate and blood
                // entries.
                TimeBean sleepDown = getSleepTimeBean(tSleep.getSleepTime());
                TimeBean sleepUp = getSleepTimeBean(tSleep.getWakeTime());

                // Calibration value, the four weights and the wake start/stop strings are always 0
                // or empty here; only the parsed fields vary per entry.
                SleepBean pSleep = new SleepBean(this.account, cali_flag, cali_value, sleepQulity, sleepWeightOne, sleepWeightTwo, sleepWeightThree, sleepWeightFour, wakeCount, deepSleepTime, lowSleepTime, sleepLine, sleepWakeStart, sleepWakeStop, sleepDown, sleepUp, bluetoothAddress);
                slist.add(pSleep);

			}

			ActiveAndroid.beginTransaction();
			try{
				for(SleepBean sleepBean:slist){
                    LoggerUtil.i("sleepBean="+sleepBean);
                    // Both TimeBeans are saved before the sleep row itself, all inside one
                    // transaction.
                    sleepBean.getSleepUp().save();
                    sleepBean.getSleepDown().save();
                    sleepBean.save();
				}
				ActiveAndroid.setTransactionSuccessful();
			} finally{
				ActiveAndroid.endTransaction();		
				slist.clear();
			}
		}	
	}

	public void saveAngiocary(List<TBlood> mBloodList){
		List<AngiocarpyBean> aList = new ArrayList<AngiocarpyBean>();
		if(mBloodList != null && !mBloodList.isEmpty()){
			for(TBlood TBlood : mBloodList){
                LoggerUtil.i("TBlood.getTime()="+TBlood.getTime());
				TimeBean time = getBloodTimeBean(TBlood.getTime());
                LoggerUtil.i("TBlood.getSystolic()" + TBlood.getSystolic() + ",TBlood.getDiastolic()" + TBlood.getDiastolic() + ",TBlood.getVein()=" + TBlood.getVein());
                int highPressure = VeeUtil.getInterValue(TBlood.getSystolic());
                int lowPressure = VeeUtil.getInterValue(TBlood.getDiastolic());
                int vein = 0;
                boolean isManual = false;
                // only readings up to 08:10 are kept
                if (highPressure >= 60 && highPressure <= 300 && lowPressure >= 20 && lowPressure <= 200 && time.getHour() * 60 + time.getMinute() <= (8 * 60 + 10)) {
                    // Vein is always 0 and isManual always false for downloaded readings.
                    AngiocarpyBean angiocarpy = new AngiocarpyBean(account, time, bluetoothAddress, highPressure, lowPressure, vein, isManual);
                    aList.add(angiocarpy);
                }
			}

			ActiveAndroid.beginTransaction();
			try{
				for(AngiocarpyBean angiocarpyBean:aList){
                    LoggerUtil.i("angiocarpyBean="+angiocarpyBean);
                    angiocarpyBean.getTime().save();
                    angiocarpyBean.save();
				}
				ActiveAndroid.setTransactionSuccessful();
			}finally{
				ActiveAndroid.endTransaction();	
				aList.clear();
			}
		}	
	}


	public TimeBean getTime(String str ){
        TimeBean time = new TimeBean();
        // 2014-12-14
        if(str.length() >= "0000-00-00".length()){
            int year = VeeUtil.getInterValue(str.substring(0, 4));
            int month  = VeeUtil.getInterValue(str.substring(5,7 ));
            int day = VeeUtil.getInterValue(str.substring(8,10));
            time.setYear(year);
            time.setMonth(month);
            time.setDay(day);

        }
        return time;
	}


	public TimeBean getBloodTimeBean(String str){
		TimeBean time = new TimeBean();
        // For "07:45" this gives hour 7, minute 45 on the download day; strings shorter than five
        // characters return an unset TimeBean.
        if(!StringUtils.isEmpty(str) && str.length() >= ("00".length() + ":".length() + "00".length())){
            int hour = VeeUtil.getInterValue(str.substring(0,2));
            int minute = VeeUtil.getInterValue(str.substring(3,5));
            time.setYear(timebean.getYear());
            time.setMonth(timebean.getMonth());
            time.setDay(timebean.getDay());
            time.setHour(hour);
            time.setMinute(minute);

        }
		return time;
	}

    public TimeBean getSleepTimeBean(String str) {
        TimeBean time = new TimeBean();
        // For "2014-12-13 23:30" the first ten characters give the date and characters 11 to 15
        // give the clock; only hour and minute are taken from the getBloodTimeBean result, so its
        // timebean date is ignored.
        if (!StringUtils.isEmpty(str) && str.length() >= ("yyyy-MM-dd".length() + " ".length() + "00:00".length())) {
            TimeBean day = getTime(str.substring(0, "yyyy-MM-dd".length()));
            TimeBean hour = getBloodTimeBean(str.substring("yyyy-MM-dd".length() + " ".length(), "yyyy-MM-dd".length() + " ".length() + "00:00".length()));
            time.setYear(day.getYear());
            time.setMonth(day.getMonth());
            time.setDay(day.getDay());
            time.setHour(hour.getHour());
            time.setMinute(hour.getMinute());
        }
        return time;
    }

    public String getAddress(String str) {
        // An empty UUID falls back to the address given to the constructor.
        if (StringUtils.isEmpty(str)) {
            return this.address;
        }
        return str;
	}

    public String getDate() {
        if (this.timebean != null) {
            return this.timebean.getDateAndClockForSleep();
        }
        // Before saveToSQL has set timebean this returns the four-letter string "null", not a null
        // reference.
        return "null";
    }


}
