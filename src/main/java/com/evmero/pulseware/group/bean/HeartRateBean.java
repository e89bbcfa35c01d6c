/*
 * One day's heart-rate value with its day name and full date. Lists of these sort newest first by
 * raw date string.
 */
package com.evmero.pulseware.group.bean;

public class HeartRateBean implements Comparable{
	private String DayName; //日期
	private String DayHeart;  //心率值
	private String Date; //完整日期
	

	public String getDayName() {
		return DayName;
	}
	public void setDayName(String dayName) {
		DayName = dayName;
	}
	public String getDayHeart() {
		return DayHeart;
	}
	public void setDayHeart(String dayHeart) {
		DayHeart = dayHeart;
	}

	public String getDate() {
		// Strings longer than nine characters lose their first five, so "yyyy-MM-dd" becomes
		// "MM-dd". Shorter strings are returned whole, and a null Date throws.
		if(Date.length() > 9) {
			return Date.substring(5);
		}
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	@Override
	public int compareTo(Object another) {
		HeartRateBean heart = (HeartRateBean)another;
		// Compares the raw field rather than getDate, so sorting uses the full string, year
		// included.
		int state = Date.compareTo(heart.Date);
		return -state;
	}
	
}
