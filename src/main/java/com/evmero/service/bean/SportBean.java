/*
 * Stored daily step count in the Sport table, one row per band address and day, keyed by SBFlag.
 * All columns are public fields with matching accessors.
 */
package com.evmero.service.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Sport")
public class SportBean extends Model {
	/**
	 * 运动标识
	 */
	@Column(name = "SBFlags", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
	public String SBFlag;
	/**
	 * 日期
	 */
	@Column(name = "Dates")
	public String Date;
	/**
	 * 用戶
	 */
	@Column(name = "Accounts")
	public String Account;
	/**
	 * 步数
	 */
	@Column(name = "StepCounts")
	public int StepCount;
	/**
	 * 手环地址
	 */
	@Column(name = "BluetoothAddresss")
	public String BluetoothAddress;

	/**
	 * Needed by ActiveAndroid to build loaded rows; leaves the key and date null.
	 */
	public SportBean() {

	}

	public SportBean(String account, TimeBean Time, int StepCount,
			String bluetoothAddress) {
		super();
		Account = account;
		// The key is the band address, a dash and Time's database date text, and Date holds that
		// same date text. Because SBFlag replaces on unique conflict, saving a second count for
		// the same band and day overwrites the earlier row, so the last save wins. A null Time
		// throws NullPointerException.
		SBFlag = bluetoothAddress + "-" + Time.getDateForDb();
		this.StepCount = StepCount;
		this.BluetoothAddress = bluetoothAddress;
		this.Date = Time.getDateForDb();
	}

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		Account = account;
	}

	public String getSBFlag() {
		return SBFlag;
	}

	public void setSBFlag(String sBFlag) {
		SBFlag = sBFlag;
	}

	public void setDate(String date) {
		Date = date;
	}

	public void setStepCount(int stepCount) {
		StepCount = stepCount;
	}

	public int getStepCount() {
		return StepCount;
	}

	public String getDate() {
		return Date;
	}

	public String getBluetoothAddress() {
		return BluetoothAddress;
	}

	public void setBluetoothAddress(String bluetoothAddress) {
		BluetoothAddress = bluetoothAddress;
	}

	@Override
	public String toString() {
		return "SportBean [SBFlag=" + SBFlag + ", Date=" + Date + ", Account="
				+ Account + ", StepCount=" + StepCount + ", BluetoothAddress="
				+ BluetoothAddress + "]";
	}

}
