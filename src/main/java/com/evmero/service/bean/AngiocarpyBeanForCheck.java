/*
 * Plain holder for seven int values: high and little pressure, a progress value, an over-time
 * value, a test mode and two temp values. It is not an ActiveAndroid model, so nothing here is
 * saved to the database.
 */
package com.evmero.service.bean;

public class AngiocarpyBeanForCheck {
	
	/**
	 * The fields are public, so callers can set them directly and skip the setters.
	 */
	public int highPressure;
	public int littlePressure;
	public int textProgress;
	public int overTime;
	
	public int TestMode;
	public int TempOne;
	public int TempTwo;
	
	
	
	/**
	 * Leaves every field at 0.
	 */
	public AngiocarpyBeanForCheck(){
		
	}
	/**
	 * Assigns the arguments in parameter order; they are ints only, with no range check.
	 */
	public AngiocarpyBeanForCheck(int highPressure,int littlePressure,int textProgress,int overTime,int TestMode,int TempOne,int TempTwo){
		this.highPressure=highPressure;
		this.littlePressure=littlePressure;
		this.textProgress=textProgress;
		this.overTime =overTime;
		this.TestMode = TestMode;
		this.TempOne = TempOne;
		this.TempTwo = TempTwo;
	}
	
	
	public int getTestMode() {
		return TestMode;
	}
	public void setTestMode(int testMode) {
		TestMode = testMode;
	}
	public int getTempOne() {
		return TempOne;
	}
	public void setTempOne(int tempOne) {
		TempOne = tempOne;
	}
	public int getTempTwo() {
		return TempTwo;
	}
	public void setTempTwo(int tempTwo) {
		TempTwo = tempTwo;
	}
	public int getOverTime() {
		return overTime;
	}
	public void setOverTime(int overTime) {
		this.overTime = overTime;
	}
	public int getHighPressure() {
		return highPressure;
	}
	public void setHighPressure(int highPressure) {
		this.highPressure = highPressure;
	}
	public int getLittlePressure() {
		return littlePressure;
	}
	public void setLittlePressure(int littlePressure) {
		this.littlePressure = littlePressure;
	}
	public int getTextProgress() {
		return textProgress;
	}
	public void setTextProgress(int textProgress) {
		this.textProgress = textProgress;
	}
	
	

}
