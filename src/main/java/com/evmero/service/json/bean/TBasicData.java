/*
 * Holds one set of self-test scores as seven strings. Beside each plain getter is an int getter
 * that hands the stored string to VeeUtil.getInterValue on every call. Nothing is parsed or cached
 * when the object is built or a setter runs, so the int view of a field always follows the latest
 * stored string.
 */
package com.evmero.service.json.bean;

import com.evmero.util.VeeUtil;

/*自测数据格式*/
public class TBasicData {

	private String HeartRate,DayHealthScore,
	DayHeartScore,DaySleepScore,DaySportScore,DayBloodScore,DayHeartBasicScore;//自测数据部分

	/**
	 * This is the only constructor, so the object cannot be built empty. All seven parameters are
	 * String, so swapping two arguments still compiles and stores a value under the wrong field.
	 */
	public TBasicData(String heartRate, String dayHealthScore,
			String dayHeartScore, String daySleepScore, String daySportScore,
			String dayBloodScore, String dayHeartBasicScore) {
		super();
		HeartRate = heartRate;
		DayHealthScore = dayHealthScore;
		DayHeartScore = dayHeartScore;
		DaySleepScore = daySleepScore;
		DaySportScore = daySportScore;
		DayBloodScore = dayBloodScore;
		DayHeartBasicScore = dayHeartBasicScore;
	}

	public String getHeartRate() {
		return HeartRate;
	}
	//int型数据
	public int getIntHeartRate() {
		// The string is converted again on each call, and the result for a null or non-numeric
		// value is whatever VeeUtil.getInterValue returns for it. The other six int getters work
		// the same way on their own fields.
		return VeeUtil.getInterValue(HeartRate);
	}

	public void setHeartRate(String heartRate) {
		HeartRate = heartRate;
	}

	public String getDayHealthScore() {
		return DayHealthScore;
	}
	//int型数据
	public int getIntDayHealthScore() {
		return VeeUtil.getInterValue(DayHealthScore);
	}

	public void setDayHealthScore(String dayHealthScore) {
		// Replacing the string here also changes what getIntDayHealthScore returns, because the
		// int is derived on read and never stored.
		DayHealthScore = dayHealthScore;
	}

	public String getDayHeartScore() {
		return DayHeartScore;
	}
	//int型数据
	public int getIntDayHeartScore() {
		return VeeUtil.getInterValue(DayHeartScore);
	}

	public void setDayHeartScore(String dayHeartScore) {
		DayHeartScore = dayHeartScore;
	}

	public String getDaySleepScore() {
		return DaySleepScore;
	}
	//int型数据
	public int getIntDaySleepScore() {
		return VeeUtil.getInterValue(DaySleepScore);
	}

	public void setDaySleepScore(String daySleepScore) {
		DaySleepScore = daySleepScore;
	}

	public String getDaySportScore() {
		return DaySportScore;
	}
	//int型数据
	public int getIntDaySportScore() {
		return VeeUtil.getInterValue(DaySportScore);
	}

	public void setDaySportScore(String daySportScore) {
		DaySportScore = daySportScore;
	}

	public String getDayBloodScore() {
		return DayBloodScore;
	}
	//int型数据
	public int getIntDayBloodScore() {
		return VeeUtil.getInterValue(DayBloodScore);
	}

	public void setDayBloodScore(String dayBloodScore) {
		DayBloodScore = dayBloodScore;
	}

	public String getDayHeartBasicScore() {
		return DayHeartBasicScore;
	}
	//int型数据
	public int getIntDayHeartBasicScore() {
		return VeeUtil.getInterValue(DayHeartBasicScore);
	}

	public void setDayHeartBasicScore(String dayHeartBasicScore) {
		DayHeartBasicScore = dayHeartBasicScore;
	}

	@Override
	public String toString() {
		// Prints the raw stored strings, not the int values the getInt methods would give.
		return "TBasicData [HeartRate=" + HeartRate + ", DayHealthScore="
				+ DayHealthScore + ", DayHeartScore=" + DayHeartScore
				+ ", DaySleepScore=" + DaySleepScore + ", DaySportScore="
				+ DaySportScore + ", DayBloodScore=" + DayBloodScore
				+ ", DayHeartBasicScore=" + DayHeartBasicScore + "]";
	}
}
