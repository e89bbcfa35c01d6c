/*
 * Holds one user's profile as public string fields with matching getters and setters, so callers
 * can use either form. The fields cover contact details, device details, body measures and daily
 * targets. A few helpers turn those strings into numbers through VeeUtil. getAge derives a
 * whole-year age from the first four characters of the birth date and writes it into the public
 * age field as it goes. toString lists most of the fields but leaves out the password and age.
 */
package com.evmero.http.bean;

import com.evmero.util.StringUtils;
import com.evmero.util.VeeUtil;

import java.util.Calendar;

public class UserInfo {

	public String HXUserName;
	public String HXUserPassword;
	public String Email;
	public String DevName;
	public String DeVersion;
	public String DevType;
	public String Nickname;
	public String TargetUpdateDate;
	public String TargetDis;
	public String TargetCal;
	public String TargetStep;
	public String UserId;
	public String Mobile;
	public String UUID;
	public String Sex;

	/**
	 * @Fields age 计算出的年龄
	 */
	public int age;

	/**
	 * Returns the current calendar year minus the year taken from BirthDate's first four
	 * characters, so it counts whole years without looking at month or day. A birth year later
	 * than the current year gives 0. An empty birth date also returns 0 and leaves the age field
	 * untouched. A non-empty BirthDate must have at least four characters, or substring throws.
	 * Example: a year part 30 below the calendar year yields 30, which is also stored in age.
	 */
	public int getAge() {
		int result = 0;
		if (!StringUtils.isEmpty(getBirthDate())) {
			int intYear = VeeUtil.getInterValue(getBirthDate().substring(0, 4));
			Calendar calendar = Calendar.getInstance();
			int CurrentYear = calendar.get(Calendar.YEAR);
			// Reset before the comparison so that a birth year in the future leaves age at 0
			// instead of keeping an earlier result.
			age = 0;
			if (CurrentYear >= intYear) {
				age = CurrentYear - intYear;
			}
			result = age;
		}
		return result;
	}

	public String getTargetStep() {
		return TargetStep;
	}

	public void setTargetStep(String targetStep) {
		TargetStep = targetStep;
	}

	public String getTargetCal() {
		return TargetCal;
	}

	public void setTargetCal(String targetCal) {
		TargetCal = targetCal;
	}

	public String getTargetDis() {
		return TargetDis;
	}

	public void setTargetDis(String targetDis) {
		TargetDis = targetDis;
	}

	public String getTargetUpdateDate() {
		return TargetUpdateDate;
	}

	public void setTargetUpdateDate(String targetUpdateDate) {
		TargetUpdateDate = targetUpdateDate;
	}

	public String getNickname() {
		return Nickname;
	}

	public void setNickname(String nickname) {
		Nickname = nickname;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getDevType() {
		return DevType;
	}

	public void setDevType(String devType) {
		DevType = devType;
	}

	public String getDeVersion() {
		return DeVersion;
	}

	public void setDeVersion(String deVersion) {
		DeVersion = deVersion;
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

	public String BirthDate;
	public String Stature;
	public String Weight;
	public String Icon;

	/**
	 * Numeric views of the string fields. Parsing is left to VeeUtil, so empty or non-numeric text
	 * yields whatever VeeUtil returns for it.
	 */
	public int getIntStature() {
		return VeeUtil.getInterValue(getStature());
	}

	public int getIntWeight() {
		return VeeUtil.getInterValue(getWeight());
	}

	public int getIntTarStep() {
		return VeeUtil.getInterValue(getTargetStep());
	}

	/**
	 * The distance target is parsed as a float, unlike the other targets, so fractional values are
	 * kept.
	 */
	public float getFloatTarDis() {
		return VeeUtil.getFloatValue(getTargetDis());
	}

	public int getIntTarkCal() {
		return VeeUtil.getInterValue(getTargetCal());
	}

	@Override
	public String toString() {
		// Leaves out HXUserPassword and age, so the logged text carries no password.
		return "UserInfo [UserId=" + UserId + ", Mobile=" + Mobile + ", UUID=" + UUID + ", Sex=" + Sex + ", BirthDate="
				+ BirthDate + ", Stature=" + Stature + ", Weight=" + Weight + ", Icon=" + Icon + ", Nickname="
				+ Nickname + ", Email=" + Email + ", DevType=" + DevType + ", DeVersion=" + DeVersion + ", DevName="
				+ DevName + ", HXUserName=" + HXUserName + ", TargetStep="
				+ TargetStep + ", TargetCal=" + TargetCal + ", TargetDis=" + TargetDis + ", TargetUpdateDate="
				+ TargetUpdateDate + "]";
	}
}
