/*
 * Stored sleep record in the Sleep table, one row per band and fall-asleep moment. It holds
 * calibration values, quality, four weight values, the wake count, deep and low sleep times, sleep
 * line and wake-range strings, and the sleepDown and sleepUp TimeBeans. The full constructor
 * derives the unique SBFlag key and the Date column from sleepDown, so rows built with it are
 * deduplicated by band and start time. Rows built with the no-argument constructor get neither
 * value until the setters supply them.
 */
package com.evmero.service.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.evmero.util.VeeUtil;

@Table(name = "Sleep")
public class SleepBean extends Model {
	/**
	 * 睡眠标识
	 */
	@Column(name = "SBFlags", onUniqueConflict = Column.ConflictAction.IGNORE, unique = true)
	String SBFlag;
	/**
	 * 日期
	 */
	@Column(name = "Dates")
	String Date;
	/**
	 * 用戶
	 */
	@Column(name = "Accounts")
	public String Account;
	/**
	 * 手环地址
	 */
	@Column(name = "BluetoothAddresss")
	String BluetoothAddress;

	/**
	 * 的得到校准标志
	 */
	@Column(name = "cali_flags")
	int cali_flag;
	/**
	 * 得到校准值
	 */
	@Column(name = "cali_values")
	int cali_value;
	/**
	 * 睡眠质量
	 */
	@Column(name = "sleepQulitys")
	int sleepQulity;

	/**
	 * The four weight values are stored exactly as passed to the constructor; nothing here checks
	 * or combines them.
	 */
	@Column(name = "sleepWeightOnes")
	int sleepWeightOne;

	@Column(name = "sleepWeightTwos")
	int sleepWeightTwo;

	@Column(name = "sleepWeightThrees")
	int sleepWeightThree;

	@Column(name = "sleepWeightFours")
	int sleepWeightFour;
	/**
	 * 醒次数
	 */
	@Column(name = "wakeCounts")
	int wakeCount;

	@Column(name = "deepSleepTimes")
	int deepSleepTime;

	@Column(name = "lowSleepTimes")
	int lowSleepTime;

	@Column(name = "sleepLines")
	String sleepLine;

	@Column(name = "sleepWakeStarts")
	String sleepWakeStart;

	@Column(name = "sleepWakeStops")
	String sleepWakeStop;
	/**
	 * 库入睡时间
	 */
	@Column(name = "sleepDowns")
	TimeBean sleepDown;
	/**
	 * 库起床时间
	 */
	@Column(name = "sleepUps")
	TimeBean sleepUp;

	/**
	 * Used by ActiveAndroid when loading rows; SBFlag and Date stay null until set.
	 */
	public SleepBean() {

	}

	public SleepBean(String account, int cali_flag, int cali_value,
			int sleepQulity, int sleepWeightOne, int sleepWeightTwo,
			int sleepWeightThree, int sleepWeightFour, int wakeCount,
			int deepSleepTime, int lowSleepTime, String sleepLine,
			String sleepWakeStart, String sleepWakeStop, TimeBean sleepDown,
			TimeBean sleepUp,String bluetoothAddress) {
		super();
		this.Account = account;

		// The key joins the band address and sleepDown's date-and-clock text with a dash, so
		// address AA:BB and clock text T give AA:BB-T. The account is not part of the key, so two
		// accounts on one band with the same start share a key. Because the column ignores unique
		// conflicts, the later save is then dropped and the first row kept. A null sleepDown
		// throws NullPointerException here.
		this.SBFlag = bluetoothAddress + "-" + sleepDown.getDateAndClockForDb();
		// Date is whatever VeeUtil.getSleepDate returns for sleepDown, computed separately from
		// the key text.
		this.Date = VeeUtil.getSleepDate(sleepDown);

		this.cali_flag = cali_flag;
		this.cali_value = cali_value;
		this.sleepQulity = sleepQulity;
		this.sleepWeightOne = sleepWeightOne;
		this.sleepWeightTwo = sleepWeightTwo;
		this.sleepWeightThree = sleepWeightThree;
		this.sleepWeightFour = sleepWeightFour;
		this.wakeCount = wakeCount;

		this.deepSleepTime = deepSleepTime;
		this.lowSleepTime = lowSleepTime;
		this.sleepLine = sleepLine;
		this.sleepWakeStart = sleepWakeStart;
		this.sleepWakeStop = sleepWakeStop;
		this.sleepDown = sleepDown;
		this.sleepUp = sleepUp;
		// BluetoothAddress is assigned last, but the key above already used the parameter, so the
		// order of these assignments does not change the result.
		this.BluetoothAddress=bluetoothAddress;

	}

