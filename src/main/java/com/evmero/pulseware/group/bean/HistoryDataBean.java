/*
 * One day's step, calorie and distance totals with its day name and date. Sorting a list of these
 * puts the largest Date string first.
 */
package com.evmero.pulseware.group.bean;

public class HistoryDataBean implements Comparable{
	private String DayName;
	private String Step;
	private String Cal;
	private String Dis;
	private String Date;

	public String getDayName() {
		return DayName;
	}
	public void setDayName(String dayName) {
		DayName = dayName;
	}
	public String getStep() {
		return Step;
	}
	public void setStep(String step) {
		Step = step;
	}
	public String getCal() {
		return Cal;
	}
	public void setCal(String cal) {
		Cal = cal;
	}
	public String getDis() {
		return Dis;
	}
	public void setDis(String dis) {
		Dis = dis;
	}
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}

	@Override
	public int compareTo(Object another) {
		HistoryDataBean healthData = (HistoryDataBean)another;
		// Descending string comparison of Date: for equal-width date strings the later one sorts
		// first, and a null Date throws a NullPointerException.
		int state = Date.compareTo(healthData.getDate());
		return -state;
	}
	
}
