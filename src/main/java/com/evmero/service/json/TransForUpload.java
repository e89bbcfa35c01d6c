/*
 * Builds the JSON upload request for one day of device data from stored beans. converToJson calls
 * one helper per section and puts the results under the request keys next to UUID, Date and
 * DataVersion. Heart, sleep and raw daily entries whose marker field equals 255 are left out. For
 * today's date, getOrigDataArray keeps an upload mark in SharedPreferences, keyed by day, account
 * and device address. That mark makes each call send only raw entries newer than those already
 * sent, and the mark moves as entries are read.
 */
package com.evmero.service.json;

import android.content.Context;

import com.evmero.service.bean.AngiocarpyBean;
import com.evmero.service.bean.BasicData;
import com.evmero.service.bean.HalfHourRate;
import com.evmero.service.bean.OriginalDailyBean;
import com.evmero.service.bean.SleepBean;
import com.evmero.service.bean.SportBean;
import com.evmero.util.DateUtil;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.VeeUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransForUpload {

    private static final int ZERO = 0;
    /**
     * Entries whose rate, deep sleep time or diastolic value equals this 255 are left out of the
     * upload.
     */
    private static final int FF = 255;

    private Context mContext;
    private String deviceUUID;
    private String date;
    private String dataVersion;

    private SportBean sport;

    private List<HalfHourRate> heartList;
    private List<SleepBean> sleepList;
    private List<AngiocarpyBean> angioList;
    private List<OriginalDailyBean> dailyList;
    private BasicData basicData;

    /**
     * The lists and beans are held as passed in; converToJson reads them when called.
     */
    public TransForUpload(Context context, String deviceUUID, String date, String dataVersion, List<OriginalDailyBean> dailyList, SportBean sport, List<HalfHourRate> heartsList, List<SleepBean> sleepList, List<AngiocarpyBean> angioList, BasicData basicData) {
        this.mContext = context;
        this.deviceUUID = deviceUUID;
        this.date = date;
        this.dataVersion = dataVersion;
        this.sport = sport;
        this.heartList = heartsList;
        this.dailyList = dailyList;
        this.sleepList = sleepList;
        this.angioList = angioList;
        this.basicData = basicData;
    }

	/**
	 * All section helpers run before any key is put, so getOrigDataArray updates its stored upload
	 * mark even if a later put fails.
	 */
	public JSONObject converToJson(String height) {
        JSONObject requestObject = new JSONObject();
        JSONObject sportObject = getSport(height);
        JSONArray halfHourHeartArray = getHeartArray();
        JSONArray sleepArray = getSleepArray();
        JSONArray origDataTwoArray = getOrigDataArray();
        JSONArray angioArray = getAngioArray();
        JSONObject basicDataObject = getBasicArray();

		try {
            LoggerUtil.e("提交日期D: " + date);
            requestObject.put("UUID", deviceUUID);
            requestObject.put("Date", date);
            requestObject.put("DataVersion", dataVersion);
            // getSport returns an empty object when there is no sport bean, so the Sport key is
            // added only when one exists.
            if (sport != null) {
                requestObject.put("Sport", sportObject);
            }
            // The array helpers return an array in every case, so an empty list is sent as an
            // empty array.
            if (halfHourHeartArray != null) {
                requestObject.put("FiveHearts", halfHourHeartArray);
            }
            if (sleepArray != null) {
                requestObject.put("Sleeps", sleepArray);
            }
            if (origDataTwoArray != null) {
                requestObject.put("OrigDataTwos", origDataTwoArray);
            }

            if (angioArray != null) {
                requestObject.put("Bloods", angioArray);
            }
            if (basicDataObject != null) {
                requestObject.put("BasicData", basicDataObject);
            }


		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestObject;
	}

    private JSONObject getSport(String height) {
        JSONObject sportObject = new JSONObject();
        if (sport != null) {
            try {
                // Height is a string parsed by VeeUtil; calories and distance are both derived
                // from the step count and this height.
                float pHeight = VeeUtil.getFloatValue(height);
                int count = sport.getStepCount();
                sportObject.put("Step", sport.getStepCount());
                sportObject.put("Cal", VeeUtil.getKcal(count, pHeight));
                sportObject.put("Dis", VeeUtil.getDistance(count, pHeight));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sportObject;
    }

    private JSONArray getHeartArray() {
        JSONArray halfHourHeartArray = new JSONArray();
        if (heartList != null && !heartList.isEmpty()) {
            for (int i = 0; i < heartList.size(); i++) {
                HalfHourRate pHalfHourRate = heartList.get(i);
                if (pHalfHourRate.getRate() != FF) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Time is sent as the clock string only; the date travels once at the top
                        // level.
                        jsonObject.put("Time", pHalfHourRate.getTime().getColck());
                        jsonObject.put("HeartValue", pHalfHourRate.getRate());
                        jsonObject.put("SportValue", pHalfHourRate.getSportValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    halfHourHeartArray.put(jsonObject);
                }
            }
        }
        return halfHourHeartArray;
    }

    private JSONArray getSleepArray() {
        JSONArray sleepArray = new JSONArray();
        if (sleepList != null && !sleepList.isEmpty()) {
            for (SleepBean sleep : sleepList) {
                if (sleep.getDeepSleepTime() != FF) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        double deepSleepHour = VeeUtil.getDoubleVaule(sleep.getDeepSleepTime(), 60, 3);
                        double lowSleepHour = VeeUtil.getDoubleVaule(sleep.getLowSleepTime(), 60, 3);
                        // Deep, Light, Quality and GetUpNum are sent as strings via ""
                        // concatenation, while HeartBasic goes as a number taken from the
                        // calibration value.
                        jsonObject.put("Deep", "" + deepSleepHour);
                        jsonObject.put("Light", "" + lowSleepHour);
                        jsonObject.put("SleepTime", sleep.getSleepDown().getDateAndClockForSleep());
                        jsonObject.put("WakeTime", sleep.getSleepUp().getDateAndClockForSleep());
                        jsonObject.put("Quality", "" + sleep.getSleepQulity());
                        jsonObject.put("Line", sleep.getSleepLine());
                        jsonObject.put("GetUpNum", "" + sleep.getWakeCount());
                        jsonObject.put("HeartBasic", sleep.getCali_value());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sleepArray.put(jsonObject);
                }
            }
        }
        return sleepArray;
    }

    private JSONArray getOrigDataArray() {
        JSONArray originArray = new JSONArray();

        // Stays -1 for any date other than today, so every entry passes the HM check and the
        // stored mark is neither read nor changed.
        int lastUploadTime = -1;
        String today = DateUtil.getToday();
        boolean istoday = date.equals(today);
        if (istoday) {
            String currentAccount = SharedPreferencesUtil.getString(mContext, "info_person_account", "");
            String cuurentMac = SharedPreferencesUtil.getString(mContext, "device_address", "");
            String lastUploadDay = SharedPreferencesUtil.getString(mContext, "info_today_origindaily_day", "");
            String lastUploadPerson = SharedPreferencesUtil.getString(mContext, "info_today_origindaily_person", "");
            String lastUploadMac = SharedPreferencesUtil.getString(mContext, "info_today_origindaily_mac", "");
            boolean isSameDay = lastUploadDay.equals(today);
            boolean isSamePerson = lastUploadPerson.equals(currentAccount);
            boolean isSameMac = lastUploadMac.equals(cuurentMac);
            // The stored mark is reused only when day, account and device address all match;
            // switching account or device on the same day starts again from 0.
            if (isSameDay && isSamePerson && isSameMac) {
                lastUploadTime = SharedPreferencesUtil.getInt(mContext, "info_today_origindaily_time", ZERO);
            } else {
                lastUploadTime = ZERO;
                SharedPreferencesUtil.saveString(mContext, "info_today_origindaily_day", today);
                SharedPreferencesUtil.saveString(mContext, "info_today_origindaily_person", currentAccount);
                SharedPreferencesUtil.saveString(mContext, "info_today_origindaily_mac", cuurentMac);
            }
        }

        if (dailyList != null && !dailyList.isEmpty()) {
            for (int i = 0; i < dailyList.size(); i++) {
                OriginalDailyBean pDaily = dailyList.get(i);
                int itemHMvalue = pDaily.getmTime().getHMValue();
                if (istoday) {
                    // Example: stored mark 600 and entry HM values 590, 600, 615, 630 give 590 and
                    // 600 skipped, then 615 and 630 sent, ending with mark 630; an entry smaller
                    // than one before it in the list is skipped too.
                    if (itemHMvalue <= lastUploadTime) {
                        continue;
                    } else {
                        lastUploadTime = itemHMvalue;
                        // The mark is saved for every entry passed, even one then left out by the
                        // diastolic check below, and before any upload result is known.
                        SharedPreferencesUtil.saveInt(mContext, "info_today_origindaily_time", lastUploadTime);
                    }
                }
                // Only a diastolic value of 255 drops the entry; other fields are sent as stored.
                if (pDaily.getDiastolicValue() != FF) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("Time", pDaily.getmTime().getColck());
                        jsonObject.put("HeartValue", pDaily.getRateValue());
                        jsonObject.put("SportValue", pDaily.getSportValue());
                        jsonObject.put("Step", pDaily.getStepValue());
                        jsonObject.put("systolic", pDaily.getSystolicValue());
                        jsonObject.put("diastolic", pDaily.getDiastolicValue());
                        jsonObject.put("HeartChange", pDaily.getRateChange());
                        // The four protect fields are sent under the keys TestMode, TempOne,
                        // TempTwo and Wear in that order.
                        jsonObject.put("TestMode", pDaily.getProtect_one());
                        jsonObject.put("TempOne", pDaily.getProtect_two());

                        jsonObject.put("TempTwo", pDaily.getProtect_three());
                        jsonObject.put("Wear", pDaily.getProtect_four());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    originArray.put(jsonObject);
                }
            }
        }
        return originArray;
    }

	public JSONArray getAngioArray(){
		JSONArray angioArray = new JSONArray();
        // Unlike the other arrays, blood readings get no 255 check; each stored reading is sent.
        if (angioList != null && !angioList.isEmpty()) {
            for (int i = 0; i < angioList.size(); i++) {
                AngiocarpyBean pAngio = angioList.get(i);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Time", pAngio.getTime().getColck());
                    jsonObject.put("systolic", pAngio.getHighPressure());
                    jsonObject.put("diastolic", pAngio.getLowPressure());
                    jsonObject.put("vein", pAngio.isManual());
                    // IsManual is always the string "N", whatever the bean holds.
                    jsonObject.put("IsManual", "N");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                angioArray.put(jsonObject);
            }
        }
		return angioArray;
	}

    /**
     * Seven day-score fields are copied one to one from the stored BasicData into a single object.
     */
    public JSONObject getBasicArray() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("HeartRate", basicData.getHeartRate());
            jsonObject.put("DayHealthScore", basicData.getDayHealthScore());
            jsonObject.put("DayHeartScore", basicData.getDayHeartScore());
            jsonObject.put("DaySleepScore", basicData.getDaySleepScore());
            jsonObject.put("DaySportScore", basicData.getDaySportScore());
            jsonObject.put("DayBloodScore", basicData.getDayBloodScore());
            jsonObject.put("DayHeartBasicScore", basicData.getDayHeartBasicScore());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
