/*
 * Row model for one sport session, stored by ActiveAndroid in the SingleSportBeans table. Each row
 * holds the account, band address, start and run time strings, step count, distance, calories and
 * a free-text tip. compareTo sorts instances by startTime text in descending order.
 */
package com.evmero.service.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "SingleSportBeans")
public class SingleSportBean extends Model implements Comparable {
	@Column(name = "accounts")
	private String account;
	@Column(name = "bluetoothAdreses")
	private String bluetoothAdress;

	@Column(name = "startTimes")
	private String startTime;
	/**
	 * 步数
	 */
	@Column(name = "steps")
	private int step;
	/**
	 * 距离 kM
	 */
	@Column(name = "diss")
	private double dis;
	/**
	 * kCAL
	 */
	@Column(name = "kcals")
	private int kcal;
	/**
	 * 总共时间
	 */
	@Column(name = "runTimes")
	private String runTime;

	/**
	 * 比较
	 */
	@Column(name = "tips")
	private String tip;

	/**
	 * ActiveAndroid builds loaded rows through this no-argument constructor, which leaves every
	 * field at its default.
	 */
	public SingleSportBean() {

	}

	public SingleSportBean(String account, String bluetoothAdress,
			String startTime, int step, double dis, int kcal, String runTime,
			String tip) {
		super();
		this.account = account;
		this.bluetoothAdress = bluetoothAdress;
		this.startTime = startTime;
		this.step = step;
		this.dis = dis;
		this.kcal = kcal;
		this.runTime = runTime;
		this.tip = tip;
	}

	public String getAccount() {
		return this.account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getBluetoothAdress() {
		return this.bluetoothAdress;
	}

	public void setBluetoothAdress(String bluetoothAdress) {
		this.bluetoothAdress = bluetoothAdress;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public double getDis() {
		return dis;
	}

	public void setDis(double dis) {
		this.dis = dis;
	}

	public int getKcal() {
		return kcal;
	}

	public void setKcal(int kcal) {
		this.kcal = kcal;
	}

	public String getRunTime() {
		return runTime;
	}

	public void setRunTime(String runTime) {
		this.runTime = runTime;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	@Override
	public int compareTo(Object another) {
		// The cast means comparing with any other type throws ClassCastException. A null startTime
		// on this side throws NullPointerException.
		SingleSportBean singleBean = (SingleSportBean) another;
		int state = this.startTime.compareTo(singleBean.getStartTime());

		// Negating the String order sorts descending by text. For example,
		// "10:00".compareTo("09:00") is positive, the negation makes it negative, and so "10:00"
		// sorts first. Times only order chronologically if they share one zero-padded format.
		return -state;
	}

}
