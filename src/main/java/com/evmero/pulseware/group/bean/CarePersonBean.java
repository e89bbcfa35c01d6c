/*
 * A user's profile, device details, login pair and friend flag, all held as strings. The field
 * names are the capitalised keys also read in SerchActivity, such as Mobile, Nickname, Icon,
 * UserId and IsMyFrind. There is no no-argument constructor, so every instance is built with all
 * fifteen values at once; the setters can change them afterwards. No field is checked or
 * converted.
 */
package com.evmero.pulseware.group.bean;

public class CarePersonBean {
	private String UserId;
	private String Mobile;
	private String Nickname;
	private String UUID;
	private String Sex;
	private String BirthDate;
	private String Stature;
	private String Weight;
	private String Icon;
	private String DevType;
	private String DevVersion;
	private String DevName;
	private String HXUserName;
	/**
	 * Kept as a plain string next to HXUserName; nothing here encodes it.
	 */
	private String HXUserPassword;
	private String IsMyFrind;
	
	/**
	 * Takes all fifteen values in declaration order. Since every parameter is a String, passing
	 * two of them in swapped positions still compiles and silently stores them in the wrong
	 * fields.
	 */
	public CarePersonBean(String userId, String mobile, String nickname,
			String uUID, String sex, String birthDate, String stature,
			String weight, String icon, String devType, String devVersion,
			String devName, String hXUserName, String hXUserPassword,
			String isMyFrind) {
		super();
		UserId = userId;
		Mobile = mobile;
		Nickname = nickname;
		UUID = uUID;
		Sex = sex;
		BirthDate = birthDate;
		Stature = stature;
		Weight = weight;
		Icon = icon;
		DevType = devType;
		DevVersion = devVersion;
		DevName = devName;
		HXUserName = hXUserName;
		HXUserPassword = hXUserPassword;
		IsMyFrind = isMyFrind;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getNickname() {
		return Nickname;
	}
	public void setNickname(String nickname) {
		Nickname = nickname;
	}
	public String getUUID() {
		return UUID;
	}
	public void setUUID(String uUID) {
		UUID = uUID;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getBirthDate() {
		return BirthDate;
	}
	public void setBirthDate(String birthDate) {
		BirthDate = birthDate;
	}
	public String getStature() {
		return Stature;
	}
	public void setStature(String stature) {
		Stature = stature;
	}
	public String getWeight() {
		return Weight;
	}
	public void setWeight(String weight) {
		Weight = weight;
	}
	public String getIcon() {
		return Icon;
	}
	public void setIcon(String icon) {
		Icon = icon;
	}
	public String getDevType() {
		return DevType;
	}
	public void setDevType(String devType) {
		DevType = devType;
	}
	public String getDevVersion() {
		return DevVersion;
	}
	public void setDevVersion(String devVersion) {
		DevVersion = devVersion;
	}
	public String getDevName() {
		return DevName;
	}
	public void setDevName(String devName) {
		DevName = devName;
	}
	public String getHXUserName() {
		return HXUserName;
	}
	public void setHXUserName(String hXUserName) {
		HXUserName = hXUserName;
	}
	public String getHXUserPassword() {
		return HXUserPassword;
	}
	public void setHXUserPassword(String hXUserPassword) {
		HXUserPassword = hXUserPassword;
	}
	public String getIsMyFrind() {
		return IsMyFrind;
	}
	public void setIsMyFrind(String isMyFrind) {
		IsMyFrind = isMyFrind;
	}
	
}
