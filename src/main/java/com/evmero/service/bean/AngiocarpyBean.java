/*
 * Stores one high/low pressure and vein reading per account, device and time in the ActiveAndroid
 * table "Angiocarpy". The full constructor derives Date from the TimeBean and builds the unique
 * ABFlag from the device address, date-and-clock string and both pressures. Because conflicts are
 * ignored, inserting the same reading twice keeps the first row. compareTo sorts by clock string
 * in descending order and uses ABFlag to break ties.
 */
package com.evmero.service.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Angiocarpy")
public class AngiocarpyBean extends Model implements Comparable {
	/**
	 * With IGNORE, saving a bean whose ABFlag already exists leaves the stored row unchanged.
	 */
	@Column(name = "ABFlags", onUniqueConflict = Column.ConflictAction.IGNORE, unique = true)
	public String ABFlag;

	@Column(name = "times")
	public TimeBean time;
	/**
	 * Only the full constructor fills Date from time; setTime does not update Date or ABFlag.
	 */
	@Column(name = "Dates")
	public String Date;
	@Column(name = "Accounts")
	public String Account;
	
	@Column(name = "BluetoothAddresss")
	public String BluetoothAddress;
	@Column(name = "highPressures")
	public int highPressure;
	@Column(name = "lowPressures")
	public int lowPressure;
	@Column(name = "vein")
	public int vein;

	@Column(name = "isManuals")
	boolean isManual;

	/**
	 * Default constructor for ActiveAndroid when it creates beans from rows.
	 */
	public AngiocarpyBean() {
		super();
	}

	public AngiocarpyBean(String account,TimeBean time, String bluetoothaddress, int highPressure, int lowPressure, int vein,
			boolean isManual) {
		this.time = time;
		this.Account = account;
		this.Date = time.getDateForDb();
		this.BluetoothAddress = bluetoothaddress;
		this.highPressure = highPressure;
		this.lowPressure = lowPressure;
		this.vein = vein;
		this.isManual = isManual;
		// Example: address A, date-clock string C, high 120 and low 80 give "A-C-120-80". A
		// reading differing only in vein or isManual gets the same key and is ignored on save.
		this.ABFlag = BluetoothAddress + "-" + time.getDateAndClockForDb()+"-"+highPressure+"-"+lowPressure;
	}
	
	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		Account = account;
	}

	public String getABFlag() {
		return ABFlag;
	}

	public void setABFlag(String aBFlag) {
		ABFlag = aBFlag;
	}

	public TimeBean getTime() {
		return time;
	}

	public void setTime(TimeBean time) {
		this.time = time;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getBluetoothAddress() {
		return BluetoothAddress;
	}

	public void setBluetoothAddress(String bluetoothAddress) {
		BluetoothAddress = bluetoothAddress;
	}

	public int getHighPressure() {
		return highPressure;
	}

	public void setHighPressure(int highPressure) {
		this.highPressure = highPressure;
	}

	public int getLowPressure() {
		return lowPressure;
	}

	public void setLowPressure(int lowPressure) {
		this.lowPressure = lowPressure;
	}

	public int getVein() {
		return vein;
	}

	public void setVein(int vein) {
		this.vein = vein;
	}

	public boolean isManual() {
		return isManual;
	}

	public void setManual(boolean isManual) {
		this.isManual = isManual;
	}

	@Override
	public String toString() {
		return "AngiocarpyBean [ABFlag=" + ABFlag + ", Date=" + Date + ", Account=" + Account + ", time=" + time
				+ ", BluetoothAddress=" + BluetoothAddress + ", highPressure=" + highPressure + ", lowPressure="
				+ lowPressure + ", vein=" + vein + ", isManual=" + isManual + "]";
	}
	
	public String getHighLow(){
		return "high="+highPressure+",low="+lowPressure;
	}

	@Override
	public int compareTo(Object o) {
		int state = 0;
		// Throws ClassCastException if o is not an AngiocarpyBean.
		AngiocarpyBean angio=(AngiocarpyBean)o;
		String timefirst = time.getColck();
		String timeNext = angio.getTime().getColck();
		String flagNext = angio.getABFlag();
		if(timefirst.equals(timeNext)){
			state= ABFlag.compareTo(flagNext);
		}else{
			// Clock strings compare by character, so the order is chronological only when both use
			// the same fixed-width format.
			state= timefirst.compareTo(timeNext);
		}
		// Negation gives descending order. Example: clocks "09:15" and "08:30":
		// "08:30".compareTo("09:15") is negative, so the "08:30" bean returns a positive value and
		// sorts after "09:15".
		return -state;
	
	}

	

}
