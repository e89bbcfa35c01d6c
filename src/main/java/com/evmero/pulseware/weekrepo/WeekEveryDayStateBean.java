/*
 * Carries one day's figures inside a weekly report: a day number, a step total, heart and
 * sleep-heart averages, sleep and deep-sleep totals, blood-pressure averages and three int
 * "really" values, all behind plain accessors. Its natural ordering uses daynum alone, so sorting
 * a list of these puts it in day order.
 */
package com.evmero.pulseware.weekrepo;

/**周对象中每天的状态*/
public class WeekEveryDayStateBean implements
		Comparable {
	/**日子序号*/
	private int daynum;
	private int totalsteps;
	/**心跳平均值*/
	private int averageheart;
	private int averagesleepheart;

	private int heartreally;

	/**
	 * The only float fields; every other field is an int and reads 0 when unset.
	 */
	private float totalsleeptime;
	private float totaldeepsleeptime;

	private int averagehighblood;
	private int averagelowblood;
	private int bloodreally;
	/**
	 * These accessors come before the sleepheartreally declaration, which Java permits.
	 */
	public int getSleepheartreally() {
		return sleepheartreally;
	}
	public void setSleepheartreally(int sleepheartreally) {
		this.sleepheartreally = sleepheartreally;
	}
	/**睡眠心率*/
	private int sleepheartreally;
	
	public int getDaynum() {
		return daynum;
	}
	public void setDaynum(int daynum) {
		this.daynum = daynum;
	}
	public int getTotalsteps() {
		return totalsteps;
	}
	public void setTotalsteps(int totalsteps) {
		this.totalsteps = totalsteps;
	}
	public int getAverageheart() {
		return averageheart;
	}
	public void setAverageheart(int averageheart) {
		this.averageheart = averageheart;
	}
	public int getAveragesleepheart() {
		return averagesleepheart;
	}
	public void setAveragesleepheart(int averagesleepheart) {
		this.averagesleepheart = averagesleepheart;
	}
	public int getHeartreally() {
		return heartreally;
	}
	public void setHeartreally(int heartreally) {
		this.heartreally = heartreally;
	}
	public float getTotalsleeptime() {
		return totalsleeptime;
	}
	public void setTotalsleeptime(float totalsleeptime) {
		this.totalsleeptime = totalsleeptime;
	}
	public float getTotaldeepsleeptime() {
		return totaldeepsleeptime;
	}
	public void setTotaldeepsleeptime(float totaldeepsleeptime) {
		this.totaldeepsleeptime = totaldeepsleeptime;
	}
	public int getAveragehighblood() {
		return averagehighblood;
	}
	public void setAveragehighblood(int averagehighblood) {
		this.averagehighblood = averagehighblood;
	}
	public int getAveragelowblood() {
		return averagelowblood;
	}
	public void setAveragelowblood(int averagelowblood) {
		this.averagelowblood = averagelowblood;
	}
	public int getBloodreally() {
		return bloodreally;
	}
	public void setBloodreally(int bloodreally) {
		this.bloodreally = bloodreally;
	}
	@Override
	public String toString() {
		// sleepheartreally is not included in this output.
		return "WeekEveryDayStateBean [daynum=" + daynum + ", totalsteps="
				+ totalsteps + ", averageheart=" + averageheart
				+ ", averagesleepheart=" + averagesleepheart + ", heartreally="
				+ heartreally + ", totalsleeptime=" + totalsleeptime
				+ ", totaldeepsleeptime=" + totaldeepsleeptime
				+ ", averagehighblood=" + averagehighblood
				+ ", averagelowblood=" + averagelowblood + ", bloodreally="
				+ bloodreally + "]";
	}
	
	/**按日子序号排序*/
	@Override
	public int compareTo(Object another) {
		// Raw Comparable, so an argument of another type throws ClassCastException here, and null
		// passes the cast but throws NullPointerException at getDaynum.
		WeekEveryDayStateBean heart = (WeekEveryDayStateBean)another;
		// Negative when this day comes first: daynum 2 against 5 gives -3, so day 2 sorts ahead;
		// equal day numbers give 0 with no further tie-break.
		int state = this.daynum - heart.getDaynum();
		return state;
	}
	
	
	
}
