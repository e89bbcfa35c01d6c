/*
 * Holds one daily record per account and date: a heart-rate value and six day scores, stored
 * through ActiveAndroid and Serializable. BDFlag is the unique key, built as account-date; on
 * conflict it uses REPLACE. So saving a second record for the same account and date overwrites the
 * first. compareTo sorts records by their date string in ascending order, unlike the descending
 * order of the other beans here.
 */
package com.evmero.service.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

import java.io.Serializable;

public class BasicData extends Model implements Comparable, Serializable {
	/**
	 * REPLACE makes a later save with the same BDFlag overwrite the stored row.
	 */
	@Column(name = "BDFlags", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
	private String BDFlag;
	@Column(name = "Dates")
	private String Date;
	@Column(name = "Accounts")
	private String Account;
	
	@Column(name = "HeartRates")
	private int HeartRate;
	@Column(name = "DayHealthScores")
	private int DayHealthScore;
	@Column(name = "DayHeartScores")
	private int DayHeartScore;
	@Column(name = "DaySleepScores")
	private int DaySleepScore;
	@Column(name = "DaySportScores")
	private int DaySportScore;
	@Column(name = "DayBloodScores")
	private int DayBloodScore;
	@Column(name = "DayHeartBasicScores")
	private int DayHeartBasicScore;

	
	/**
	 * Default constructor for ActiveAndroid when it loads rows.
	 */
	public BasicData(){
		super();
	}
	
	/**
	 * The standValue argument is stored as HeartRate.
	 */
	public BasicData(String date,String account, int standValue,
		int dayHealthScore, int dayHeartScore, int daySleepScore,
		int daySportScore, int dayBloodScore, int dayHeartBasicScore) {
		super();
		// Example: account "u1" and date string D give "u1-D". Date and Account setters don't
		// rebuild this key.
		this.BDFlag=account+"-"+date;
		this.Date = date;
		this.Account =account;
		this.HeartRate = standValue;
		this.DayHealthScore = dayHealthScore;
		this.DayHeartScore = dayHeartScore;
		this.DaySleepScore = daySleepScore;
		this.DaySportScore = daySportScore;
		this.DayBloodScore = dayBloodScore;
		this.DayHeartBasicScore = dayHeartBasicScore;
	}

	public String getBDFlag() {
		return BDFlag;
	}


	public void setBDFlag(String bDFlag) {
		BDFlag = bDFlag;
	}


	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}
	
	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		Account = account;
	}

	public int getHeartRate() {
		return HeartRate;
	}

	public void setHeartRate(int heartRate) {
		HeartRate = heartRate;
	}

	public int getDayHealthScore() {
		return DayHealthScore;
	}

	public void setDayHealthScore(int dayHealthScore) {
		DayHealthScore = dayHealthScore;
	}

	public int getDayHeartScore() {
		return DayHeartScore;
	}

	public void setDayHeartScore(int dayHeartScore) {
		DayHeartScore = dayHeartScore;
	}

	public int getDaySleepScore() {
		return DaySleepScore;
	}

	public void setDaySleepScore(int daySleepScore) {
		DaySleepScore = daySleepScore;
	}

	public int getDaySportScore() {
		return DaySportScore;
	}

	public void setDaySportScore(int daySportScore) {
		DaySportScore = daySportScore;
	}

	public int getDayBloodScore() {
		return DayBloodScore;
	}

	public void setDayBloodScore(int dayBloodScore) {
		DayBloodScore = dayBloodScore;
	}

	public int getDayHeartBasicScore() {
		return DayHeartBasicScore;
	}

	public void setDayHeartBasicScore(int dayHeartBasicScore) {
		DayHeartBasicScore = dayHeartBasicScore;
	}

	
	
	@Override
	public String toString() {
		return "BasicData [BDFlag=" + BDFlag + ", Date=" + Date + ", Account=" + Account + ", HeartRate=" + HeartRate + ", DayHealthScore="
				+ DayHealthScore + ", DayHeartScore=" + DayHeartScore + ", DaySleepScore=" + DaySleepScore
				+ ", DaySportScore=" + DaySportScore + ", DayBloodScore=" + DayBloodScore + ", DayHeartBasicScore="
				+ DayHeartBasicScore + "]";
	}

	@Override
	public int compareTo(Object another) {
		int state = 0;
		BasicData basic= (BasicData) another;
		// When both dates are the same String object the result stays 0. Otherwise
		// String.compareTo decides, which also gives 0 for equal text. A null date on this record
		// with a non-null one on the other throws NullPointerException.
		if(getDate()!=basic.getDate()){
			state= getDate().compareTo(basic.getDate());
		}
		return state;
	}

}
