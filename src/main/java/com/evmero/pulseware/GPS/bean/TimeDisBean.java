/*
 * Holds one time difference as a total and its day, hour and min parts; total and day are stored
 * but have no getter.
 */
package com.evmero.pulseware.GPS.bean;

/**
 * 两个时间的差：总毫秒数，以及拆成的天、时、分、秒
 */
public class TimeDisBean {
	private long total;
	private long day;
	private long hour;
	private long min;
	private long s;

	public TimeDisBean(long total, long day, long hour, long min, long s) {
		this.total = total;
		this.day = day;
		this.hour = hour;
		this.min = min;
		this.s = s;
	}

	public long getHour() {
		return hour;
	}

	public long getMin() {
		return min;
	}

	public long getS() {
		return s;
	}
}
