/*
 * Parses the companion byte packet of a vascular-age test into bloodAdpter, rate variation, wave
 * state, overtime, test mode, two test parameters, an enlarge multiple and a record counter.
 * Single values come from ConvertHelper's int array at positions 2 to 8 and 15. The counter comes
 * from hex strings 18 and 19, the same positions WatchADCInfoOne reads for its currentCnt.
 */
package com.evmero.service.bean;

import com.evmero.util.ConvertHelper;

public class WatchADCInfoTwo {
	/**
	 * BloodAdcCS
	 */
	private int bloodAdpter;
	/**
	 * RateVariate
	 */
	private int rateVariate;
	/**
	 * WaveStateD
	 */
	private int waveState;
	/**
	 * TestOverTimed
	 */
	private int testOverTime;
	/**
	 * TestModeled
	 */
	private int testModel;
	/**
	 * TestParam1d
	 */
	private int testParamOne;
	/**
	 * TestParam2d
	 */
	private int testParamTwo;
	/**
	 * EnlargeMultiple
	 */
	private int enlargeMultiple;

	/**
	 * 第一条的数据countd
	 */
	private int currentCnt;

	public WatchADCInfoTwo() {

	}

	public WatchADCInfoTwo(byte[] value) {
		// this() runs the empty constructor, which sets nothing, so every field here comes from
		// the packet.
		this();
		int[] arr = ConvertHelper.byte2HexToIntArr(value);

		this.bloodAdpter = arr[2];
		this.rateVariate = arr[3];
		this.waveState = arr[4];
		this.testOverTime = arr[5];
		this.testModel = arr[6];
		this.testParamOne = arr[7];
		this.testParamTwo = arr[8];
		// Positions 9 to 14 of the array are skipped; this class reads none of them.
		this.enlargeMultiple = arr[15];
		currentCnt=getCurrentCnt(value);
	}
	
	/**
	 * This private overload takes the packet and is separate from the public getter
	 * getCurrentCnt(). It joins two hex strings, so "00" and "05" give 5, while exactly FFFF gives
	 * 0. Other non-hex text throws NumberFormatException, and fewer than 20 strings throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private int getCurrentCnt(byte[] value){
		String[] str=ConvertHelper.byte2HexToStrArr(value);
		String cnt=str[18]+str[19];
		if(cnt.equals("FFFF")){
			cnt="0";
		}
		return Integer.valueOf(cnt,16);
	}

	public int getBloodAdpter() {
		return bloodAdpter;
	}

	public void setBloodAdpter(int bloodAdpter) {
		this.bloodAdpter = bloodAdpter;
	}

	public int getRateVariate() {
		return rateVariate;
	}

	public void setRateVariate(int rateVariate) {
		this.rateVariate = rateVariate;
	}

	public int getWaveState() {
		return waveState;
	}

	public void setWaveState(int waveState) {
		this.waveState = waveState;
	}

	public int getTestOverTime() {
		return testOverTime;
	}

	public void setTestOverTime(int testOverTime) {
		this.testOverTime = testOverTime;
	}

	public int getTestModel() {
		return testModel;
	}

	public void setTestModel(int testModel) {
		this.testModel = testModel;
	}

	public int getTestParamOne() {
		return testParamOne;
	}

	public void setTestParamOne(int testParamOne) {
		this.testParamOne = testParamOne;
	}

	public int getTestParamTwo() {
		return testParamTwo;
	}

	public void setTestParamTwo(int testParamTwo) {
		this.testParamTwo = testParamTwo;
	}

	public int getEnlargeMultiple() {
		return enlargeMultiple;
	}

	public void setEnlargeMultiple(int enlargeMultiple) {
		this.enlargeMultiple = enlargeMultiple;
	}

	public int getCurrentCnt() {
		return currentCnt;
	}

	public void setCurrentCnt(int currentCnt) {
		this.currentCnt = currentCnt;
	}

	@Override
	public String toString() {
		return "WatchADCInfoTwo [bloodAdpter=" + bloodAdpter + ", rateVariate="
				+ rateVariate + ", waveState=" + waveState + ", testOverTime="
				+ testOverTime + ", testModel=" + testModel + ", testParamOne="
				+ testParamOne + ", testParamTwo=" + testParamTwo
				+ ", enlargeMultiple=" + enlargeMultiple + ", currentCnt="
				+ currentCnt + "]";
	}

	

	
}
