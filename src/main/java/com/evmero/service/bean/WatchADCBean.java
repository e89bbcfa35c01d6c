/*
 * ActiveAndroid row for one watch vascular-age measurement. It stores the account, measurement
 * time, vascular-age value, ADC content text, mac, device type and dfu version, all as strings.
 * The constructor builds the unique WADCFlag key from five of these values. With the no-argument
 * constructor the key stays null until setWADCFlag is called.
 */
package com.evmero.service.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

/**
 * 手表的adc的数据库
 * 
 * @class WatchADCBean
 */
public class WatchADCBean extends Model {
	/**
	 * id
	 */
	@Column(name = "WADCFlags", onUniqueConflict = Column.ConflictAction.IGNORE, unique = true)
	private String WADCFlag;
	/**
	 * 账号
	 */
	@Column(name = "accounts")
	private String account;
	/**
	 * 时间值
	 */
	@Column(name = "dateTimes")
	private String dateTime;
	/**
	 * 血管年龄值
	 */
	@Column(name = "angioValues")
	private String angioValue;
	/**
	 * adc的内容
	 */
	@Column(name = "wAdcContents")
	private String wAdcContent;
	/**
	 * mac
	 */
	@Column(name = "macs")
	private String mac;
	/**
	 * 设备型号
	 */
	@Column(name = "deviceTypes")
	private String deviceType;
	/**
	 * dfu的版本
	 */
	@Column(name = "dfuVersions")
	private String dfuVersion;

	public WatchADCBean() {

	}

	/**
	 * The parameter order is deviceType then mac, while the key below joins mac before deviceType,
	 * so callers must not swap these two arguments.
	 */
	public WatchADCBean(String account, String dateTime, String angioValue,
			String wAdcContent,String deviceType ,String mac,String dfuVersion) {
		super();
		// The key is account-mac-deviceType-dateTime-angioValue, so a, m, d, t and 40 give
		// a-m-d-t-40, and null parts appear as the text null. wAdcContent and dfuVersion are left
		// out of the key. A repeat with the same five parts but different content is therefore
		// ignored on save, since the column ignores unique conflicts, and the first row is kept.
		this.WADCFlag = account + "-" + mac + "-" + deviceType + "-" + dateTime
				+ "-" + angioValue;
		this.deviceType=deviceType;
		this.mac = mac;
		this.account = account;
		this.dateTime = dateTime;
		this.angioValue = angioValue;
		this.wAdcContent = wAdcContent;
		this.dfuVersion = dfuVersion;
	}

	public String getDfuVersion() {
		return dfuVersion;
	}

	public void setDfuVersion(String dfuVersion) {
		this.dfuVersion = dfuVersion;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getWADCFlag() {
		return WADCFlag;
	}

	public void setWADCFlag(String wADCFlag) {
		WADCFlag = wADCFlag;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getAngioValue() {
		return angioValue;
	}

	public void setAngioValue(String angioValue) {
		this.angioValue = angioValue;
	}

	public String getwAdcContent() {
		return wAdcContent;
	}

	public void setwAdcContent(String wAdcContent) {
		this.wAdcContent = wAdcContent;
	}

	@Override
	public String toString() {
		return "WatchADCBean [WADCFlag=" + WADCFlag + ", account=" + account
				+ ", dateTime=" + dateTime + ", angioValue=" + angioValue
				+ ", wAdcContent=" + wAdcContent + ", mac=" + mac
				+ ", deviceType=" + deviceType + ", dfuVersion=" + dfuVersion
				+ "]";
	}


}
