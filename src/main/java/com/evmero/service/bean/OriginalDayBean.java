/*
 * Records one day's summary of raw device data in the ActiveAndroid table OriginalDay. The summary
 * holds point count, byte length, sleep count, state, day index and whether the day was read. The
 * key joins the device address and the date, and a conflicting insert replaces the earlier row.
 * Each device therefore has at most one row per date, and the latest save wins.
 */
package com.evmero.service.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "OriginalDay")
public class OriginalDayBean extends Model {

	/**
	 * This defaults to true, so a bean made with the no-argument constructor counts as read until
	 * a loaded or set value says otherwise.
	 */
	@Column(name = "isTodayReads")
	private boolean isTodayRead = true;
	/**
	 * 用户名
	 */
	@Column(name = "Accounts")
	private String Account;
	/**
	 * 唯一标志:mac地址-日期
	 */
	@Column(name = "odbeflags", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	private String ODBEFlag;
	/**
	 * 帧序号
	 */
	@Column(name = "heads")
	private int head;
	/**
	 * 设备mac地址
	 */
	@Column(name = "BluetoothAddresss")
	private String BluetoothAddress;

	@Column(name = "currentDays")
	private int currentDay;
	/**
	 * 每天的标志，第几天
	 */
	@Column(name = "todayFlags")
	private int todayFlag;
	/**
	 * 存储时间
	 */
	@Column(name = "mTimes")
	private TimeBean mTime;
	/**
	 * 每天的点数
	 */
	@Column(name = "allDayCounts")
	private int allDayCount;
	/**
	 * 每天数据的长度
	 */
	@Column(name = "ByteLengths")
	private int ByteLength;
	/**
	 * 睡眠次数
	 */
	@Column(name = "sleepCount")
	private int sleepCount;

	/**
	 * 状态
	 */
	@Column(name = "states")
	private int state;

	/**
	 * ActiveAndroid uses this constructor to load rows. The key and time stay null until they are
	 * set.
	 */
	public OriginalDayBean() {
	}

	public OriginalDayBean(String Account, int head, int currentDay, int todayFlag, TimeBean mTime, int allDayCount, int ByteLength, int sleepCount, int state, String BluetoothAddress, boolean isTodayRead) {
		this.Account = Account;
		// Address A with date D gives "A-D", and mTime must be non-null. With REPLACE on conflict,
		// a second save for the same address and date replaces the earlier row, unlike the sample
		// tables, which ignore repeats.
		this.ODBEFlag = BluetoothAddress + "-" +  mTime.getDateForDb();
		this.head = head;
		this.BluetoothAddress = BluetoothAddress;
		this.currentDay = currentDay;
		this.todayFlag = todayFlag;
		this.mTime = mTime;
		this.allDayCount = allDayCount;
		this.ByteLength = ByteLength;
		this.sleepCount = sleepCount;
		this.state = state;
		this.isTodayRead = isTodayRead;
	}

	public boolean isTodayRead() {
		return isTodayRead;
	}

	public void setTodayRead(boolean isTodayRead) {
		this.isTodayRead = isTodayRead;
	}

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		Account = account;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getODBEFlag() {
		return ODBEFlag;
	}

	public void setODBEFlag(String oDBEFlag) {
		ODBEFlag = oDBEFlag;
	}

	public String getBluetoothAddress() {
		return BluetoothAddress;
	}

	public void setBluetoothAddress(String bluetoothAddress) {
		BluetoothAddress = bluetoothAddress;
	}

	/**
	 * Both setAllDayCount and setDayCount write allDayCount, so either can be used.
	 */
	public void setAllDayCount(int allDayCount) {
		this.allDayCount = allDayCount;
	}

	public int getHead() {
		return head;
	}

	public void setHead(int head) {
		this.head = head;
	}

	public int getCurrentDay() {
		return currentDay;
	}

	public void setCurrentDay(int currentDay) {
		this.currentDay = currentDay;
	}

	public int getTodayFlag() {
		return todayFlag;
	}

	public void setTodayFlag(int todayFlag) {
		this.todayFlag = todayFlag;
	}

	public TimeBean getmTime() {
		return mTime;
	}

	/**
	 * Setting a new time or address later does not rebuild the key. The row would still replace on
	 * the old address-date key unless setODBEFlag is called.
	 */
	public void setmTime(TimeBean mTime) {
		this.mTime = mTime;
	}

	public int getAllDayCount() {
		return allDayCount;
	}

	public void setDayCount(int allDayCount) {
		this.allDayCount = allDayCount;
	}

	public int getByteLength() {
		return ByteLength;
	}

	public void setByteLength(int ByteLength) {
		this.ByteLength = ByteLength;
	}

	public int getSleepCount() {
		return sleepCount;
	}

	public void setSleepCount(int sleepCount) {
		this.sleepCount = sleepCount;
	}

	@Override
	public String toString() {
		return "OriginalDayBean [ODBEFlag=" + ODBEFlag + ", BluetoothAddress=" + BluetoothAddress + ", Account=" + Account + ", head=" + head + ", currentDay=" + currentDay + ", todayFlag=" + todayFlag + ", mTime=" + mTime + ", allDayCount=" + allDayCount + ", ByteLength=" + ByteLength + ", sleepCount=" + sleepCount + ", state=" + state + ", isTodayRead=" + isTodayRead + "]";
	}

}
