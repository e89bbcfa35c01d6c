/*
 * Stores one timed sample of raw daily device data in the ActiveAndroid table OriginalDaily. Each
 * sample holds heart rate, activity, steps, blood pressure, heart rate variability and four
 * protect values, tagged with account, device address, frame number and packet number. The full
 * constructor reads the TimeBean twice, once for the unique key and once for the separate Date
 * column, so both are fixed at construction. The key joins the device address with the
 * date-and-clock value, and inserts that repeat it are ignored, so a sample already stored for
 * that device and moment is not overwritten by a resend.
 */
package com.evmero.service.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * <pre>
 *     desc      : 每天的原始数据表
 * </pre>
 */
@Table(name = "OriginalDaily")
public class OriginalDailyBean extends Model {
	/**
	 * 唯一标志:mac地址-日期时间
	 */
	@Column(name = "ODBFlags", unique = true, onUniqueConflict = Column.ConflictAction.IGNORE)
	private String ODBFlag;
	/**
	 * This column is public, unlike the others, so callers can set it directly as well as through
	 * setAccount.
	 */
	@Column(name = "Accounts")
	public String Account;
	/**
	 * 设备mac地址
	 */
	@Column(name = "BluetoothAddresss")
	private String BluetoothAddress;
	/**
	 * 日期
	 */
	@Column(name = "Dates")
	private String Date;

	/**
	 * 帧序号
	 */
	@Column(name = "heads")
	private int head;
	/**
	 * 数据包序号
	 */
	@Column(name = "positions")
	private int position;
	/**
	 * 存储时间的类
	 */
	@Column(name = "mTimes")
	private TimeBean mTime;

	/**
	 * 心率
	 */
	@Column(name = "rateValues")
	private int rateValue;
	/**
	 * 运动量
	 */
	@Column(name = "sportValues")
	private int sportValue;
	/**
	 * 步数
	 */
	@Column(name = "stepValues")
	private int stepValue;
	/**
	 * 收缩压
	 */
	@Column(name = "systolicValues")
	private int systolicValue;
	/**
	 * 舒张压
	 */
	@Column(name = "diastolicValues")
	private int diastolicValue;
	/**
	 * 心率变异性
	 */
	@Column(name = "rateChanges")
	private int rateChange;

	/**
	 * The four protect values are copied from the constructor unchanged; nothing in this class
	 * derives or checks them.
	 */
	@Column(name = "protect_ones")
	private int protect_one;
	@Column(name = "protect_twos")
	private int protect_two;
	@Column(name = "protect_threes")
	private int protect_three;
	@Column(name = "protect_fours")
	private int protect_four;

	/**
	 * ActiveAndroid uses this constructor when loading rows. A bean made here has a null key, date
	 * and time until they are set.
	 */
	public OriginalDailyBean() {

	}

	/**
	 * Arguments come in frame and packet order, then the time and the measured values. The device
	 * address comes last even though it forms the start of the key. mTime must not be null, since
	 * both the key and Date are read from it.
	 */
	public OriginalDailyBean(String Account, int head,int position, TimeBean mTime, int rateValue, int sportValue, int stepValue, int systolicValue, int diastolicValue, int rateChange, int protect_one, int protect_two, int protect_three, int protect_four, String BluetoothAddress) {
		this.Account = Account;
		// Address A with date-and-clock value T gives "A-T". A null address gives "null-T".
		this.ODBFlag = BluetoothAddress + "-" +  mTime.getDateAndClockForDb();
		this.BluetoothAddress = BluetoothAddress;
		this.head = head;
		this.position = position;
		this.mTime = mTime;
		// Date takes getDateForDb's value while the key uses getDateAndClockForDb, so two samples
		// can share a Date yet differ in key.
		this.Date = mTime.getDateForDb();
		this.rateValue = rateValue;
		this.sportValue = sportValue;
		this.stepValue = stepValue;
		this.systolicValue = systolicValue;
		this.diastolicValue = diastolicValue;
		this.rateChange = rateChange;
		this.protect_one = protect_one;
		this.protect_two = protect_two;
		this.protect_three = protect_three;
		this.protect_four = protect_four;
	}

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

	public String getODBFlag() {
		return ODBFlag;
	}

	public void setODBFlag(String oDBFlag) {
		ODBFlag = oDBFlag;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public int getHead() {
		return head;
	}

	public void setHead(int head) {
		this.head = head;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public TimeBean getmTime() {
		return mTime;
	}

	/**
	 * Replacing the time later leaves the key and Date as they were built from the old time.
	 * Update them with setODBFlag and setDate.
	 */
	public void setmTime(TimeBean mTime) {
		this.mTime = mTime;
	}

	public int getRateValue() {
		return rateValue;
	}

	public void setRateValue(int rateValue) {
		this.rateValue = rateValue;
	}

	public int getSportValue() {
		return sportValue;
	}

	public void setSportValue(int sportValue) {
		this.sportValue = sportValue;
	}

	public int getStepValue() {
		return stepValue;
	}

	public void setStepValue(int stepValue) {
		this.stepValue = stepValue;
	}

	public int getSystolicValue() {
		return systolicValue;
	}

	public void setSystolicValue(int systolicValue) {
		this.systolicValue = systolicValue;
	}

	public int getDiastolicValue() {
		return diastolicValue;
	}

	public void setDiastolicValue(int diastolicValue) {
		this.diastolicValue = diastolicValue;
	}

	public int getRateChange() {
		return rateChange;
	}

	public void setRateChange(int rateChange) {
		this.rateChange = rateChange;
	}

	public int getProtect_one() {
		return protect_one;
	}

	public void setProtect_one(int protect_one) {
		this.protect_one = protect_one;
	}

	public int getProtect_two() {
		return protect_two;
	}

	public void setProtect_two(int protect_two) {
		this.protect_two = protect_two;
	}

	public int getProtect_three() {
		return protect_three;
	}

	public void setProtect_three(int protect_three) {
		this.protect_three = protect_three;
	}

	public int getProtect_four() {
		return protect_four;
	}

	public void setProtect_four(int protect_four) {
		this.protect_four = protect_four;
	}

	@Override
	public String toString() {
		return "OriginalDailyBean [ODBFlag=" + ODBFlag + ", BluetoothAddress=" + BluetoothAddress + ", Date=" + Date + ", Account=" + Account + ", head=" + head + ", position=" + position + ", mTime=" + mTime + ", rateValue=" + rateValue + ", sportValue=" + sportValue + ", stepValue=" + stepValue + ", systolicValue=" + systolicValue + ", diastolicValue=" + diastolicValue + ", rateChange=" + rateChange + ", protect_one=" + protect_one + ", protect_two=" + protect_two + ", protect_three=" + protect_three + ", protect_four=" + protect_four + "]";
	}



}
