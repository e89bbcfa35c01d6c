/*
 * One blood-pressure record held as strings, with DayName and Date alongside the readings; sorting
 * a list of these puts the largest Date string first.
 */
package com.evmero.pulseware.group.bean;

public class BloodBean implements Comparable{
	private String DayName;	//日期
	private String Systolic;	//收缩压
	private String Diastolic;  //舒张压
	private String Vein; //脉搏
	private String Date; //数据产生日期

	public BloodBean() {
		super();
	}

	public String getDayName() {
		return DayName;
	}
	public void setDayName(String dayName) {
		DayName = dayName;
	}
	public String getSystolic() {
		return Systolic;
	}
	public void setSystolic(String systolic) {
		Systolic = systolic;
	}
	public String getDiastolic() {
		return Diastolic;
	}
	public void setDiastolic(String diastolic) {
		Diastolic = diastolic;
	}
	public String getVein() {
		return Vein;
	}
	public void setVein(String vein) {
		Vein = vein;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	@Override
	public int compareTo(Object another) {
		BloodBean blood = (BloodBean)another;
		// Plain string comparison of Date, negated for descending order. For equal-width date
		// strings the later date comes first. A null Date on either side throws a
		// NullPointerException.
		int state = Date.compareTo(blood.getDate());
		return -state;
	}
	
}
