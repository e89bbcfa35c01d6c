/*
 * Stores, in the ActiveAndroid table "HalfHourRates", one rate and sport value per account, device
 * and time. The constructor builds the key HHRFlag from the Bluetooth address and the
 * date-and-clock string, and uses IGNORE on conflict. A second reading for the same device and
 * moment is therefore dropped on save. compareTo sorts entries by clock string in descending
 * order.
 */
package com.evmero.service.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "HalfHourRates")
public class HalfHourRate extends Model implements Comparable{
	/**
	 * IGNORE keeps the first stored row when a duplicate HHRFlag is saved.
	 */
	@Column(name = "HHRFlags", onUniqueConflict = Column.ConflictAction.IGNORE, unique = true)
	public String  HHRFlag;
	@Column(name = "Dates")
	public String Date;
	@Column(name = "Accounts")
	public String Account;
	@Column(name = "Times")
	public TimeBean Time;
	@Column(name = "Rates")
	public int  Rate;
	@Column(name = "BluetoothAddresss")
	public String BluetoothAddress;
	@Column(name = "SportValues")
	public int SportValue;
	

	/**
	 * Default constructor for ActiveAndroid when it loads rows.
	 */
	public HalfHourRate() {
		super();
	}
	public HalfHourRate(String account, TimeBean time, int rate,int SportValues,String bluetoothAddress) {
		super();
		this.Account=account;
		this.Time = time;
		// Example: address A and date-clock string C give "A-C". Two accounts using the same
		// device at the same moment share this key, so only the first is kept.
		this.HHRFlag =bluetoothAddress+"-"+ time.getDateAndClockForDb();
		// Date comes from the TimeBean here; setTime does not refresh Date or HHRFlag.
		this.Date=time.getDateForDb();
		this.Rate = rate;
		this.BluetoothAddress=bluetoothAddress;
		this.SportValue=SportValues;
	
	}
	
	public String getAccount() {
		return Account;
	}
	public void setAccount(String account) {
		Account = account;
	}
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public TimeBean getTime() {
		return Time;
	}
	public void setTime(TimeBean time) {
		Time = time;
	}
	
	public String getHHRFlag() {
		return HHRFlag;
	}
	public void setHHRFlag(String HHRFlag) {
	}
	public int getRate() {
		return Rate;
	}
	public void setRate(int rate) {
		Rate = rate;
	}
	public int getSportValue() {
		return SportValue;
	}

	public void setSportValue(int sportValue) {
		SportValue = sportValue;
	}
	public String getBluetoothAddress() {
		return BluetoothAddress;
	}
	public void setBluetoothAddress(String bluetoothAddress) {
		BluetoothAddress = bluetoothAddress;
	}
	
	@Override
	public String toString() {
		return "HalfHourRate [HHRFlag=" + HHRFlag + ", Date=" + Date + ", Account=" + Account + ", BluetoothAddress="
				+ BluetoothAddress + ", Time=" + Time + ", Rate=" + Rate + ", SportValue=" + SportValue + "]";
	}
	
	@Override
	public int compareTo(Object another) {
		int state = 0;
		HalfHourRate halfRate = (HalfHourRate) another;
		// When both clocks are the same String object the result stays 0. Otherwise
		// String.compareTo decides, which also gives 0 for equal text.
		if (Time.getColck() != halfRate.getTime().getColck()) {
			state = Time.getColck().compareTo(halfRate.getTime().getColck());
		}
		// Negated for descending order: clocks "10:30" and "10:00" put the "10:30" entry first.
		return -state;
	}
}
