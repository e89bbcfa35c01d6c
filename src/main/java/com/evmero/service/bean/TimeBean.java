package com.evmero.service.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Calendar;
import java.util.Date;

/**
 * A day and clock kept as its own row; the beans hold it in a column and save it first.
 * A new TimeBean starts at the current day and clock, so a caller that sets only some fields
 * (the half-hour rates set month, day, hour and minute) keeps the current values for the rest.
 */
@Table(name = "Times")
public class TimeBean extends Model {
	@Column(name = "years")
	private int year;
	@Column(name = "months")
	private int month;
	@Column(name = "days")
	private int day;
	@Column(name = "hours")
	private int hour;
	@Column(name = "minutes")
	private int minute;
	/** Only the watch's charge and reset records carry these; they are not stored. */
	private int second;
	private int week;

	public TimeBean() {
		super();
		Calendar c = Calendar.getInstance();
		this.year = c.get(Calendar.YEAR);
		this.month = c.get(Calendar.MONTH) + 1;
		this.day = c.get(Calendar.DAY_OF_MONTH);
		this.hour = c.get(Calendar.HOUR_OF_DAY);
		this.minute = c.get(Calendar.MINUTE);
	}

	public TimeBean(int year, int month, int day, int hour, int minute) {
		super();
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
	}

	public TimeBean(int year, int month, int day, int hour, int minute, int second, int week) {
		this(year, month, day, hour, minute);
		this.second = second;
		this.week = week;
	}

	public static String getTwoStr(int value) {
		return value < 10 ? "0" + value : "" + value;
	}

	/** yyyy-MM-dd, the same form as DateUtil.getToday() */
	public String getDateForDb() {
		return year + "-" + getTwoStr(month) + "-" + getTwoStr(day);
	}

	/** HH:mm */
	public String getColck() {
		return getTwoStr(hour) + ":" + getTwoStr(minute);
	}

	/** yyyy-MM-dd HH:mm, sorts in time order */
	public String getDateAndClockForDb() {
		return getDateForDb() + " " + getColck();
	}

	/** yyyy-MM-dd HH:mm, the form the server sends and takes */
	public String getDateAndClockForSleep() {
		return getDateForDb() + " " + getColck();
	}

	/** yyyy-MM-dd_HH-mm, part of a file name */
	public String getDateAndClockForADC() {
		return getDateForDb() + "_" + getTwoStr(hour) + "-" + getTwoStr(minute);
	}

	/** MM-dd HH:mm */
	public String getDateForSleepshow() {
		return getTwoStr(month) + "-" + getTwoStr(day) + " " + getColck();
	}

	/** Minutes since midnight */
	public int getHMValue() {
		return hour * 60 + minute;
	}

	public Date getUtilDate() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, minute, second);
		return c.getTime();
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	@Override
	public String toString() {
		return "TimeBean [" + getDateAndClockForDb() + ":" + getTwoStr(second) + ", week=" + week + "]";
	}
}