	/**
	 * Account is also a public field, so code can read or write it directly without this pair.
	 */
	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		Account = account;
	}

	public String getBluetoothAddress() {
		return BluetoothAddress;
	}

	public void setBluetoothAddress(String bluetoothAddress) {
		BluetoothAddress = bluetoothAddress;
	}

	/**
	 * Replacing the key after construction changes which stored row a later save collides with.
	 */
	public void setSBFlag(String sBFlag) {
		SBFlag = sBFlag;
	}

	public String getSBFlag() {
		return SBFlag;
	}

	/**
	 * Same effect as setSBFlag; both write the one SBFlag field.
	 */
	public void setSBFlags(String sBFlag) {
		SBFlag = sBFlag;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public int getCali_flag() {
		return cali_flag;
	}

	public void setCali_flag(int cali_flag) {
		this.cali_flag = cali_flag;
	}

	public int getCali_value() {
		return cali_value;
	}

	public void setCali_value(int cali_value) {
		this.cali_value = cali_value;
	}

	public int getSleepQulity() {
		return sleepQulity;
	}

	public void setSleepQulity(int sleepQulity) {
		this.sleepQulity = sleepQulity;
	}

	public int getSleepWeightOne() {
		return sleepWeightOne;
	}

	public void setSleepWeightOne(int sleepWeightOne) {
		this.sleepWeightOne = sleepWeightOne;
	}

	public int getSleepWeightTwo() {
		return sleepWeightTwo;
	}

	public void setSleepWeightTwo(int sleepWeightTwo) {
		this.sleepWeightTwo = sleepWeightTwo;
	}

	public int getSleepWeightThree() {
		return sleepWeightThree;
	}

	public void setSleepWeightThree(int sleepWeightThree) {
		this.sleepWeightThree = sleepWeightThree;
	}

	public int getSleepWeightFour() {
		return sleepWeightFour;
	}

	public void setSleepWeightFour(int sleepWeightFour) {
		this.sleepWeightFour = sleepWeightFour;
	}

	public int getWakeCount() {
		return wakeCount;
	}

	public void setWakeCount(int wakeCount) {
		this.wakeCount = wakeCount;
	}

	public int getDeepSleepTime() {
		return deepSleepTime;
	}

	public void setDeepSleepTime(int deepSleepTime) {
		this.deepSleepTime = deepSleepTime;
	}

	public int getLowSleepTime() {
		return lowSleepTime;
	}

	public void setLowSleepTime(int lowSleepTime) {
		this.lowSleepTime = lowSleepTime;
	}

	public String getSleepLine() {
		return sleepLine;
	}

	public void setSleepLine(String sleepLine) {
		this.sleepLine = sleepLine;
	}

	public String getSleepWakeStart() {
		return sleepWakeStart;
	}

	public void setSleepWakeStart(String sleepWakeStart) {
		this.sleepWakeStart = sleepWakeStart;
	}

	public String getSleepWakeStop() {
		return sleepWakeStop;
	}

	public void setSleepWakeStop(String sleepWakeStop) {
		this.sleepWakeStop = sleepWakeStop;
	}

	public TimeBean getSleepDown() {
		return sleepDown;
	}

	public void setSleepDown(TimeBean sleepDown) {
		this.sleepDown = sleepDown;
	}

	public TimeBean getSleepUp() {
		return sleepUp;
	}

	public void setSleepUp(TimeBean sleepUp) {
		this.sleepUp = sleepUp;
	}

	@Override
	public String toString() {
		// Lists every column field; sleepDown and sleepUp print through TimeBean's own toString.
		return "SleepBean [SBFlag=" + SBFlag + ", Date=" + Date + ", Account="
				+ Account + ", BluetoothAddress=" + BluetoothAddress
				+ ", cali_flag=" + cali_flag + ", cali_value=" + cali_value
				+ ", sleepQulity=" + sleepQulity + ", sleepWeightOne="
				+ sleepWeightOne + ", sleepWeightTwo=" + sleepWeightTwo
				+ ", sleepWeightThree=" + sleepWeightThree
				+ ", sleepWeightFour=" + sleepWeightFour + ", wakeCount="
				+ wakeCount + ", deepSleepTime=" + deepSleepTime
				+ ", lowSleepTime=" + lowSleepTime + ", sleepLine=" + sleepLine
				+ ", sleepWakeStart=" + sleepWakeStart + ", sleepWakeStop="
				+ sleepWakeStop + ", sleepDown=" + sleepDown + ", sleepUp="
				+ sleepUp + "]";
	}

}
