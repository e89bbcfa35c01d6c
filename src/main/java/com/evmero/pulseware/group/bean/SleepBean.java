/*
 * One day's sleep record with total, deep and light durations, kept as strings. Sorting a list of
 * these puts the largest Date string first.
 */
package com.evmero.pulseware.group.bean;

public class SleepBean implements Comparable{
	private String DayName; //星期
	private String Date; //日期
	private String DaySleep;  //睡眠 分钟
	private String Deep; //深睡 分钟
	private String Light; //浅睡  分钟
	

	public SleepBean() {
		super();
	}

	public String getDayName() {
		return DayName;
	}
	public void setDayName(String dayName) {
		DayName = dayName;
	}
	public String getDaySleep() {
		return DaySleep;
	}
	public void setDaySleep(String daySleep) {
		DaySleep = daySleep;
	}
	public String getDeep() {
		return Deep;
	}
	public void setDeep(String deep) {
		Deep = deep;
	}
	public String getLight() {
		return Light;
	}
	public void setLight(String light) {
		Light = light;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	@Override
	public int compareTo(Object another) {
		SleepBean sleep = (SleepBean)another;
		// Negated string comparison of Date, giving newest first for equal-width date strings; a
		// null Date on either side throws.
		int state = Date.compareTo(sleep.getDate());
		return -state;
	}
	
}
