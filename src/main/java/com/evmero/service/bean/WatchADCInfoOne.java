/*
 * Parses one byte packet of a vascular-age test into a TimeBean, high and low pressure, test
 * progress, finish state, rate value and the totalCnt and currentCnt counters. Single values come
 * from ConvertHelper's int array. The year and the counters come from pairs of hex strings via
 * getIntArr. The converted arrays need at least 20 entries, or the constructor throws
 * ArrayIndexOutOfBoundsException.
 */
package com.evmero.service.bean;

import com.evmero.util.ConvertHelper;

/**
 * 保存血管年龄的第一条数据
 * 
 * @class WatchADCInfoOne
 */
public class WatchADCInfoOne {
	private TimeBean timebean;
	/**
	 * 高压
	 */
	private int highPress;
	/**
	 * 低压
	 */
	private int lowPress;
	/**
	 * 测试的进度
	 */
	private int testProgress;
	/**
	 * 完成状态
	 */
	private int testFinision;
	/**
	 * rate
	 */
	private int rateValue;

	public WatchADCInfoOne() {

	}

	public WatchADCInfoOne(byte[] value) {
		super();
		int[] arr = ConvertHelper.byte2HexToIntArr(value);
		int[] arrThree=getIntArr(value);
		this.timebean = new TimeBean(arrThree[0],arr[4], arr[5], arr[6], arr[7]);
		this.highPress = arr[8];
		this.lowPress = arr[9];
		this.testProgress = arr[10];
		this.testFinision = arr[11];
		this.rateValue = arr[12];
		// totalCnt and currentCnt are declared further down the class but are filled here from
		// getIntArr's second and third results.
		totalCnt=arrThree[1];
		currentCnt=arrThree[2];
	}
	
	/**
	 * Joins two hex strings per value and parses the pair base 16, so "00" and "1A" give "001A",
	 * which is 26. Only the exact text FFFF becomes 0, and any other non-hex text throws
	 * NumberFormatException.
	 */
	private int[] getIntArr(byte[] value){
		int[] intArr=new int[3];
		String[] str=ConvertHelper.byte2HexToStrArr(value);
		String year=str[2]+str[3];
		String totalcnt=str[16]+str[17];
		String currentCnt=str[18]+str[19];
		if(year.equals("FFFF")){
			year="0";
		}
		if(totalcnt.equals("FFFF")){
			totalcnt="0";
		}
		if(currentCnt.equals("FFFF")){
			currentCnt="0";
		}
		
		intArr[0]=Integer.valueOf(year,16);
		intArr[1]=Integer.valueOf(totalcnt,16);
		intArr[2]=Integer.valueOf(currentCnt,16);
		return intArr;
	}

	public TimeBean getTimebean() {
		return timebean;
	}

	public void setTimebean(TimeBean timebean) {
		this.timebean = timebean;
	}

	public int getHighPress() {
		return highPress;
	}

	public void setHighPress(int highPress) {
		this.highPress = highPress;
	}

	public int getLowPress() {
		return lowPress;
	}

	public void setLowPress(int lowPress) {
		this.lowPress = lowPress;
	}

	public int getTestProgress() {
		return testProgress;
	}

	public void setTestProgress(int testProgress) {
		this.testProgress = testProgress;
	}

	public int getTestFinision() {
		return testFinision;
	}

	public void setTestFinision(int testFinision) {
		this.testFinision = testFinision;
	}

	public int getRateValue() {
		return rateValue;
	}

	public void setRateValue(int rateValue) {
		this.rateValue = rateValue;
	}

	
	private int totalCnt;
	private  int currentCnt;

	public int getTotalCnt() {
		return totalCnt;
	}

	public void setTotalCnt(int totalCnt) {
		this.totalCnt = totalCnt;
	}

	public int getCurrentCnt() {
		return currentCnt;
	}

	public void setCurrentCnt(int currentCnt) {
		this.currentCnt = currentCnt;
	}

	@Override
	public String toString() {
		// Throws NullPointerException when timebean is null, as after the no-argument constructor
		// without a call to setTimebean.
		return "WatchADCInfoOne [timebean=" + timebean.getDateAndClockForDb()
				+ ", highPress=" + highPress + ", lowPress=" + lowPress
				+ ", testProgress=" + testProgress + ", testFinision="
				+ testFinision + ", rateValue=" + rateValue + ", totalCnt="
				+ totalCnt + ", currentCnt=" + currentCnt + "]";
	}

	


}
