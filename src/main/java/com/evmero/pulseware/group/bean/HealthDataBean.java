/*
 * A user's daily health summary held as strings: steps against a target, calories, heart rate,
 * distance, blood pressure, sleep, date, a data count and a health score. There is no constructor
 * taking values, so every field stays null until its setter runs. Callers must parse the numeric
 * fields themselves.
 */
package com.evmero.pulseware.group.bean;

public class HealthDataBean {
	private String UserId;
	private String Step;
	private String TargetStep;
	private String Cal;
	private String DayHeart;
	private String Dis;
	private String Systolic;
	private String Diastolic;
	private String Sleep;
	private String Date;
	/**
	 * Stored as a string like the others; nothing here parses or checks it.
	 */
	private String DataNumCount;
	private String DayHealthScore;
	
	public String getDayHealthScore() {
		return DayHealthScore;
	}
	public void setDayHealthScore(String dayHealthScore) {
		DayHealthScore = dayHealthScore;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getStep() {
		return Step;
	}
	public void setStep(String step) {
		Step = step;
	}
	public String getTargetStep() {
		return TargetStep;
	}
	public void setTargetStep(String targetStep) {
		TargetStep = targetStep;
	}
	public String getCal() {
		return Cal;
	}
	public void setCal(String cal) {
		Cal = cal;
	}
	public String getDayHeart() {
		return DayHeart;
	}
	public void setDayHeart(String dayHeart) {
		DayHeart = dayHeart;
	}
	public String getDis() {
		return Dis;
	}
	public void setDis(String dis) {
		Dis = dis;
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
	public String getSleep() {
		return Sleep;
	}
	public void setSleep(String sleep) {
		Sleep = sleep;
	}
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public String getDataNumCount() {
		return DataNumCount;
	}
	public void setDataNumCount(String dataNumCount) {
		DataNumCount = dataNumCount;
	}
	/**
	 * Prints the fields from UserId through DataNumCount in declaration order, for logging.
	 */
	@Override
	public String toString() {
		return "HealthDataBean [UserId=" + UserId + ", Step=" + Step
				+ ", TargetStep=" + TargetStep + ", Cal=" + Cal + ", DayHeart="
				+ DayHeart + ", Dis=" + Dis + ", Systolic=" + Systolic
				+ ", Diastolic=" + Diastolic + ", Sleep=" + Sleep + ", Date="
				+ Date + ", DataNumCount=" + DataNumCount + "]";
	}
	
	
}
