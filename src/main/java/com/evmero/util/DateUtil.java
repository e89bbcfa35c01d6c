/*
 * Formats the current moment or a day string with fresh SimpleDateFormat objects, and shifts
 * yyyy-MM-dd days by whole days through Calendar.
 */
package com.evmero.util;

import com.evmero.service.bean.TimeBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Days are "yyyy-MM-dd", the form TimeBean.getDateForDb gives and the callers substring.
 */
public class DateUtil {
	private final static String DAY_FORMAT = "yyyy-MM-dd";

	private static String format(String pattern, Date date) {
		// Locale.ENGLISH keeps digits and month text fixed whatever the device language, and a new
		// formatter per call means no instance is shared between threads.
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
	}

	/**
	 * 今天 yyyy-MM-dd
	 */
	public static String getToday() {
		return format(DAY_FORMAT, new Date());
	}

	/**
	 * 系统日期 yyyy-MM-dd
	 */
	public static String getSystemDay() {
		return getToday();
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime() {
		return format("yyyy-MM-dd HH:mm:ss", new Date());
	}

	/**
	 * 当前时间 yyyyMMddHHmmss，设置手环时间按位截取
	 */
	public static String getSystemTimeSimple() {
		return format("yyyyMMddHHmmss", new Date());
	}

	/**
	 * 与date相隔offset天的日期，date为yyyy-MM-dd
	 */
	public static String getOffsetDate(String date, int offset) {
		SimpleDateFormat sdf = new SimpleDateFormat(DAY_FORMAT, Locale.ENGLISH);
		try {
			Calendar calendar = Calendar.getInstance();
			// Calendar carries the offset across month and year ends, e.g. one day before the
			// first of a month gives the last day of the previous month.
			calendar.setTime(sdf.parse(date));
			calendar.add(Calendar.DAY_OF_MONTH, offset);
			return sdf.format(calendar.getTime());
		} catch (ParseException e) {
			LoggerUtil.e(e);
			// Unparsable input is logged and returned unchanged, so callers still get a string.
			return date;
		}
	}

	/**
	 * 今天、昨天、前天
	 */
	public static String[] getLastThreeDay() {
		String today = getToday();
		return new String[] { today, getOffsetDate(today, -1), getOffsetDate(today, -2) };
	}

	/**
	 * 当前时间的TimeBean，月份从1开始
	 */
	public static TimeBean getTimeBean() {
		Calendar c = Calendar.getInstance();
		// Calendar months start at 0, hence the +1.
		return new TimeBean(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}
}
